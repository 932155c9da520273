/*
 * Renders villagers with a crying texture when GroxsVillagers.isCrying reports true for the
 * entity, and with the normal villager texture otherwise. extractRenderState stores that flag in
 * the render state that createRenderState supplies, and getTextureLocation reads it later, so the
 * flag reaches texture selection only through that state object.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.npc.villager.Villager;

public class CustomVillagerRenderer extends VillagerRenderer {
    private static final Identifier CRYING_TEXTURE = Identifier.fromNamespaceAndPath("groxsvillagers", "textures/entity/crying_villager.png");
    private static final Identifier CRYING_BABY_TEXTURE = Identifier.fromNamespaceAndPath("groxsvillagers", "textures/entity/crying_villager_baby.png");

    public CustomVillagerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public GroxsVillagerRenderState createRenderState() {
        return new GroxsVillagerRenderState();
    }

    @Override
    public void extractRenderState(Villager entity, VillagerRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        if (state instanceof GroxsVillagerRenderState groxsState) {
            groxsState.crying = GroxsVillagers.isCrying(entity);
        }
    }

    @Override
    public Identifier getTextureLocation(VillagerRenderState state) {
        // Only states made by createRenderState carry the flag, so any other VillagerRenderState
        // falls through to the vanilla texture; crying babies get their own texture.
        if (state instanceof GroxsVillagerRenderState groxsState && groxsState.crying) {
            return state.isBaby ? CRYING_BABY_TEXTURE : CRYING_TEXTURE;
        }
        return super.getTextureLocation(state);
    }
}
