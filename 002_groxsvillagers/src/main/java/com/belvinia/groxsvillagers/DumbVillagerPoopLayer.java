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
 * Draws only for DumbVillager instances; any other Villager gets nothing from this layer. The
 * texture is laid over the same villager model, so it must follow that model's texture layout.
 */
public class DumbVillagerPoopLayer extends RenderLayer<Villager, VillagerModel<Villager>> {
    /**
     * Resolves to textures/entity/dumb_villager_poop.png under the groxsvillagers namespace.
     */
    private static final ResourceLocation POOP_TEXTURE = new ResourceLocation("groxsvillagers", "textures/entity/dumb_villager_poop.png");

    // Tells the layer it is overlaying a villager
    public DumbVillagerPoopLayer(RenderLayerParent<Villager, VillagerModel<Villager>> parent) {
        // The parent supplies the model reused in render, so the overlay matches the body's pose.
        super(parent);
    }

    // render -> m_6494_
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Villager entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {

        // Check if our custom villager entity has been pooped on
        if (entity instanceof DumbVillager dumbVillager && !dumbVillager.m_20145_() && dumbVillager.isPooped()) {

            // Tell Minecraft to use our poop texture
            VertexConsumer vertexconsumer = buffer.m_6299_(RenderType.m_110458_(POOP_TEXTURE));

            // Re-render the villager body exactly on top of the original render using our texture
            this.m_117386_().m_7695_(poseStack, vertexconsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
