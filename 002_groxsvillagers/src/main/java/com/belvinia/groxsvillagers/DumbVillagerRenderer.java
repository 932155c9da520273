/*
 * Dumb villagers are always drawn with one fixed texture, whatever their state. The constructor
 * adds a poop layer and then a tape layer to the base villager renderer, and each layer receives
 * this renderer.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

public class DumbVillagerRenderer extends VillagerRenderer {
    private static final ResourceLocation DUMB_VILLAGER_TEXTURE = new ResourceLocation(GroxsVillagers.MODID, "textures/entity/dumb_villager.png");

    public DumbVillagerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.m_115326_(new DumbVillagerPoopLayer(this));
        this.m_115326_(new DumbVillagerTapeLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(Villager entity) {
        return DUMB_VILLAGER_TEXTURE;
    }
}
