// Stand-in for Minecraft's SpriteGetter: handed to block entity renderers; sprites are named by SpriteId only.
package net.minecraft.client.resources.model.sprite;

public class SpriteGetter {
}
