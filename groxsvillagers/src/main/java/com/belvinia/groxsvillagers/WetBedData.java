/*
 * Tracks a "wet" flag on beds as they move between item, placed block and drop. On a placed bed
 * the flag is a data attachment on each half's block entity, and a bed counts as wet if either
 * half has it. When a player uses a bed item that carries the wet item component, the level and
 * game tick are remembered under that player's UUID. The multi-block place event in that same tick
 * uses the entry and marks both halves. When a wet bed is broken, the component is set again on
 * every bed item it drops.
 */
package com.belvinia.groxsvillagers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BedItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class WetBedData {
    /**
     * One entry per player UUID at most. rememberWetBedUse writes it, and applyWetBedPlacement or
     * a later dry-bed use removes it; the map is concurrent.
     */
    private static final Map<UUID, PendingPlacement> PENDING_PLACEMENTS = new ConcurrentHashMap<>();

    private WetBedData() {
    }

    public static boolean isWet(BedBlockEntity bed) {
        // Only an explicit true counts, so a missing attachment (null) or false both read as dry.
        return Boolean.TRUE.equals(bed.getExistingDataOrNull(GroxsVillagers.WET_BED_ATTACHMENT));
    }

    public static boolean isWet(Level level, BlockPos bedPos) {
        BlockState state = level.getBlockState(bedPos);
        if (!(state.getBlock() instanceof BedBlock)) {
            return false;
        }

        if (level.getBlockEntity(bedPos) instanceof BedBlockEntity bed && isWet(bed)) {
            return true;
        }

        // Beds span two blocks, so the other half is checked as well; a flag on either half makes
        // the whole bed wet.
        BlockPos otherPos = bedPos.relative(BedBlock.getConnectedDirection(state));
        return level.getBlockEntity(otherPos) instanceof BedBlockEntity otherBed && isWet(otherBed);
    }

    public static void markWet(Level level, BlockPos bedPos) {
        BlockState state = level.getBlockState(bedPos);
        if (!(state.getBlock() instanceof BedBlock)) {
            return;
        }

        markHalf(level, bedPos);
        // Both halves are flagged so a later check or render from either half sees it.
        markHalf(level, bedPos.relative(BedBlock.getConnectedDirection(state)));
    }

    private static void markHalf(Level level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof BedBlockEntity bed) {
            bed.setData(GroxsVillagers.WET_BED_ATTACHMENT, true);
            // Marks the block entity dirty so the new attachment value is saved with the chunk.
            bed.setChanged();
        }
    }

    public static void rememberWetBedUse(UseItemOnBlockEvent event) {
        // Only the server-side item-after-block phase, with a player and a bed item, is recorded.
        if (event.getUsePhase() != UseItemOnBlockEvent.UsePhase.ITEM_AFTER_BLOCK
                || event.getLevel().isClientSide()
                || !(event.getPlayer() instanceof Player player)
                || !(event.getItemStack().getItem() instanceof BedItem)) {
            return;
        }

        if (Boolean.TRUE.equals(event.getItemStack().get(GroxsVillagers.WET_BED_ITEM_COMPONENT.get()))) {
            PENDING_PLACEMENTS.put(player.getUUID(), new PendingPlacement((ServerLevel) event.getLevel(), event.getLevel().getGameTime()));
        } else {
            // Clearing on a dry bed stops an older wet entry from tagging this placement.
            PENDING_PLACEMENTS.remove(player.getUUID());
        }
    }

    public static void applyWetBedPlacement(BlockEvent.EntityMultiPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof Player player)
                || !(event.getPlacedBlock().getBlock() instanceof BedBlock)) {
            return;
        }

        // The entry is removed whether or not it matches, so a stale entry is never reused.
        PendingPlacement pending = PENDING_PLACEMENTS.remove(player.getUUID());
        // Level and tick must both match. An entry recorded at game time 1200 marks a bed placed
        // at 1200, but not one placed at 1201 or in another dimension.
        if (pending != null && pending.level() == level && pending.gameTime() == level.getGameTime()) {
            markWet(level, event.getPos());
        }
    }

    public static void preserveWetBedDrop(BlockDropsEvent event) {
        if (!(event.getState().getBlock() instanceof BedBlock)) {
            return;
        }

        boolean wet = event.getBlockEntity() instanceof BedBlockEntity bed && isWet(bed);
        if (!wet) {
            BlockState state = event.getState();
            BlockPos otherPos = event.getPos().relative(BedBlock.getConnectedDirection(state));
            // The broken block's own entity is checked first, then the other half through the
            // level, so breaking either half of a wet bed keeps the flag.
            wet = event.getLevel().getBlockEntity(otherPos) instanceof BedBlockEntity otherBed && isWet(otherBed);
        }

        if (!wet) {
            return;
        }

        // Every bed item among the drops gets the component; other drops are left alone.
        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.getItem();
            if (stack.getItem() instanceof BedItem) {
                stack.set(GroxsVillagers.WET_BED_ITEM_COMPONENT.get(), true);
            }
        }
    }

    private record PendingPlacement(ServerLevel level, long gameTime) {
    }
}
