// Stand-in for Minecraft's ItemInHandRenderer: first-person hands, submitting held items or the bare arm.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private final HumanoidModel<AvatarRenderState> playerModel;

    public ItemInHandRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.playerModel = new HumanoidModel<>(new EntityModelSet().bakeLayer(ModelLayers.PLAYER));
    }

    public void renderHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector collector, LocalPlayer player, int light) {
        for (HumanoidArm arm : HumanoidArm.values()) {
            // The main hand always maps to the right arm here; the game picks the side from the
            // player's main arm, so a left-handed player is swapped.
            ItemStack stack = arm == HumanoidArm.RIGHT ? player.getMainHandItem() : player.getOffhandItem();
            poseStack.pushPose();
            if (!stack.isEmpty()) {
                ItemStackRenderState item = new ItemStackRenderState();
                item.setStack(stack);
                poseStack.translate(arm == HumanoidArm.RIGHT ? 0.56F : -0.56F, -0.52F, -0.72F);
                collector.submitItem(item, poseStack, light, OverlayTexture.NO_OVERLAY, 0);
            } else if (arm == HumanoidArm.RIGHT) {
                // Equip and swing progress are fixed at zero here, while the game passes the
                // player's current values.
                renderPlayerArm(poseStack, collector, light, 0.0F, 0.0F, arm);
            }
            poseStack.popPose();
        }
        minecraft.gameRenderer.getFeatureRenderDispatcher().renderAllFeatures();
        minecraft.renderBuffers().bufferSource().endBatch();
    }

    private void renderPlayerArm(PoseStack poseStack, SubmitNodeCollector collector, int light, float equipProgress, float swingProgress, HumanoidArm side) {
        float direction = side == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        poseStack.pushPose();
        poseStack.translate(direction * 0.64F, -0.6F - equipProgress * 0.6F, -0.72F - swingProgress * 0.4F);
        collector.submitModelPart(side == HumanoidArm.RIGHT ? playerModel.rightArm : playerModel.leftArm, poseStack,
                RenderTypes.entitySolid(AvatarRenderer.DEFAULT_SKIN), light, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
