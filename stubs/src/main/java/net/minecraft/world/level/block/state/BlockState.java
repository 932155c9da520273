// Stand-in for Minecraft's BlockState: a block with its property values, and the shape and hardness queries the mod makes.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An immutable block with its property values; setValue returns a changed copy.
 */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block == Blocks.AIR; }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        Object value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }

    /**
     * Any value of the property's type is taken, unlike Minecraft, which throws for a value the
     * property does not allow.
     */
    public <T, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Object> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    public VoxelShape getCollisionShape(LevelAccessor level, BlockPos pos) { return block.getCollisionShape(this); }
    public float getDestroySpeed(LevelAccessor level, BlockPos pos) { return block.getDestroySpeed(); }
    public boolean hasBlockEntity() { return block.hasBlockEntity(); }

    // A face is sturdy when the collision box covers the whole face of the block.
    public boolean isFaceSturdy(LevelAccessor level, BlockPos pos, Direction face) {
        VoxelShape shape = getCollisionShape(level, pos);
        // Only a shape of exactly one box can be sturdy here; five snow layers give a box 0.5
        // high, which is sturdy on DOWN but not on UP.
        if (shape.isEmpty() || shape.toAabbs().size() != 1) {
            return false;
        }
        AABB box = shape.toAabbs().get(0);
        boolean sturdy = face.getStepX() + face.getStepY() + face.getStepZ() > 0 ? box.max(face.getAxis()) >= 1.0D : box.min(face.getAxis()) <= 0.0D;
        for (Direction.Axis axis : Direction.Axis.values()) {
            sturdy &= axis == face.getAxis() || box.min(axis) <= 0.0D && box.max(axis) >= 1.0D;
        }
        return sturdy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState other && other.block == block && other.values.equals(values);
    }

    @Override
    public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override
    public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
