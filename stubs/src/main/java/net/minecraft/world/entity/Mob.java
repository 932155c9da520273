// Stand-in for Minecraft's Mob: navigation, the server AI step, ambient sounds, interaction and spawn reason.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation;
    private boolean noAi;
    private @Nullable EntitySpawnReason spawnReason;
    public int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        BlockPos below = pos.below();
        // Any block whose top face is sturdy passes, unlike Minecraft, which asks the block state
        // whether it allows this entity type to spawn and also lets trial spawners through.
        return reason == EntitySpawnReason.SPAWNER || level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }
    public PathNavigation getNavigation() { return navigation; }
    public boolean isNoAi() { return noAi; }
    public @Nullable EntitySpawnReason getSpawnType() { return spawnReason; }
    public void setSpawnReason(@Nullable EntitySpawnReason spawnReason) { this.spawnReason = spawnReason; }

    @Override
    protected void serverAiStep() {
        // Only navigation and the subclass hook run here, unlike Minecraft, whose server AI step
        // also updates sensing, the target and goal selectors, and the move, look and jump
        // controls.
        if (!isNoAi() && level() instanceof ServerLevel serverLevel) {
            navigation.tick();
            customServerAiStep(serverLevel);
        }
    }

    protected void customServerAiStep(ServerLevel level) { }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && !level().isClientSide() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            playAmbientSound();
        }
    }

    public void playAmbientSound() {
        SoundEvent sound = getAmbientSound();
        if (sound != null) {
            playSound(sound, getSoundVolume(), getVoicePitch());
        }
    }

    protected @Nullable SoundEvent getAmbientSound() { return null; }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) { return mobInteract(player, hand); }
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("NoAI", noAi);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        noAi = input.getBooleanOr("NoAI", false);
    }
}
