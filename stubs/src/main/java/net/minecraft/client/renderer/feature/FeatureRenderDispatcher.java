// Stand-in for Minecraft's FeatureRenderDispatcher: counts the flushes of submitted features.
package net.minecraft.client.renderer.feature;

public class FeatureRenderDispatcher {
    private int renderCount;

    public void renderAllFeatures() {
        renderCount++;
    }

    public int renderCount() {
        return renderCount;
    }
}
