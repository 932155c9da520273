/*
 * Renders senior villagers with vanilla villager rendering but one fixed texture. It removes the
 * shadow while a senior villager lies on the ground. extractRenderState sets the groundResting
 * flag that getShadowRadius reads later in the same frame.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.BedBlock;

public class SeniorVillagerRenderer extends VillagerRenderer {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("groxsvillagers", "textures/entity/senior_villager.png");

    public SeniorVillagerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public SeniorVillagerRenderState createRenderState() {
        return new SeniorVillagerRenderState();
    }

    @Override
    public void extractRenderState(Villager entity, VillagerRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Repeats the entity's ground-sleep test on the client: sleeping pose plus no bed block at
        // the sleeping position.
        if (entity instanceof SeniorVillager && state instanceof SeniorVillagerRenderState seniorState) {
            seniorState.groundResting = entity.getPose() == Pose.SLEEPING
                    && entity.getSleepingPos()
                    .map(pos -> !(entity.level().getBlockState(pos).getBlock() instanceof BedBlock))
                    .orElse(false);
        }
    }

    @Override
    public Identifier getTextureLocation(VillagerRenderState state) {
        // The same texture is used for every state.
        return TEXTURE;
    }

    @Override
    protected float getShadowRadius(VillagerRenderState state) {
        // No shadow while lying on the ground; every other state keeps the vanilla radius.
        if (state instanceof SeniorVillagerRenderState seniorState && seniorState.groundResting) {
            return 0.0F;
        }
        return super.getShadowRadius(state);
    }
}
