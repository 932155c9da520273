/*
 * Builds the fat villager's part tree and poses it each frame. createMesh defines roll_root at the
 * top, with the head and body under it and the arms and legs under the body; the two layer
 * factories bake it at full and half size on a 128×128 texture. The constructor looks parts up by
 * the names createMesh gives them, so the two must change together. setupAnim first hides the base
 * clothing when a biome overlay will cover it, then turns the head, and then applies either the
 * sleeping pose or the roll. That roll spins everything under roll_root and moves the limbs
 * through keyframes. The translate methods walk the same parent chain so that items attached to
 * the head or arms follow the roll.
 */
package com.belvinia.groxsvillagers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.VillagerLikeModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.MeshTransformer;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;

public class FatVillagerModel extends EntityModel<FatVillagerRenderState> implements HeadedModel, VillagerLikeModel<FatVillagerRenderState> {
    /**
     * Layer key for the adult mesh built by createBodyLayer.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("groxsvillagers", "fat_villager"), "main"
    );
    /**
     * Layer key for the half-scale mesh built by createBabyLayer.
     */
    public static final ModelLayerLocation BABY_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("groxsvillagers", "fat_villager_baby"), "main"
    );

    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    /**
     * Absolute leg pitch while sleeping: 0.2617994 rad is 15°.
     */
    private static final float SLEEPING_LEG_ANGLE = 0.2617994F;
    /**
     * Arm yaw while sleeping: 1.0471976 rad is 60°, applied with opposite signs to the two arms.
     */
    private static final float SLEEPING_ARM_ANGLE = 1.0471976F;
    /**
     * Keyframe times on the 0..1 roll progress. Each row of the matching rotation table holds x, y
     * and z in degrees for the time at the same index, so the lengths must match. The times must
     * also rise strictly.
     */
    private static final float[] ARM_TIMES = new float[]{0.000F, 0.250F, 0.500F, 0.750F, 1.000F};
    private static final float[] LEG_TIMES = new float[]{0.000F, 0.500F, 0.750F, 1.000F};
    /**
     * The first and last rows are zero, so at progress 0 and 1 the limbs add nothing to their
     * baked pose.
     */
    private static final float[][] LEFT_LEG_ROTATIONS = new float[][]{
            {0.0F, 0.0F, 0.0F},
            {-92.5F, 0.0F, 0.0F},
            {-143.0786F, -16.4161F, -17.2149F},
            {0.0F, 0.0F, 0.0F}
    };
    private static final float[][] RIGHT_LEG_ROTATIONS = new float[][]{
            {0.0F, 0.0F, 0.0F},
            {-77.5F, 0.0F, 0.0F},
            {-143.4099F, 13.5454F, 14.9056F},
            {0.0F, 0.0F, 0.0F}
    };
    private static final float[][] RIGHT_ARM_ROTATIONS = new float[][]{
            {0.0F, 0.0F, 0.0F},
            {-11.0109F, 20.6114F, 10.7417F},
            {78.5995F, -8.9539F, 118.1768F},
            {62.3787F, -69.8739F, 117.412F},
            {0.0F, 0.0F, 0.0F}
    };
    private static final float[][] LEFT_ARM_ROTATIONS = new float[][]{
            {0.0F, 0.0F, 0.0F},
            {-7.3169F, -16.2005F, -0.1224F},
            {75.2204F, 15.9358F, -106.4992F},
            {70.9871F, 57.439F, -121.3402F},
            {0.0F, 0.0F, 0.0F}
    };

    private final ModelPart rollRoot;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart bodyUpper;
    private final ModelPart bodyMiddle;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    /**
     * True for the renderer's own models, which may hide clothing parts. False for the profession
     * layer's models, which always draw every part.
     */
    private final boolean baseTextureModel;

    public FatVillagerModel(ModelPart root, boolean baseTextureModel) {
        super(root);
        this.baseTextureModel = baseTextureModel;
        // getChild fails on an unknown name, so these strings must match the names in createMesh.
        this.rollRoot = root.getChild("roll_root");
        this.head = this.rollRoot.getChild("head");
        this.body = this.rollRoot.getChild("body");
        this.bodyUpper = this.body.getChild("body_upper");
        this.bodyMiddle = this.body.getChild("body_middle");
        this.leftLeg = this.body.getChild("left_leg");
        this.rightLeg = this.body.getChild("right_leg");
        this.rightArm = this.body.getChild("right_arm");
        this.leftArm = this.body.getChild("left_arm");
    }

    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.create(createMesh(), 128, 128);
    }

    public static LayerDefinition createBabyLayer() {
        // Halves every part. setupAnim doubles a baby's head scale, so an 8-unit head box becomes
        // 4 here and is drawn at 8 again.
        return LayerDefinition.create(createMesh().apply(MeshTransformer.scaling(0.5F)), 128, 128);
    }

    private static MeshDefinition createMesh() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Offset 16 puts the pivot of the whole figure at y=16, and rolling spins the model around
        // that point.
        PartDefinition rollRoot = root.addOrReplaceChild(
                "roll_root", CubeListBuilder.create(), PartPose.offset(0.0F, 16.0F, 0.0F)
        );

        PartDefinition head = rollRoot.addOrReplaceChild(
                "head",
                CubeListBuilder.create()
                        .texOffs(68, 40)
                        .addBox(-4.0F, -10.0F, -4.0F, 8.0F, 7.0F, 8.0F)
                        .texOffs(0, 60)
                        .addBox(-8.0F, -3.0F, -6.0F, 16.0F, 3.0F, 11.0F)
                        .texOffs(76, 16)
                        .addBox(-1.0F, -3.0F, -8.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.1F))
                        .texOffs(68, 55)
                        .addBox(-1.0F, 0.0F, -8.0F, 2.0F, 1.0F, 2.0F, new CubeDeformation(0.101F))
                        .texOffs(96, 0)
                        .addBox(-4.0F, -10.3F, -4.0F, 8.0F, 7.0F, 8.0F, new CubeDeformation(0.5F))
                        .texOffs(64, 111)
                        .addBox(-8.0F, -6.05F, -8.0F, 16.0F, 1.0F, 16.0F, new CubeDeformation(0.1F)),
                PartPose.offset(0.0F, -6.0F, 3.0F)
        );
        head.addOrReplaceChild(
                "chin_lower",
                CubeListBuilder.create()
                        .texOffs(54, 60)
                        .addBox(-9.0F, -4.0F, -3.0F, 14.0F, 2.0F, 11.0F),
                pose(2.0F, 3.0F, -3.0F, -5.0F, 0.0F, 0.0F)
        );
        PartDefinition body = rollRoot.addOrReplaceChild(
                "body",
                CubeListBuilder.create()
                        .texOffs(0, 20)
                        .addBox(-12.0F, 1.0F, -7.0F, 24.0F, 6.0F, 14.0F)
                        .texOffs(-14, 114)
                        .addBox(-12.0F, 5.0F, -7.0F, 24.0F, 0.0F, 14.0F),
                PartPose.offset(0.0F, 1.0F, 0.0F)
        );
        body.addOrReplaceChild(
                "body_upper",
                CubeListBuilder.create()
                        .texOffs(0, 40)
                        .addBox(-19.0F, -2.0F, -6.0F, 20.0F, 6.0F, 14.0F),
                pose(9.0F, -5.0F, 0.0F, -15.0F, 0.0F, 0.0F)
        );
        body.addOrReplaceChild(
                "body_middle",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-21.0F, -2.0F, -6.0F, 24.0F, 6.0F, 14.0F, new CubeDeformation(0.01F)),
                pose(9.0F, -2.0F, -1.0F, 5.0F, 0.0F, 0.0F)
        );
        body.addOrReplaceChild(
                "left_leg",
                CubeListBuilder.create()
                        .texOffs(36, 74)
                        .addBox(-1.5F, 0.04362F, -0.50095F, 3.0F, 12.0F, 3.0F),
                pose(-1.5F, 5.0F, 1.5F, 87.5F, 15.0F, 0.0F)
        );
        body.addOrReplaceChild(
                "right_leg",
                CubeListBuilder.create()
                        .texOffs(36, 74)
                        .mirror()
                        .addBox(-1.5F, 0.04362F, -0.50095F, 3.0F, 12.0F, 3.0F),
                pose(1.5F, 5.0F, 1.5F, 87.5F, -15.0F, 0.0F)
        );
        // The arms are children of body, so hiding the body's own cubes with skipDraw still leaves
        // them drawn.
        body.addOrReplaceChild(
                "right_arm",
                CubeListBuilder.create()
                        .texOffs(0, 74)
                        .mirror()
                        .addBox(0.0F, -3.0F, -3.0F, 6.0F, 6.0F, 6.0F)
                        .mirror(false)
                        .texOffs(76, 8)
                        .addBox(5.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                pose(8.0F, -4.0F, 4.0F, -19.0F, 39.0F, -12.0F)
        );
        body.addOrReplaceChild(
                "left_arm",
                CubeListBuilder.create()
                        .texOffs(0, 74)
                        .addBox(-6.0F, -3.0F, -3.0F, 6.0F, 6.0F, 6.0F)
                        .texOffs(76, 8)
                        .addBox(-9.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                pose(-8.0F, -4.0F, 4.0F, -19.0F, -39.0F, 12.0F)
        );

        return mesh;
    }

    /**
     * Converts degrees to radians and negates x and z but not y. For example, pose(..., -15, 0, 0)
     * gives an xRot of +15°, or 0.2618 rad. The keyframe code negates the same axes so its values
     * share this convention.
     */
    private static PartPose pose(float x, float y, float z, float xRot, float yRot, float zRot) {
        return PartPose.offsetAndRotation(
                x, y, z,
                -xRot * DEG_TO_RAD,
                yRot * DEG_TO_RAD,
                -zRot * DEG_TO_RAD
        );
    }

    @Override
    public void setupAnim(FatVillagerRenderState state) {
        // EntityModel resets every part to its baked pose here, so the += changes below start from
        // the mesh defaults each frame instead of piling up.
        super.setupAnim(state);
        // Only a base-texture model hides anything. It then keeps the head and arms, and the
        // body's children stay visible because skipDraw on the body skips only its own cubes. The
        // torso pieces and legs are left for the profession layer's biome texture to draw.
        boolean hideBaseClothing = this.baseTextureModel && state.hasBiomeTexture;
        this.body.skipDraw = hideBaseClothing;
        this.bodyUpper.visible = !hideBaseClothing;
        this.bodyMiddle.visible = !hideBaseClothing;
        this.leftLeg.visible = !hideBaseClothing;
        this.rightLeg.visible = !hideBaseClothing;

        if (state.isBaby) {
            this.head.xScale = 2.0F;
            this.head.yScale = 2.0F;
            this.head.zScale = 2.0F;
        }

        // state.yRot and state.xRot are in degrees, so they are converted before being added to
        // the baked head angles.
        this.head.yRot += state.yRot * DEG_TO_RAD;
        this.head.xRot += state.xRot * DEG_TO_RAD;
        if (state.isUnhappy) {
            // Shakes the head by up to 0.3 rad on the z axis as ageInTicks advances, and tilts it
            // 0.4 rad forward.
            this.head.zRot += 0.3F * Mth.sin(0.45F * state.ageInTicks);
            this.head.xRot += 0.4F;
        }

        // Sleeping is checked first, so it wins over a roll in progress. Its limb angles are
        // assigned with = rather than added, which replaces the baked limb pose.
        if (state.hasPose(Pose.SLEEPING)) {
            this.leftLeg.xRot = SLEEPING_LEG_ANGLE;
            this.leftLeg.yRot = 0.0F;
            this.leftLeg.zRot = 0.0F;
            this.rightLeg.xRot = SLEEPING_LEG_ANGLE;
            this.rightLeg.yRot = 0.0F;
            this.rightLeg.zRot = 0.0F;
            this.rightArm.xRot = 0.0F;
            this.rightArm.yRot = -SLEEPING_ARM_ANGLE;
            this.rightArm.zRot = 0.0F;
            this.leftArm.xRot = 0.0F;
            this.leftArm.yRot = SLEEPING_ARM_ANGLE;
            this.leftArm.zRot = 0.0F;
        } else if (state.rollProgress > 0.0F) {
            // A full turn over progress 0..1. For example, 0.25 adds π/2 to the pitch of
            // everything under roll_root.
            this.rollRoot.xRot += state.rollProgress * (float) (Math.PI * 2);
            applyAnimationRotation(this.leftLeg, LEG_TIMES, LEFT_LEG_ROTATIONS, state.rollProgress);
            applyAnimationRotation(this.rightLeg, LEG_TIMES, RIGHT_LEG_ROTATIONS, state.rollProgress);
            applyAnimationRotation(this.rightArm, ARM_TIMES, RIGHT_ARM_ROTATIONS, state.rollProgress);
            applyAnimationRotation(this.leftArm, ARM_TIMES, LEFT_ARM_ROTATIONS, state.rollProgress);
        }
    }

    /**
     * Adds the interpolated keyframe rotation to the part's current angles. Worked example for the
     * left leg at progress 0.6: the search stops at segment 1 (0.5..0.75), and localProgress is
     * (0.6-0.5)/0.25 = 0.4. The x value is then lerp(0.4, -92.5, -143.0786) = -112.73°, which is
     * negated to +112.73° and converted to radians.
     */
    private static void applyAnimationRotation(ModelPart part, float[] times, float[][] rotations, float progress) {
        // Find the keyframe segment that contains the current progress
        int segment = 0;
        // The loop stops at times.length-2 so that segment+1 is always a valid index. Progress
        // past the last time stays in the final segment.
        while (segment < times.length - 2 && progress > times[segment + 1]) {
            segment++;
        }

        // Two equal adjacent times would make this a division by zero.
        float localProgress = (progress - times[segment]) / (times[segment + 1] - times[segment]);
        part.xRot += -Mth.lerp(localProgress, rotations[segment][0], rotations[segment + 1][0]) * DEG_TO_RAD;
        part.yRot += Mth.lerp(localProgress, rotations[segment][1], rotations[segment + 1][1]) * DEG_TO_RAD;
        part.zRot += -Mth.lerp(localProgress, rotations[segment][2], rotations[segment + 1][2]) * DEG_TO_RAD;
    }

    @Override
    public ModelPart getHead() {
        return this.head;
    }

    @Override
    public void translateToHead(PoseStack poseStack) {
        // Applies roll_root and then head, in parent-to-child order, so worn head items follow
        // both the roll and the head rotation.
        this.rollRoot.translateAndRotate(poseStack);
        this.head.translateAndRotate(poseStack);
    }

    @Override
    public void translateToArms(FatVillagerRenderState state, PoseStack poseStack) {
        // Applies root, then roll_root, then body, so items held at the arms follow the body and
        // the roll.
        this.root.translateAndRotate(poseStack);
        this.rollRoot.translateAndRotate(poseStack);
        this.body.translateAndRotate(poseStack);
    }
}
