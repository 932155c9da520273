/*
 * Renders ugly villagers with separate adult and baby models and textures. On top it adds a custom
 * head layer, the profession clothing layer, and the crossed-arms held-item layer.
 * extractRenderState fills in the villager-specific state these layers read: the held item, the
 * unhappy flag and the villager data.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.AgeableMobRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.layers.CrossedArmsItemLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.state.HoldingEntityRenderState;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;

public class UglyVillagerRenderer extends AgeableMobRenderer<UglyVillager, VillagerRenderState, UglyVillagerModel> {
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("groxsvillagers", "textures/entity/ugly_villager.png");
	private static final Identifier BABY_TEXTURE = Identifier.fromNamespaceAndPath("groxsvillagers", "textures/entity/baby_ugly_villager.png");

	public UglyVillagerRenderer(EntityRendererProvider.Context context) {
		// Baked adult and baby models, with a shadow radius of 0.5.
		super(context, new UglyVillagerModel(context.bakeLayer(UglyVillagerModel.LAYER)),
				new UglyVillagerModel(context.bakeLayer(UglyVillagerModel.BABY_LAYER)), 0.5F);
		this.addLayer(new CustomHeadLayer<>(this, context.getModelSet(), context.getPlayerSkinRenderCache(),
				VillagerRenderer.CUSTOM_HEAD_TRANSFORMS));
		this.addLayer(new UglyVillagerProfessionLayer(this,
				new UglyVillagerModel(context.bakeLayer(UglyVillagerModel.CLOTHING_LAYER)),
				new UglyVillagerModel(context.bakeLayer(UglyVillagerModel.BABY_CLOTHING_LAYER))));
		this.addLayer(new CrossedArmsItemLayer<>(this));
	}

	@Override
	public VillagerRenderState createRenderState() {
		return new VillagerRenderState();
	}

	@Override
	public void extractRenderState(UglyVillager entity, VillagerRenderState state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);
		// Supplies the held item that CrossedArmsItemLayer draws.
		HoldingEntityRenderState.extractHoldingEntityRenderState(entity, state, itemModelResolver);
		state.isUnhappy = entity.getUnhappyCounter() > 0;
		// UglyVillagerProfessionLayer draws nothing while this is null.
		state.villagerData = entity.getVillagerData();
	}

	@Override
	public Identifier getTextureLocation(VillagerRenderState state) {
		// Babies get their own texture; adults share one regardless of type or profession.
		return state.isBaby ? BABY_TEXTURE : TEXTURE;
	}
}
