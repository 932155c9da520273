/*
 * Draws a tape overlay on a villager: when the render state is a visible DumbVillagerRenderState
 * marked as taped, the parent villager model is submitted again with the tape texture, so the
 * overlay follows the body's current pose. Any other state type draws nothing from this layer.
 */
package com.belvinia.groxsvillagers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;

public class DumbVillagerTapeLayer extends RenderLayer<VillagerRenderState, VillagerModel> {
    /**
     * The PNG must exist at this path in the mod's resources.
     */
    private static final Identifier TAPE_TEXTURE = Identifier.fromNamespaceAndPath("groxsvillagers", "textures/entity/dumb_villager_tape.png");

    public DumbVillagerTapeLayer(RenderLayerParent<VillagerRenderState, VillagerModel> parent) {
        super(parent);
    }

    /**
     * Colour -1 is opaque white as packed ARGB, so the texture is drawn untinted.
     */
    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, VillagerRenderState state, float yRot, float xRot) {

        // Check if our custom villager entity has been taped up
        if (state instanceof DumbVillagerRenderState dumbState && !dumbState.isInvisible && dumbState.taped) {

            // Re-render the villager body exactly on top of where they normally are
            renderColoredCutoutModel(this.getParentModel(), TAPE_TEXTURE, poseStack, collector, packedLight, state, -1, 5);
        }
    }
}
