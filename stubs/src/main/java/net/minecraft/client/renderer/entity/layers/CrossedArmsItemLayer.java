// Stand-in for Minecraft's CrossedArmsItemLayer: submits the held item at the model's crossed arms.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.VillagerLikeModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HoldingEntityRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class CrossedArmsItemLayer<S extends HoldingEntityRenderState, M extends EntityModel<S> & VillagerLikeModel<S>> extends RenderLayer<S, M> {
    public CrossedArmsItemLayer(RenderLayerParent<S, M> renderer) {
        super(renderer);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, float yRot, float xRot) {
        if (state.heldItem.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        getParentModel().translateToArms(state, poseStack);
        // Only a shift here; Minecraft's also tilts and scales the item to lie across the arms.
        poseStack.translate(0.0F, 0.4F, -0.4F);
        collector.submitItem(state.heldItem, poseStack, light, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
