// Stand-in for NeoForge's UseItemOnBlockEvent: posted in each phase of using an item on a block; cancellable.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Built from separate fields with no use-on context, and offers no cancelWithResult, unlike
 * NeoForge.
 */
public class UseItemOnBlockEvent extends Event implements ICancellableEvent {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockPos pos;
    private final Direction face;
    private final UsePhase usePhase;

    public UseItemOnBlockEvent(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockPos pos,
            Direction face, UsePhase usePhase) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.pos = pos;
        this.face = face;
        this.usePhase = usePhase;
    }

    public Level getLevel() {
        return level;
    }

    // Declared as Entity so that `getPlayer() instanceof Player p` compiles on Java 17.
    public Entity getPlayer() {
        return player;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getFace() {
        return face;
    }

    public UsePhase getUsePhase() {
        return usePhase;
    }

    public enum UsePhase {
        ITEM_BEFORE_BLOCK, BLOCK, ITEM_AFTER_BLOCK
    }
}
