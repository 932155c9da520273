// Stand-in for Minecraft's BedItem: places the foot and head halves and posts NeoForge's multi-place event.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BedItem extends BlockItem {
    public BedItem(Block block, Properties properties) { super(block, properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos foot = context.getClickedPos().relative(context.getClickedFace());
        Direction facing = context.getHorizontalDirection();
        BlockPos head = foot.relative(facing);
        // Both halves must be air here; the game's bed also fills replaceable blocks, and its bed
        // block places the head after placement.
        if (!level.getBlockState(foot).isAir() || !level.getBlockState(head).isAir()) {
            return InteractionResult.FAIL;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        BlockState footState = getBlock().defaultBlockState().setValue(BedBlock.FACING, facing).setValue(BedBlock.PART, BedPart.FOOT);
        level.setBlock(foot, footState, 3);
        level.setBlock(head, footState.setValue(BedBlock.PART, BedPart.HEAD), 3);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityMultiPlaceEvent(level, foot, footState, context.getPlayer())).isCanceled()) {
            level.setBlock(head, Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(foot, Blocks.AIR.defaultBlockState(), 3);
            return InteractionResult.FAIL;
        }
        consume(context);
        return InteractionResult.SUCCESS;
    }
}
