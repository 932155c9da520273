// Stand-in for Minecraft's SnowLayerBlock: 1 to 8 layers; the collision is one layer lower than the look.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Collision height is (layers - 1)/8, so one layer has none and eight give 7/8.
 */
public class SnowLayerBlock extends Block {
    public static final Property<Integer> LAYERS = new Property<>("layers");

    public SnowLayerBlock(String name) { super(name, 0.1F, Shapes.empty()); }

    @Override
    protected Map<Property<?>, Object> defaultProperties() { return Map.of(LAYERS, 1); }

    @Override
    public VoxelShape getCollisionShape(BlockState state) {
        int layers = state.getValue(LAYERS);
        return layers <= 1 ? Shapes.empty() : Shapes.box(0.0D, 0.0D, 0.0D, 1.0D, (layers - 1) / 8.0D, 1.0D);
    }
}
