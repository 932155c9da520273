// Stand-in for NeoForge's AttackEntityEvent: posted when a player attacks an entity; cancelling stops the attack.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class AttackEntityEvent extends EntityEvent implements ICancellableEvent {
    private final Entity target;

    public AttackEntityEvent(Player player, Entity target) {
        super(player);
        this.target = target;
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }

    public Entity getTarget() {
        return target;
    }
}
