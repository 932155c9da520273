// Stand-in for Minecraft's LocalPlayer: the client's own player with its movement input.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public ClientInput input = new ClientInput();

    public LocalPlayer(ClientLevel level) {
        super(level);
    }
}
