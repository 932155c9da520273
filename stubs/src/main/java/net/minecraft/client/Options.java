// Stand-in for Minecraft's Options: the key mappings the game and the mod read.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyDrop = new KeyMapping("key.drop", 81);
    // Mouse buttons get codes below zero so they never match a keyboard key.
    public final KeyMapping keyAttack = new KeyMapping("key.attack", -100);
    public final KeyMapping keyUse = new KeyMapping("key.use", -99);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", -98);
}
