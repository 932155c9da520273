// Stand-in for Minecraft's CustomHeadLayer: submits the item worn on the head at the model's head.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class CustomHeadLayer<S extends LivingEntityRenderState, M extends EntityModel<S> & HeadedModel> extends RenderLayer<S, M> {
    private final Transforms transforms;

    /**
     * The model set and skin cache are ignored in this stub; Minecraft's uses them to draw skulls,
     * while here every head item is submitted as a plain item.
     */
    public CustomHeadLayer(RenderLayerParent<S, M> renderer, EntityModelSet modelSet, PlayerSkinRenderCache skinCache, Transforms transforms) {
        super(renderer);
        this.transforms = transforms;
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, float yRot, float xRot) {
        if (state.headItem.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        getParentModel().translateToHead(poseStack);
        poseStack.translate(0.0F, transforms.yOffset(), transforms.zOffset());
        poseStack.scale(transforms.scale(), transforms.scale(), transforms.scale());
        collector.submitItem(state.headItem, poseStack, light, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    public record Transforms(float yOffset, float zOffset, float scale) {
        public static final Transforms DEFAULT = new Transforms(0.0F, 0.0F, 1.0F);
    }
}
