/*
 * Villagers are drawn with the crying texture while GroxsVillagers.isCrying reports an unexpired
 * crying window for that entity, and otherwise with the texture the base VillagerRenderer gives.
 * The check runs on each m_5478_ call.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

public class CustomVillagerRenderer extends VillagerRenderer {
    private static final ResourceLocation CRYING_TEXTURE = new ResourceLocation(GroxsVillagers.MODID, "textures/entity/crying_villager.png");

    public CustomVillagerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(Villager entity) {
        if (GroxsVillagers.isCrying(entity)) {
            return CRYING_TEXTURE;
        }
        return super.m_5478_(entity);
    }
}
