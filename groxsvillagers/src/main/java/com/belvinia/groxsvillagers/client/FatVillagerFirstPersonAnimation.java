/*
 * Poses the local player's arms while riding a FatVillager and during a short push animation.
 * While riding, each first-person arm swings between POSE_A and POSE_B in time with the villager's
 * roll progress. startPush snapshots the current blend as a start pose and records a wall-clock
 * start. For the next 225 ms, apply and applyThirdPersonPush ease to the push pose over the first
 * 100 ms and then hold it. All state is static, so only one push, tied to one player UUID, exists
 * at a time.
 */
package com.belvinia.groxsvillagers.client;

import com.belvinia.groxsvillagers.FatVillager;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

public final class FatVillagerFirstPersonAnimation {
    /**
     * 100 ms ease plus 125 ms hold gives 225 ms in total.
     */
    private static final long PUSH_TRANSITION_NANOS = 100_000_000L;
    private static final long PUSH_HOLD_NANOS = 125_000_000L;
    private static final long PUSH_TOTAL_NANOS = PUSH_TRANSITION_NANOS + PUSH_HOLD_NANOS;
    /**
     * Row 0 is the right arm and row 1 the left. The columns are translation x, y, z, then
     * rotation x, y, z in degrees.
     */
    private static final float[][] POSE_A = {
            {-0.50000006F, 0.20000002F, -0.099999994F, -15.0F, 0.0F, 30.0F},
            {0.50000006F, 0.20000002F, -0.1F, -30.0F, 0.0F, -30.0F}
    };
    private static final float[][] POSE_B = {
            {-0.50000006F, 0.20000002F, -0.099999994F, -30.0F, 0.0F, 30.0F},
            {0.50000006F, 0.20000002F, -0.1F, -15.0F, 0.0F, -30.0F}
    };
    private static final float[][] PUSH_POSE = {
            {-0.50000006F, 0.1F, -0.50000006F, -30.0F, 10.0F, 30.0F},
            {0.50000006F, 0.1F, -0.50000006F, -30.0F, -10.0F, -30.0F}
    };
    /**
     * Filled by startPush and overwritten by the next push.
     */
    private static final float[][] pushStartPose = new float[2][6];
    private static final float[] pushThirdPersonStartX = new float[2];
    private static UUID pushPlayerId;
    private static long pushStartedNanos;

    private FatVillagerFirstPersonAnimation() {
    }

    public static boolean isPlaying(LocalPlayer player) {
        return player.getVehicle() instanceof FatVillager || isPushPlaying(player);
    }

    public static void startPush(LocalPlayer player, FatVillager fatVillager) {
        // Uses the roll progress at partial tick 1.0 as the snapshot's blend point.
        float betweenPoses = rollingBetweenPoses(fatVillager.getRollProgress(1.0F));
        for (int arm = 0; arm < 2; arm++) {
            for (int value = 0; value < 6; value++) {
                pushStartPose[arm][value] = Mth.lerp(betweenPoses, POSE_A[arm][value], POSE_B[arm][value]);
            }
        }
        // Mirrored start angles: at blend 0 the right arm starts at -75° and the left at -50°,
        // swapping at blend 1.
        pushThirdPersonStartX[0] = Mth.lerp(betweenPoses, -75.0F, -50.0F);
        pushThirdPersonStartX[1] = Mth.lerp(betweenPoses, -50.0F, -75.0F);
        pushPlayerId = player.getUUID();
        pushStartedNanos = System.nanoTime();
    }

    public static boolean isPushPlaying(Player player) {
        // Reports false for any other player, and once 225 ms have passed. It compares a nanoTime
        // difference rather than raw timestamps.
        return pushPlayerId != null
                && pushPlayerId.equals(player.getUUID())
                && System.nanoTime() - pushStartedNanos < PUSH_TOTAL_NANOS;
    }

    public static boolean applyThirdPersonPush(Player player, ModelPart rightArm, ModelPart leftArm) {
        if (!isPushPlaying(player)) {
            return false;
        }

        float progress = pushTransitionProgress();
        // Both arms ease to -70° pitch, turned inward by ±20° yaw and ±7.5° roll.
        rightArm.xRot = (float) Math.toRadians(Mth.lerp(progress, pushThirdPersonStartX[0], -70.0F));
        rightArm.yRot = (float) Math.toRadians(Mth.lerp(progress, 0.0F, -20.0F));
        rightArm.zRot = (float) Math.toRadians(Mth.lerp(progress, 0.0F, -7.5F));
        leftArm.xRot = (float) Math.toRadians(Mth.lerp(progress, pushThirdPersonStartX[1], -70.0F));
        leftArm.yRot = (float) Math.toRadians(Mth.lerp(progress, 0.0F, 20.0F));
        leftArm.zRot = (float) Math.toRadians(Mth.lerp(progress, 0.0F, 7.5F));
        return true;
    }

    public static void apply(PoseStack stack, LocalPlayer player, HumanoidArm arm, float partialTick) {
        // A running push overrides the riding pose.
        if (isPushPlaying(player)) {
            int armIndex = arm == HumanoidArm.RIGHT ? 0 : 1;
            applyPose(stack, pushStartPose[armIndex], PUSH_POSE[armIndex], pushTransitionProgress());
            return;
        }

        if (!(player.getVehicle() instanceof FatVillager fatVillager)) {
            return;
        }

        float betweenPoses = rollingBetweenPoses(fatVillager.getRollProgress(partialTick));
        int armIndex = arm == HumanoidArm.RIGHT ? 0 : 1;
        applyPose(stack, POSE_A[armIndex], POSE_B[armIndex], betweenPoses);
    }

    /**
     * Triangle wave with two A-to-B-to-A swings per unit of roll progress. Progress 0.1 gives a
     * phase of 0.2 and a result of 0.4; 0.25 gives 1.0 (pose B); 0.4 gives a phase of 0.8 and a
     * result of 0.4.
     */
    private static float rollingBetweenPoses(float rollProgress) {
        float doubledPhase = rollProgress * 2.0F;
        float phase = doubledPhase - Mth.floor(doubledPhase);
        return phase <= 0.5F ? phase * 2.0F : (1.0F - phase) * 2.0F;
    }

    private static float pushTransitionProgress() {
        // Negative elapsed time is treated as zero. At 50 ms the result is 0.5; at 150 ms it is
        // clamped to 1, holding the push pose.
        long elapsed = Math.max(0L, System.nanoTime() - pushStartedNanos);
        return Mth.clamp((float) elapsed / PUSH_TRANSITION_NANOS, 0.0F, 1.0F);
    }

    private static void applyPose(PoseStack stack, float[] first, float[] second, float progress) {
        float tx = Mth.lerp(progress, first[0], second[0]);
        float ty = Mth.lerp(progress, first[1], second[1]);
        float tz = Mth.lerp(progress, first[2], second[2]);
        float rx = Mth.lerp(progress, first[3], second[3]);
        float ry = Mth.lerp(progress, first[4], second[4]);
        float rz = Mth.lerp(progress, first[5], second[5]);

        // The translation is applied before the rotation, so the arm is rotated about its moved
        // position.
        stack.translate(tx, ty, tz);
        stack.mulPose(new Quaternionf().rotationXYZ(
                (float) Math.toRadians(rx),
                (float) Math.toRadians(ry),
                (float) Math.toRadians(rz)));
    }

}
