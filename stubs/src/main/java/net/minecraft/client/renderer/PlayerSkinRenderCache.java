// Stand-in for Minecraft's PlayerSkinRenderCache: handed to head layers; holds nothing here.
package net.minecraft.client.renderer;

public class PlayerSkinRenderCache {
}
