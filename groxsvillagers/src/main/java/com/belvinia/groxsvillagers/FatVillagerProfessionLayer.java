/*
 * Draws up to three clothing overlays on the fat villager, in order 1 to 3: a biome texture, a
 * profession texture and a level badge. Each texture path comes from a registry key or a level
 * name, and it is drawn only if the resource manager has that file. The overlays use their own
 * models, built with baseTextureModel false, so the parts the base model hides are still drawn
 * here. The baby or adult model is chosen per frame from state.isBaby.
 */
package com.belvinia.groxsvillagers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;

public class FatVillagerProfessionLayer extends RenderLayer<FatVillagerRenderState, FatVillagerModel> {
    /**
     * Indexed by level-1, so a level of 1..5 maps to stone through diamond.
     */
    private static final String[] LEVEL_NAMES = new String[]{"stone", "iron", "gold", "emerald", "diamond"};

    private final FatVillagerModel adultClothingModel;
    private final FatVillagerModel babyClothingModel;
    private final ResourceManager resourceManager;

    public FatVillagerProfessionLayer(
            RenderLayerParent<FatVillagerRenderState, FatVillagerModel> renderer,
            FatVillagerModel adultClothingModel,
            FatVillagerModel babyClothingModel,
            ResourceManager resourceManager
    ) {
        super(renderer);
        this.adultClothingModel = adultClothingModel;
        this.babyClothingModel = babyClothingModel;
        this.resourceManager = resourceManager;
    }

    @Override
    public void submit(
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int lightCoords,
            FatVillagerRenderState state,
            float yRot,
            float xRot
    ) {
        // Without villager data there is no biome or profession to look up, so nothing is drawn.
        if (state.isInvisible || state.villagerData == null) {
            return;
        }

        VillagerData data = state.villagerData;
        renderIfPresent(typeTexture(data.type()), poseStack, submitNodeCollector, lightCoords, state, 1);
        // Babies get only the biome overlay. A villager with no profession gets neither the
        // profession nor the level layer.
        if (!state.isBaby && !data.profession().is(VillagerProfession.NONE)) {
            renderIfPresent(texture("fat_villager_profession", data.profession()), poseStack, submitNodeCollector, lightCoords, state, 2);
            // Nitwits get a profession texture but no level badge.
            if (!data.profession().is(VillagerProfession.NITWIT)) {
                // The clamp keeps the index inside the array. For example, level 0 uses stone and
                // level 7 uses diamond.
                int level = Mth.clamp(data.level(), 1, LEVEL_NAMES.length);
                renderIfPresent(
                        Identifier.fromNamespaceAndPath(
                                "groxsvillagers",
                                "textures/entity/fat_villager/fat_villager_profession_level/fat_villager_"
                                        + LEVEL_NAMES[level - 1]
                                        + ".png"
                        ),
                        poseStack,
                        submitNodeCollector,
                        lightCoords,
                        state,
                        3
                );
            }
        }
    }

    /**
     * Package-visible so that the renderer can check the same path when it sets hasBiomeTexture.
     */
    static Identifier typeTexture(Holder<?> holder) {
        return texture("fat_villager_biome", holder);
    }

    /**
     * Only the key's path is used; its namespace is dropped. For example, a key path of plains in
     * folder fat_villager_biome gives
     * groxsvillagers:textures/entity/fat_villager/fat_villager_biome/fat_villager_plains.png. A
     * holder with no key yields null.
     */
    private static Identifier texture(String folder, Holder<?> holder) {
        return holder.unwrapKey()
                .map(key -> Identifier.fromNamespaceAndPath(
                        "groxsvillagers",
                        "textures/entity/fat_villager/" + folder + "/fat_villager_" + key.identifier().getPath() + ".png"
                ))
                .orElse(null);
    }

    private void renderIfPresent(
            Identifier texture,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int lightCoords,
            FatVillagerRenderState state,
            int order
    ) {
        // A null or missing texture is skipped without error. The lookup runs on every call, each
        // frame. The -1 colour is opaque white, which leaves the texture untinted.
        if (texture != null && this.resourceManager.getResource(texture).isPresent()) {
            FatVillagerModel clothingModel = state.isBaby ? this.babyClothingModel : this.adultClothingModel;
            this.renderColoredCutoutModel(
                    clothingModel, texture, poseStack, submitNodeCollector, lightCoords, state, -1, order
            );
        }
    }
}
