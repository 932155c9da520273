// Stand-in for Minecraft's BedBlock: two halves (foot and head, FACING from foot to head), occupied flag, 9/16 high; a click wakes a villager sleeping in it.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;

/**
 * A two-half bed block, by default the foot half facing north and unoccupied, with one collision
 * box 9/16 high and a BedBlockEntity for each half.
 */
public class BedBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<BedPart> PART = new Property<>("part");
    public static final Property<Boolean> OCCUPIED = new Property<>("occupied");

    public BedBlock(String name) { super(name, 0.2F, Shapes.box(0.0D, 0.0D, 0.0D, 1.0D, 0.5625D, 1.0D)); }

    @Override
    protected Map<Property<?>, Object> defaultProperties() {
        return Map.of(FACING, Direction.NORTH, PART, BedPart.FOOT, OCCUPIED, false);
    }

    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(PART) == BedPart.FOOT ? facing : facing.getOpposite();
    }

    // A click on either half wakes a villager sleeping in the bed's head, on the server.
    public boolean wakeSleepingVillager(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide()) {
            return false;
        }
        BlockPos head = state.getValue(PART) == BedPart.HEAD ? pos : pos.relative(state.getValue(FACING));
        List<Villager> sleepers = level.getEntitiesOfClass(Villager.class, new AABB(head), LivingEntity::isSleeping);
        if (sleepers.isEmpty()) {
            return false;
        }
        sleepers.get(0).stopSleeping();
        return true;
    }

    @Override
    public boolean hasBlockEntity() { return true; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BedBlockEntity(pos, state); }
}
