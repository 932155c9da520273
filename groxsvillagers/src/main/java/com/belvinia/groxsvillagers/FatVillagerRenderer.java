/*
 * Renders the fat villager by copying entity data into a FatVillagerRenderState each frame. The
 * model and the layers read only that state. Its base models are built with baseTextureModel true,
 * and the profession layer gets separate models built with false. hasBiomeTexture is computed here
 * from the same path the layer uses, so the base model hides its clothing exactly when the biome
 * overlay exists. The renderer also swaps in a crying texture, shifts sleeping villagers, and
 * halves the shadow for babies.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.AgeableMobRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.CrossedArmsItemLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.state.HoldingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

public class FatVillagerRenderer extends AgeableMobRenderer<FatVillager, FatVillagerRenderState, FatVillagerModel> {
    /**
     * Offsets in blocks while sleeping: a lift on y, and a shift along the bed direction.
     */
    private static final double SLEEPING_Y_OFFSET = 0.35;
    private static final double SLEEPING_PILLOW_OFFSET = 0.55;
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "groxsvillagers", "textures/entity/fat_villager/fat_villager.png"
    );
    private static final Identifier CRYING_TEXTURE = Identifier.fromNamespaceAndPath(
            "groxsvillagers", "textures/entity/fat_villager/crying_fat_villager.png"
    );
    private static final CustomHeadLayer.Transforms HEAD_TRANSFORMS = new CustomHeadLayer.Transforms(
            -0.1171875F, -0.07421875F, 1.0F
    );

    private final ResourceManager resourceManager;

    public FatVillagerRenderer(EntityRendererProvider.Context context) {
        super(
                context,
                new FatVillagerModel(context.bakeLayer(FatVillagerModel.LAYER), true),
                new FatVillagerModel(context.bakeLayer(FatVillagerModel.BABY_LAYER), true),
                0.8F
        );
        this.resourceManager = context.getResourceManager();
        this.addLayer(new CustomHeadLayer<>(
                this, context.getModelSet(), context.getPlayerSkinRenderCache(), HEAD_TRANSFORMS
        ));
        // The overlay models are baked from the same layers but with false, so they never hide
        // parts.
        this.addLayer(new FatVillagerProfessionLayer(
                this,
                new FatVillagerModel(context.bakeLayer(FatVillagerModel.LAYER), false),
                new FatVillagerModel(context.bakeLayer(FatVillagerModel.BABY_LAYER), false),
                context.getResourceManager()
        ));
        this.addLayer(new CrossedArmsItemLayer<>(this));
    }

    @Override
    public FatVillagerRenderState createRenderState() {
        return new FatVillagerRenderState();
    }

    @Override
    public void extractRenderState(FatVillager entity, FatVillagerRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills in the held item state that CrossedArmsItemLayer draws.
        HoldingEntityRenderState.extractHoldingEntityRenderState(entity, state, this.itemModelResolver);
        state.isUnhappy = entity.getUnhappyCounter() > 0;
        state.villagerData = entity.getVillagerData();
        state.crying = GroxsVillagers.isCrying(entity);
        Identifier biomeTexture = FatVillagerProfessionLayer.typeTexture(state.villagerData.type());
        // Without this file the base model keeps its own clothing, because no biome overlay would
        // replace it.
        state.hasBiomeTexture = biomeTexture != null && this.resourceManager.getResource(biomeTexture).isPresent();
        // The partialTick argument lets the roll move smoothly between ticks.
        state.rollProgress = entity.getRollProgress(partialTick);
    }

    @Override
    public Identifier getTextureLocation(FatVillagerRenderState state) {
        // Falls back to the normal texture when the villager is crying but the crying texture is
        // missing.
        return state.crying && this.resourceManager.getResource(CRYING_TEXTURE).isPresent() ? CRYING_TEXTURE : TEXTURE;
    }

    @Override
    public Vec3 getRenderOffset(FatVillagerRenderState state) {
        Vec3 offset = super.getRenderOffset(state);
        if (!state.hasPose(Pose.SLEEPING)) {
            return offset;
        }

        // With no bed direction known, the villager is only lifted.
        if (state.bedOrientation == null) {
            return offset.add(0.0, SLEEPING_Y_OFFSET, 0.0);
        }

        // For example, a bed facing east (step x 1, z 0) adds 0.55 to x and 0.35 to y.
        return offset.add(
                state.bedOrientation.getStepX() * SLEEPING_PILLOW_OFFSET,
                SLEEPING_Y_OFFSET,
                state.bedOrientation.getStepZ() * SLEEPING_PILLOW_OFFSET
        );
    }

    @Override
    protected float getShadowRadius(FatVillagerRenderState state) {
        float radius = super.getShadowRadius(state);
        // Babies get half of whatever radius the parent computes.
        return state.isBaby ? radius * 0.5F : radius;
    }
}
