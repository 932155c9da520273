// Stand-in for Minecraft's RenderLayer: an extra pass drawn over a renderer's model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

public abstract class RenderLayer<S extends EntityRenderState, M extends EntityModel<? super S>> {
    private final RenderLayerParent<S, M> renderer;

    public RenderLayer(RenderLayerParent<S, M> renderer) {
        this.renderer = renderer;
    }

    public M getParentModel() {
        return renderer.getModel();
    }

    public abstract void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, float yRot, float xRot);

    protected static <T extends LivingEntityRenderState> void renderColoredCutoutModel(Model<? super T> model, Identifier texture,
            PoseStack poseStack, SubmitNodeCollector collector, int light, T state, int color, int order) {
        // The overlay is always NO_OVERLAY here; Minecraft's takes it from the state, so layers
        // flash red with a hurt entity.
        collector.order(order).submitModel(model, state, poseStack, RenderTypes.entityCutoutNoCull(texture), light,
                OverlayTexture.NO_OVERLAY, color, null);
    }
}
