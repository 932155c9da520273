/*
 * Renders DumbVillager entities with their own skin, a replacement clothing layer, and poop and
 * tape layers. createRenderState supplies a DumbVillagerRenderState, and extractRenderState fills
 * its pooped and taped flags from the entity before the layers receive that state.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.npc.villager.Villager;

public class DumbVillagerRenderer extends VillagerRenderer {
    private static final Identifier DUMB_VILLAGER_TEXTURE = Identifier.fromNamespaceAndPath("groxsvillagers", "textures/entity/dumb_villager.png");
    private static final Identifier DUMB_VILLAGER_BABY_TEXTURE = Identifier.fromNamespaceAndPath("groxsvillagers", "textures/entity/dumb_villager_baby.png");

    public DumbVillagerRenderer(EntityRendererProvider.Context context) {
        super(context);

        // Remove the vanilla layer instance (to ensure it doesn't double render)
        this.layers.removeIf(layer -> layer instanceof VillagerProfessionLayer);

        // Add our new layer with both models
        this.addLayer(new DumbVillagerProfessionLayer(this,
                new DumbVillagerClothingModel(context.bakeLayer(DumbVillagerClothingModel.LAYER)),
                new DumbVillagerClothingModel(context.bakeLayer(DumbVillagerClothingModel.BABY_LAYER))
        ));
        // The poop and tape layers are added after the clothing layer.
        this.addLayer(new DumbVillagerPoopLayer(this));
        this.addLayer(new DumbVillagerTapeLayer(this));
    }

    @Override
    public DumbVillagerRenderState createRenderState() {
        return new DumbVillagerRenderState();
    }

    @Override
    public void extractRenderState(Villager entity, VillagerRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Copies the flags only when both the entity and the state are the dumb variants.
        if (entity instanceof DumbVillager dumbVillager && state instanceof DumbVillagerRenderState dumbState) {
            dumbState.pooped = dumbVillager.isPooped();
            dumbState.taped = dumbVillager.isTaped();
        }
    }

    @Override
    public Identifier getTextureLocation(VillagerRenderState state) {
        // Always a dumb villager skin chosen by age alone; the base renderer's texture choice is
        // never used.
        return state.isBaby ? DUMB_VILLAGER_BABY_TEXTURE : DUMB_VILLAGER_TEXTURE;
    }
}
