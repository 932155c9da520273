/*
 * Builds and animates a villager-shaped model from one private mesh builder. That builder takes an
 * inflation of 0 for the body layers and 0.1 for the clothing layers, on a 64 by 64 texture. The
 * constructor looks up head, arms, right_leg and left_leg by the names the builder gives them, so
 * a part renamed in only one place fails at construction. setupAnim poses the head and legs from
 * the render state each frame, and translateToArms applies the arms' transform to a pose stack.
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
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Villager-shaped model for the ugly villager's body and clothing, and for the dumb villager's
 * clothing. Adult and baby layers share one mesh; the baby mesh is scaled by half.
 */
public class UglyVillagerModel extends EntityModel<VillagerRenderState> implements HeadedModel, VillagerLikeModel<VillagerRenderState> {
	/**
	 * Each location pairs a model id with a layer name: main for the body and clothing for the
	 * outfit. The baby ids differ from the adult ones, so the four definitions never share a
	 * location.
	 */
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("groxsvillagers", "ugly_villager"), "main");
	public static final ModelLayerLocation BABY_LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("groxsvillagers", "ugly_villager_baby"), "main");
	public static final ModelLayerLocation CLOTHING_LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("groxsvillagers", "ugly_villager"), "clothing");
	public static final ModelLayerLocation BABY_CLOTHING_LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath("groxsvillagers", "ugly_villager_baby"), "clothing");

	/**
	 * Only parts that setupAnim or translateToArms move are kept. The hat and nose are children of
	 * head, so they follow its rotation without their own fields.
	 */
	private final ModelPart head;
	private final ModelPart arms;
	private final ModelPart rightLeg;
	private final ModelPart leftLeg;

	public UglyVillagerModel(ModelPart root) {
		super(root);
		this.head = root.getChild("head");
		this.arms = root.getChild("arms");
		this.rightLeg = root.getChild("right_leg");
		this.leftLeg = root.getChild("left_leg");
	}

	public static LayerDefinition createBodyLayer() {
		return LayerDefinition.create(createMesh(0.0F), 64, 64);
	}

	public static LayerDefinition createBabyBodyLayer() {
		return LayerDefinition.create(createMesh(0.0F).apply(MeshTransformer.scaling(0.5F)), 64, 64);
	}

	public static LayerDefinition createClothingLayer() {
		// Inflated so the clothing texture sits just outside the body.
		return LayerDefinition.create(createMesh(0.1F), 64, 64);
	}

	public static LayerDefinition createBabyClothingLayer() {
		return LayerDefinition.create(createMesh(0.1F).apply(MeshTransformer.scaling(0.5F)), 64, 64);
	}

	/**
	 * inflate grows every cube except the hat rim. The hat adds a further 0.51 and the jacket a
	 * further 0.5, so these overlays sit outside the head and body boxes they share coordinates
	 * with. With clothing's 0.1, for example, the hat grows by 0.61.
	 */
	private static MeshDefinition createMesh(float inflate) {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-4.0F, -10.0F, -4.0F, 8.0F, 10.0F, 8.0F, new CubeDeformation(inflate)), PartPose.ZERO);
		PartDefinition hat = head.addOrReplaceChild("hat", CubeListBuilder.create()
				.texOffs(32, 0).addBox(-4.0F, -10.0F, -4.0F, 8.0F, 10.0F, 8.0F, new CubeDeformation(inflate + 0.51F)), PartPose.ZERO);
		// The rim is a flat 16 by 16 by 1 plate turned a quarter turn about x so it lies level
		// around the hat. It gets no deformation, so it has the same size in every layer.
		hat.addOrReplaceChild("hat_rim", CubeListBuilder.create()
				.texOffs(30, 47).addBox(-8.0F, -8.0F, -6.0F, 16.0F, 16.0F, 1.0F), PartPose.rotation(-(float) Math.PI / 2.0F, 0.0F, 0.0F));
		head.addOrReplaceChild("nose", CubeListBuilder.create()
				.texOffs(24, 0).addBox(-1.0F, -1.0F, -6.0F, 2.0F, 4.0F, 2.0F, new CubeDeformation(inflate)), PartPose.offset(0.0F, -2.0F, 0.0F));
		PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
				.texOffs(16, 20).addBox(-4.0F, 0.0F, -3.0F, 8.0F, 12.0F, 6.0F, new CubeDeformation(inflate)), PartPose.ZERO);
		body.addOrReplaceChild("jacket", CubeListBuilder.create()
				.texOffs(0, 38).addBox(-4.0F, 0.0F, -3.0F, 8.0F, 20.0F, 6.0F, new CubeDeformation(inflate + 0.5F)), PartPose.ZERO);
		// One part holds both arms and the 8-wide box between them. It pivots 3 units below the
		// root and tilts -0.75 radians about x, and setupAnim never changes that pose.
		root.addOrReplaceChild("arms", CubeListBuilder.create()
				.texOffs(44, 22).addBox(-8.0F, -2.0F, -2.0F, 4.0F, 8.0F, 4.0F, new CubeDeformation(inflate))
				.texOffs(44, 22).mirror().addBox(4.0F, -2.0F, -2.0F, 4.0F, 8.0F, 4.0F, new CubeDeformation(inflate)).mirror(false)
				.texOffs(40, 38).addBox(-4.0F, 2.0F, -2.0F, 8.0F, 4.0F, 4.0F, new CubeDeformation(inflate)),
				PartPose.offsetAndRotation(0.0F, 3.0F, -1.0F, -0.75F, 0.0F, 0.0F));
		// Legs pivot at y 12, the top of their boxes, so xRot swings them from the hip. The left
		// leg reuses the same texture region mirrored.
		root.addOrReplaceChild("right_leg", CubeListBuilder.create()
				.texOffs(0, 22).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(inflate)), PartPose.offset(-2.0F, 12.0F, 0.0F));
		root.addOrReplaceChild("left_leg", CubeListBuilder.create()
				.texOffs(0, 22).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(inflate)), PartPose.offset(2.0F, 12.0F, 0.0F));
		return mesh;
	}

	@Override
	public void setupAnim(VillagerRenderState state) {
		super.setupAnim(state);
		// Render-state angles are in degrees, while ModelPart rotations are in radians.
		this.head.yRot = state.yRot * Mth.DEG_TO_RAD;
		this.head.xRot = state.xRot * Mth.DEG_TO_RAD;
		// While unhappy the head rocks side to side, with zRot following a sine of age of
		// amplitude 0.3 radians and a period of 2π / 0.45 ≈ 14 ticks. The pitch is forced to 0.4,
		// replacing the look angle set just above.
		if (state.isUnhappy) {
			this.head.zRot = 0.3F * Mth.sin(0.45F * state.ageInTicks);
			this.head.xRot = 0.4F;
		}
		// The legs swing in opposite phase because the left one adds π. Their amplitude is 1.4 ×
		// 0.5 = 0.7 times walkAnimationSpeed, so both stay at 0 when the speed is 0.
		this.rightLeg.xRot = Mth.cos(state.walkAnimationPos * 0.6662F) * 1.4F * state.walkAnimationSpeed * 0.5F;
		this.leftLeg.xRot = Mth.cos(state.walkAnimationPos * 0.6662F + (float) Math.PI) * 1.4F * state.walkAnimationSpeed * 0.5F;
	}

	@Override
	public ModelPart getHead() {
		return this.head;
	}

	@Override
	public void translateToArms(VillagerRenderState state, PoseStack poseStack) {
		// The root transform goes first because the arms' offset and tilt are relative to the
		// root.
		this.root.translateAndRotate(poseStack);
		this.arms.translateAndRotate(poseStack);
	}
}
