/*
 * Overrides player arm poses after humanoid model setup. It resolves the rendered avatar to a
 * player in the client level and lets the fat villager push animation pose the arms first.
 * Otherwise, while the player rides a fat villager, it swings both arms between two raised poses
 * driven by walk animation position.
 */
package com.belvinia.groxsvillagers.client.mixin;

import com.belvinia.groxsvillagers.FatVillager;
import com.belvinia.groxsvillagers.client.FatVillagerFirstPersonAnimation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class RollingPlayerAnimationMixin {

    @Shadow @Final public ModelPart rightArm;

    @Shadow @Final public ModelPart leftArm;

    /**
     * Equals 3π, the walk animation distance treated as one full roll.
     */
    private static final float FULL_ROLL_RADIANS = 9.424778F;

    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;)V", at = @At("TAIL"))
    private void groxsVillagers$animateRollingArms(HumanoidRenderState renderState, CallbackInfo callback) {
        if (!(renderState instanceof AvatarRenderState avatarRenderState)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || !(minecraft.level.getEntity(avatarRenderState.id) instanceof Player player)) {
            return;
        }

        // A true result means the push animation already set the arms, so the riding pose must not
        // overwrite it.
        if (FatVillagerFirstPersonAnimation.applyThirdPersonPush(player, this.rightArm, this.leftArm)) {
            return;
        }

        if (!(player.getVehicle() instanceof FatVillager)) {
            return;
        }

        // Swing the arms back and forth between two poses, twice per full roll
        float rollPhase = avatarRenderState.walkAnimationPos / FULL_ROLL_RADIANS;
        float doubledPhase = rollPhase * 2.0F;
        float phase = doubledPhase - Mth.floor(doubledPhase);
        // betweenPoses rises from 0 to 1 and back each half roll; walkAnimationPos 3π·0.375 gives
        // rollPhase 0.375, phase 0.75 and betweenPoses 0.5, so both arms sit at -62.5 degrees.
        float betweenPoses = phase <= 0.5F ? phase * 2.0F : (1.0F - phase) * 2.0F;

        this.rightArm.xRot = (float) Math.toRadians(Mth.lerp(betweenPoses, -75.0F, -50.0F));
        this.leftArm.xRot = (float) Math.toRadians(Mth.lerp(betweenPoses, -50.0F, -75.0F));
        // Clearing yaw and roll removes any sideways rotation left by the earlier setup, so only
        // the pitch swing shows.
        this.rightArm.yRot = 0.0F;
        this.rightArm.zRot = 0.0F;
        this.leftArm.yRot = 0.0F;
        this.leftArm.zRot = 0.0F;
    }
}
