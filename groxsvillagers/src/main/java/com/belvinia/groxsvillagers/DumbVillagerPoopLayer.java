package com.belvinia.groxsvillagers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;

/**
 * Draws only for DumbVillager instances; any other Villager gets nothing from this layer. The
 * texture is laid over the same villager model, so it must follow that model's texture layout.
 */
public class DumbVillagerPoopLayer extends RenderLayer<VillagerRenderState, VillagerModel> {
    /**
     * Resolves to textures/entity/dumb_villager_poop.png under the groxsvillagers namespace.
     */
    private static final Identifier POOP_TEXTURE = Identifier.fromNamespaceAndPath("groxsvillagers", "textures/entity/dumb_villager_poop.png");

    // Tells the layer it is overlaying a villager
    public DumbVillagerPoopLayer(RenderLayerParent<VillagerRenderState, VillagerModel> parent) {
        // The parent supplies the model reused in render, so the overlay matches the body's pose.
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, VillagerRenderState state, float yRot, float xRot) {

        // Check if our custom villager entity has been pooped on
        if (state instanceof DumbVillagerRenderState dumbState && !dumbState.isInvisible && dumbState.pooped) {

            // Re-render the villager body exactly on top of the original render using our texture
            renderColoredCutoutModel(this.getParentModel(), POOP_TEXTURE, poseStack, collector, packedLight, state, -1, 4);
        }
    }
}
