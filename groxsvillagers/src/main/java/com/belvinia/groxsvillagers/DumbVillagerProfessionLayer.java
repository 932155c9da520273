/*
 * Render layer that draws a villager's clothing in up to three passes: the villager-type or baby
 * texture, then the profession outfit, then the profession level badge. Each pass uses the
 * clothing model that matches the villager's age. Textures are built from the registry keys of the
 * villager's type and profession.
 */
package com.belvinia.groxsvillagers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;

public class DumbVillagerProfessionLayer extends RenderLayer<VillagerRenderState, VillagerModel> {
    // Profession level badge texture names, indexed by villager level - 1
    private static final String[] LEVEL_NAMES = {"stone", "iron", "gold", "emerald", "diamond"};

    private final DumbVillagerClothingModel adultClothingModel;
    private final DumbVillagerClothingModel babyClothingModel;

    // Takes both the adult and the baby clothing models
    public DumbVillagerProfessionLayer(RenderLayerParent<VillagerRenderState, VillagerModel> renderer,
                                       DumbVillagerClothingModel adultClothingModel,
                                       DumbVillagerClothingModel babyClothingModel) {
        super(renderer);
        this.adultClothingModel = adultClothingModel;
        this.babyClothingModel = babyClothingModel;
    }

    @Override
    public void submit(PoseStack stack, SubmitNodeCollector collector, int light, VillagerRenderState state, float yRot, float xRot) {
        // Skips invisible villagers and states with no villager data. Babies get only the first
        // pass, and villagers with no profession skip both the outfit and the badge.
        if (!state.isInvisible && state.villagerData != null) {
            VillagerData villagerData = state.villagerData;
            this.render(texture(state.isBaby ? "baby" : "type", villagerData.type()), stack, collector, light, state, 1);
            if (!state.isBaby && !villagerData.profession().is(VillagerProfession.NONE)) {
                this.render(texture("profession", villagerData.profession()), stack, collector, light, state, 2);
                // Nitwits wear their outfit but get no level badge.
                if (!villagerData.profession().is(VillagerProfession.NITWIT)) {
                    // Levels outside 1 to 5 are clamped, so level 0 shows stone and level 7 shows
                    // diamond.
                    int level = Mth.clamp(villagerData.level(), 1, LEVEL_NAMES.length);
                    Identifier levelTexture = Identifier.fromNamespaceAndPath("minecraft",
                            "textures/entity/villager/profession_level/" + LEVEL_NAMES[level - 1] + ".png");
                    this.render(levelTexture, stack, collector, light, state, 3);
                }
            }

        }
    }

    private static Identifier texture(String category, Holder<?> holder) {
        // Builds the path from the holder's registry key: category type with key minecraft:plains
        // gives minecraft:textures/entity/villager/type/plains.png. A holder with no key falls
        // back to the missing texture.
        return holder.unwrapKey()
                .map(key -> Identifier.fromNamespaceAndPath(key.identifier().getNamespace(),
                        "textures/entity/villager/" + category + "/" + key.identifier().getPath() + ".png"))
                .orElse(Identifier.fromNamespaceAndPath("minecraft", "textures/missing.png"));
    }

    private void render(Identifier texture, PoseStack stack, SubmitNodeCollector collector, int light, VillagerRenderState state, int order) {
        // Pick the clothing model matching the villager's age
        DumbVillagerClothingModel model = state.isBaby ? this.babyClothingModel : this.adultClothingModel;

        // -1 is a color with every bit set, so the texture is drawn untinted; order passes through
        // unchanged as 1, 2 or 3 from submit.
        this.renderColoredCutoutModel(model, texture, stack, collector, light, state, -1, order);
    }
}
