// Stand-in for Minecraft's LocalPlayer: the client's own player with its movement input.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public ClientInput input = new ClientInput();

    // Any level: one JVM plays both sides, so a test may put the client player in the server level.
    public LocalPlayer(Level level) {
        super(level);
    }
}
