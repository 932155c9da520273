package com.belvinia.groxsvillagers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

/**
 * Works like the poop layer but checks isTaped. A villager with both flags gets both overlays on
 * the same body.
 */
public class DumbVillagerTapeLayer extends RenderLayer<Villager, VillagerModel<Villager>> {
    /**
     * Resolves to textures/entity/dumb_villager_tape.png under the groxsvillagers namespace.
     */
    private static final ResourceLocation TAPE_TEXTURE = new ResourceLocation("groxsvillagers", "textures/entity/dumb_villager_tape.png");

    /**
     * The parent's model is redrawn with the tape texture, so the tape follows the villager's
     * pose.
     */
    public DumbVillagerTapeLayer(RenderLayerParent<Villager, VillagerModel<Villager>> parent) {
        super(parent);
    }

    // render -> m_6494_
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Villager entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {

        // Check if our custom villager entity has been taped up
        if (entity instanceof DumbVillager dumbVillager && !dumbVillager.m_20145_() && dumbVillager.isTaped()) {

            // Grab the tape texture
            VertexConsumer vertexconsumer = buffer.m_6299_(RenderType.m_110458_(TAPE_TEXTURE));

            // Re-render the villager body exactly on top of where they normally are
            this.m_117386_().m_7695_(poseStack, vertexconsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
