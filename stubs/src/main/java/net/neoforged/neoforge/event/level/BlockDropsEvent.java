// Stand-in for NeoForge's BlockDropsEvent: posted with the item entities a destroyed block is about to drop.
package net.neoforged.neoforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Carries no breaker, tool or dropped experience, unlike NeoForge's event.
 */
public class BlockDropsEvent extends BlockEvent implements ICancellableEvent {
    private final ServerLevel level;
    private final BlockEntity blockEntity;
    private final List<ItemEntity> drops;

    public BlockDropsEvent(ServerLevel level, BlockPos pos, BlockState state, BlockEntity blockEntity, List<ItemEntity> drops) {
        super(level, pos, state);
        this.level = level;
        this.blockEntity = blockEntity;
        this.drops = drops;
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    public List<ItemEntity> getDrops() {
        return drops;
    }
}
