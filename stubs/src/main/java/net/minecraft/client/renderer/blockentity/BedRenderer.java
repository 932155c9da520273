// Stand-in for Minecraft's BedRenderer: submits the head or foot bed model, turned to the bed's facing.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BedRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.jspecify.annotations.Nullable;

public class BedRenderer implements BlockEntityRenderer<BedBlockEntity, BedRenderState> {
    /**
     * Every bed uses this red sprite here; the game picks the sprite from the bed's dye colour.
     */
    private static final SpriteId SPRITE = new SpriteId(Sheets.BED_SHEET, Identifier.fromNamespaceAndPath("minecraft", "entity/bed/red"));
    private final SpriteGetter sprites;
    private final Model.Simple headModel;
    private final Model.Simple footModel;

    public BedRenderer(BlockEntityRendererProvider.Context context) {
        this.sprites = context.sprites();
        this.headModel = new Model.Simple(context.entityModelSet().bakeLayer(ModelLayers.BED_HEAD), RenderTypes::entitySolid);
        this.footModel = new Model.Simple(context.entityModelSet().bakeLayer(ModelLayers.BED_FOOT), RenderTypes::entitySolid);
    }

    public static LayerDefinition createHeadLayer() {
        return createHalf(0);
    }

    public static LayerDefinition createFootLayer() {
        return createHalf(22);
    }

    private static LayerDefinition createHalf(int texV) {
        MeshDefinition mesh = new MeshDefinition();
        // Only the main slab is built here; the game's bed halves also have two leg cubes.
        mesh.getRoot().addOrReplaceChild("main", CubeListBuilder.create().texOffs(0, texV)
                .addBox(0.0F, 0.0F, 0.0F, 16.0F, 16.0F, 6.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Only rotations here; the game's bed transform also translates the model into place within
     * its block.
     */
    public static Quaternionf modelTransform(Direction facing) {
        return new Quaternionf().rotationY((float) Math.atan2(facing.getStepX(), facing.getStepZ()))
                .rotateX((float) Math.PI / 2.0F);
    }

    @Override
    public BedRenderState createRenderState() {
        return new BedRenderState();
    }

    @Override
    public void extractRenderState(BedBlockEntity bed, BedRenderState state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(bed, state, partialTick, cameraPosition, breakProgress);
        BlockState blockState = bed.getBlockState();
        state.facing = blockState.getValue(BedBlock.FACING);
        state.part = blockState.getValue(BedBlock.PART);
    }

    @Override
    public void submit(BedRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.mulPose(modelTransform(state.facing));
        collector.submitModel(state.part == BedPart.HEAD ? headModel : footModel, Unit.INSTANCE, poseStack, state.lightCoords,
                OverlayTexture.NO_OVERLAY, -1, SPRITE, sprites, 0, state.breakProgress);
        poseStack.popPose();
    }
}
