// Stand-in for Minecraft's BlockEntity: extra data at a block position, with NeoForge attachments.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import org.jspecify.annotations.Nullable;

/**
 * Holds a block entity's type, position, state and level.
 */
public class BlockEntity extends AttachmentHolder {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    private @Nullable Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState blockState) { this.blockState = blockState; }
    public @Nullable Level getLevel() { return level; }
    public void setLevel(@Nullable Level level) { this.level = level; }
    /**
     * Does nothing here, unlike Minecraft, which marks the chunk as needing a save.
     */
    public void setChanged() { }
}
