// Stand-in for NeoForge's IPayloadContext: the player a payload came from; queued work runs at once (one thread here).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
