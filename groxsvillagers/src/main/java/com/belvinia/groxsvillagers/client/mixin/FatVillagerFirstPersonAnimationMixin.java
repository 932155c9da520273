/*
 * Replaces first-person hand rendering while the fat villager first-person animation plays for the
 * local player. It draws both bare arms with the animation's transform through the renderer's own
 * arm method. It then flushes what was submitted and cancels the rest of the method, so no held
 * items are drawn.
 */
package com.belvinia.groxsvillagers.client.mixin;

import com.belvinia.groxsvillagers.client.FatVillagerFirstPersonAnimation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class FatVillagerFirstPersonAnimationMixin {

    @Shadow @Final private Minecraft minecraft;

    @Shadow
    protected abstract void renderPlayerArm(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight, float equipProgress, float swingProgress, HumanoidArm side);

    @Inject(method = "renderHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void groxsVillagers$renderFatVillagerAnimation(float partialTick, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, LocalPlayer player, int lightCoords, CallbackInfo callbackInfo) {
        if (!FatVillagerFirstPersonAnimation.isPlaying(player)) {
            return;
        }

        // Draw both bare arms with the animation applied instead of the usual held items
        for (HumanoidArm side : HumanoidArm.values()) {
            // Each arm gets its own pushed pose so the transform applied for one side does not
            // carry over into the other.
            poseStack.pushPose();
            try {
                FatVillagerFirstPersonAnimation.apply(poseStack, player, side, partialTick);
                // Equip and swing progress are passed as zero, so the arm's placement comes from
                // the animation transform.
                renderPlayerArm(poseStack, submitNodeCollector, lightCoords, 0f, 0f, side);
            } finally {
                poseStack.popPose();
            }
        }

        // The original method is cancelled below, so the submitted arm features are rendered and
        // the buffer batch ended here.
        this.minecraft.gameRenderer.getFeatureRenderDispatcher().renderAllFeatures();
        this.minecraft.renderBuffers().bufferSource().endBatch();
        callbackInfo.cancel();
    }
}
