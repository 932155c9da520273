// Stand-in for NeoForge's RenderPlayerEvent: posted by the player renderer with the state it is about to submit.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Unlike NeoForge, this stub holds no renderer or pose stack, only render state and partial tick.
 */
public abstract class RenderPlayerEvent<T extends Player> extends Event {
    private final AvatarRenderState renderState;
    private final float partialTick;

    protected RenderPlayerEvent(AvatarRenderState renderState, float partialTick) {
        this.renderState = renderState;
        this.partialTick = partialTick;
    }

    public AvatarRenderState getRenderState() {
        return renderState;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public static class Pre<T extends Player> extends RenderPlayerEvent<T> implements ICancellableEvent {
        public Pre(AvatarRenderState renderState, float partialTick) {
            super(renderState, partialTick);
        }
    }
}
