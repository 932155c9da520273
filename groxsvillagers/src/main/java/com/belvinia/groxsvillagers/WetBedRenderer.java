/*
 * Draws beds like the base bed renderer, then adds a wet overlay model on top of halves that are
 * flagged. createRenderState supplies WetBedRenderState, and the casts in extractRenderState and
 * submit depend on that. extractRenderState copies the half's wet flag into the state. submit
 * draws the normal bed and then, only for wet states, the head or foot overlay model textured with
 * the wet-bed sprite.
 */
package com.belvinia.groxsvillagers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BedRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BedRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;

public class WetBedRenderer extends BedRenderer {
    /**
     * Head and foot overlays share one model location and differ only in layer name.
     */
    public static final ModelLayerLocation HEAD_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("groxsvillagers", "wet_bed"),
            "head");
    public static final ModelLayerLocation FOOT_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("groxsvillagers", "wet_bed"),
            "foot");
    /**
     * The sprite is looked up in the bed texture sheet, so the wet texture has to be stitched into
     * that atlas.
     */
    private static final SpriteId WET_BED_SPRITE = new SpriteId(
            Sheets.BED_SHEET,
            Identifier.fromNamespaceAndPath("groxsvillagers", "entity/bed/wet_bed"));

    private final SpriteGetter sprites;
    private final Model.Simple headOverlay;
    private final Model.Simple footOverlay;

    public WetBedRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
        this.sprites = context.sprites();
        EntityModelSet models = context.entityModelSet();
        // Both overlay models are baked once here. The cutout render type lets transparent pixels
        // of the wet sprite show the bed underneath.
        this.headOverlay = new Model.Simple(models.bakeLayer(HEAD_LAYER), RenderTypes::entityCutout);
        this.footOverlay = new Model.Simple(models.bakeLayer(FOOT_LAYER), RenderTypes::entityCutout);
    }

    @Override
    public WetBedRenderState createRenderState() {
        return new WetBedRenderState();
    }

    @Override
    public void extractRenderState(BedBlockEntity bed, BedRenderState state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        super.extractRenderState(bed, state, partialTicks, cameraPosition, breakProgress);
        ((WetBedRenderState) state).wet = WetBedData.isWet(bed);
    }

    @Override
    public void submit(BedRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector, CameraRenderState camera) {
        super.submit(state, poseStack, nodeCollector, camera);

        if (!((WetBedRenderState) state).wet) {
            return;
        }

        // Push and pop keep the lift and rotation from leaking into later submissions on the same
        // pose stack.
        poseStack.pushPose();
        // Lifts the overlay a thousandth of a block so it does not z-fight with the bed surface it
        // covers.
        poseStack.translate(0.0F, 0.001F, 0.0F);
        // Uses the same facing transform as the base bed so the overlay lines up with it.
        poseStack.mulPose(BedRenderer.modelTransform(state.facing));
        Model.Simple model = state.part == BedPart.HEAD ? this.headOverlay : this.footOverlay;
        // A colour of -1 is all-white, leaving the sprite's colours untinted.
        nodeCollector.submitModel(
                model,
                Unit.INSTANCE,
                poseStack,
                state.lightCoords,
                OverlayTexture.NO_OVERLAY,
                -1,
                WET_BED_SPRITE,
                this.sprites,
                0,
                null);
        poseStack.popPose();
    }

}
