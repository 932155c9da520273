/*
 * Draws the clothing overlays of an ugly villager in three submit orders: the biome type, or the
 * baby outfit for babies, then the profession, then a level badge. Texture paths come from the
 * registry keys of the type and profession holders. Babies and villagers without a profession get
 * only the first overlay, and nitwits get no badge.
 */
package com.belvinia.groxsvillagers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;

public class UglyVillagerProfessionLayer extends RenderLayer<VillagerRenderState, UglyVillagerModel> {
	/**
	 * Badge names by villager level, index level minus one.
	 */
	private static final String[] LEVEL_NAMES = new String[]{"stone", "iron", "gold", "emerald", "diamond"};
	private final UglyVillagerModel adultClothingModel;
	private final UglyVillagerModel babyClothingModel;

	public UglyVillagerProfessionLayer(RenderLayerParent<VillagerRenderState, UglyVillagerModel> parent, UglyVillagerModel adultClothingModel, UglyVillagerModel babyClothingModel) {
		super(parent);
		this.adultClothingModel = adultClothingModel;
		this.babyClothingModel = babyClothingModel;
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, VillagerRenderState state, float yRot, float xRot) {
		// Nothing is drawn for invisible villagers or before villager data has been extracted.
		if (state.isInvisible || state.villagerData == null) {
			return;
		}

		VillagerData data = state.villagerData;
		render(texture(state.isBaby ? "baby" : "type", data.type()), poseStack, submitNodeCollector, lightCoords, state, 1);
		if (!state.isBaby && !data.profession().is(VillagerProfession.NONE)) {
			render(texture("profession", data.profession()), poseStack, submitNodeCollector, lightCoords, state, 2);
			if (!data.profession().is(VillagerProfession.NITWIT)) {
				// Clamping keeps the index in range: level 0 gives stone and level 7 gives
				// diamond.
				int level = Mth.clamp(data.level(), 1, LEVEL_NAMES.length);
				render(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/villager/profession_level/" + LEVEL_NAMES[level - 1] + ".png"), poseStack, submitNodeCollector, lightCoords, state, 3);
			}
		}
	}

	/**
	 * Builds the namespace's textures/entity/villager/<category>/<path>.png from the holder's key;
	 * for example, type minecraft:plains gives minecraft:textures/entity/villager/type/plains.png.
	 * A holder without a key falls back to the missing texture.
	 */
	private static Identifier texture(String category, Holder<?> holder) {
		return holder.unwrapKey()
				.map(key -> Identifier.fromNamespaceAndPath(
						key.identifier().getNamespace(),
						"textures/entity/villager/" + category + "/" + key.identifier().getPath() + ".png"))
				.orElse(Identifier.fromNamespaceAndPath("minecraft", "textures/missing.png"));
	}

	private void render(Identifier texture, PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
			int lightCoords, VillagerRenderState state, int order) {
		// The baby clothing model is chosen for babies so the overlay fits the smaller body, and
		// opaque white draws the texture untinted.
		UglyVillagerModel clothingModel = state.isBaby ? babyClothingModel : adultClothingModel;
		renderColoredCutoutModel(clothingModel, texture, poseStack, submitNodeCollector, lightCoords, state,
				0xFFFFFFFF, order);
	}
}
