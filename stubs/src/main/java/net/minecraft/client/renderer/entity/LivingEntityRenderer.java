// Stand-in for Minecraft's LivingEntityRenderer: poses and submits the model with its texture, then every layer in order.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    private static final float DEG = (float) (Math.PI / 180.0);
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = entity.yBodyRot;
        state.yRot = Mth.wrapDegrees(entity.yHeadRot - entity.yBodyRot);
        state.xRot = entity.getXRot();
        state.isBaby = entity.isBaby();
        state.ageScale = state.isBaby ? 0.5F : 1.0F;
        state.walkAnimationPos = entity.walkAnimation.position(partialTick);
        state.walkAnimationSpeed = entity.walkAnimation.speed(partialTick);
        state.pose = entity.getPose();
        state.bedOrientation = entity.getBedOrientation();
        state.deathTime = entity.deathTime > 0 ? entity.deathTime + partialTick : 0.0F;
        itemModelResolver.updateForLiving(state.headItem, entity.getItemBySlot(EquipmentSlot.HEAD), entity);
    }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.scale(state.scale, state.scale, state.scale);
        setupRotations(state, poseStack, state.bodyRot, state.scale);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        scale(state, poseStack);
        // Entity scale is never read from the entity in this stub, so state.scale stays 1 unless
        // set elsewhere, unlike Minecraft, which extracts it.
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.setupAnim(state);
        if (!state.isInvisible) {
            // The overlay is always NO_OVERLAY here; Minecraft's derives it from the state so a
            // hurt entity flashes red.
            collector.submitModel(model, state, poseStack, model.renderType(getTextureLocation(state)), state.lightCoords,
                    OverlayTexture.NO_OVERLAY, -1, null);
        }
        for (RenderLayer<S, M> layer : layers) {
            layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
        }
        poseStack.popPose();
    }

    /**
     * This stub ignores deathTime and the scale argument; Minecraft's also tips a dying entity
     * onto its side as deathTime grows.
     */
    protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
        if (state.hasPose(Pose.SLEEPING) && state.bedOrientation != null) {
            float bedYaw = (float) Math.atan2(state.bedOrientation.getStepX(), state.bedOrientation.getStepZ());
            poseStack.mulPose(new Quaternionf().rotationY(bedYaw));
            poseStack.mulPose(new Quaternionf().rotationZ(90.0F * DEG));
        } else {
            poseStack.mulPose(new Quaternionf().rotationY((180.0F - bodyRot) * DEG));
        }
    }

    protected void scale(S state, PoseStack poseStack) {
    }
}
