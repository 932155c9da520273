// Stand-in for Minecraft's GameRenderer: the first-person hand renderer and the feature dispatcher.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

public class GameRenderer {
    public final ItemInHandRenderer itemInHandRenderer;
    private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();

    public GameRenderer(Minecraft minecraft) {
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
    }

    public FeatureRenderDispatcher getFeatureRenderDispatcher() {
        return featureRenderDispatcher;
    }
}
