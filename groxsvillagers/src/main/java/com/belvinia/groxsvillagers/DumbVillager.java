/*
 * Villager variant with two synced flags, pooped and taped, which change its sounds and what
 * players can do with it. Both flags live in synched entity data so client rendering sees them,
 * and they are saved along with poopTimer. On the server, tick either counts down a timer started
 * by feeding or rolls a random chance to set pooped. mobInteract lets players tape and untape it,
 * wash it with a water bucket, or feed it. playSound spaces out hurt and tape sounds so they don't
 * repeat rapidly.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public class DumbVillager extends Villager {

    /**
     * Game time of the last hurt or tape sound that actually played; playSound compares against
     * it.
     */
    private long lastHurtSoundTime = 0;
    /**
     * Ticks left before the villager poops after being fed; -1 means no countdown is running, and
     * 0 means it poops on the next server tick.
     */
    private int poopTimer = -1;

    /**
     * Synced so the client's renderer and interaction checks see the same flag as the server.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_POOPED = SynchedEntityData.defineId(DumbVillager.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_TAPED = SynchedEntityData.defineId(DumbVillager.class, EntityDataSerializers.BOOLEAN);

    public DumbVillager(EntityType<? extends Villager> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public boolean is(EntityType<?> entityType) {
        // Also answers true for the vanilla villager type, so checks for EntityType.VILLAGER treat
        // this entity as a villager.
        return entityType == EntityType.VILLAGER || this.getType() == entityType;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Both flags start false, and they must be defined here before the accessors are read or
        // written.
        builder.define(DATA_IS_POOPED, false);
        builder.define(DATA_IS_TAPED, false);
    }

    public boolean isPooped() {
        return this.entityData.get(DATA_IS_POOPED);
    }

    public void setPooped(boolean pooped) {
        this.entityData.set(DATA_IS_POOPED, pooped);
    }

    public boolean isTaped() {
        return this.entityData.get(DATA_IS_TAPED);
    }

    public void setTaped(boolean taped) {
        this.entityData.set(DATA_IS_TAPED, taped);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("IsPooped", this.isPooped());
        output.putInt("PoopTimer", this.poopTimer);
        output.putBoolean("IsTaped", this.isTaped());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Missing keys read back as not pooped, no countdown and not taped; the timer is restored
        // so a countdown in progress resumes after loading.
        this.setPooped(input.getBooleanOr("IsPooped", false));
        this.poopTimer = input.getIntOr("PoopTimer", -1);
        this.setTaped(input.getBooleanOr("IsTaped", false));
    }

    @Override
    public void tick() {
        super.tick();
        // Runs only on the server for live villagers that are not already pooped, so the flag is
        // set once and clients just receive the synced value.
        if (!this.level().isClientSide() && this.isAlive() && !this.isPooped()) {
            if (this.poopTimer > 0) {
                this.poopTimer--;
            } else if (this.poopTimer == 0) {
                this.setPooped(true);
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(), GroxsVillagers.DUMB_VILLAGER_POOP.get(),
                        this.getSoundSource(), 1.0F, 1.0F);
                // Back to -1 so feeding can start a new countdown once the villager is washed.
                this.poopTimer = -1;
            } else if (this.getRandom().nextInt(12000) == 0) {
                this.setPooped(true);
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(), GroxsVillagers.DUMB_VILLAGER_POOP.get(),
                        this.getSoundSource(), 1.0F, 1.0F);
            }
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Tape replaces both the ambient and hurt sounds; the death sound stays the same either
        // way.
        return this.isTaped() ? GroxsVillagers.DUMB_VILLAGER_TAPE.get() : GroxsVillagers.DUMB_VILLAGER_AMBIENT.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return this.isTaped() ? GroxsVillagers.DUMB_VILLAGER_TAPE.get() : GroxsVillagers.DUMB_VILLAGER_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return GroxsVillagers.DUMB_VILLAGER_DEATH.get();
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!this.isSilent()) {
            // Hurt and tape sounds play only if more than 25 game ticks have passed since the last
            // one played; with the last at 100, one at 125 is dropped and one at 126 plays. Other
            // sounds are not throttled, and nothing plays while silent.
            if (sound == GroxsVillagers.DUMB_VILLAGER_HURT.get() || sound == GroxsVillagers.DUMB_VILLAGER_TAPE.get()) {
                long currentTime = this.level().getGameTime();
                if (currentTime - this.lastHurtSoundTime > 25L) {
                    this.lastHurtSoundTime = currentTime;
                    this.level().playSound(null, this, sound, this.getSoundSource(), volume, pitch);
                }
            } else {
                this.level().playSound(null, this, sound, this.getSoundSource(), volume, pitch);
            }
        }
    }

    @Override
    public @Nullable Villager getBreedOffspring(ServerLevel serverLevel, AgeableMob ageableMob) {
        // The baby is always a DumbVillager whatever the partner is; if create returns null, that
        // null is returned.
        DumbVillager baby = GroxsVillagers.DUMB_VILLAGER.get()
                .create(serverLevel, EntitySpawnReason.BREEDING);
        if (baby != null) {
            // The baby takes this parent's villager type.
            baby.setVillagerData(baby.getVillagerData().withType(this.getVillagerData().type()));
        }
        return baby;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);

        // Branches are tried in order (tape, shears, water bucket, food); the first match wins,
        // and anything else falls through to vanilla villager interaction.
        if (!this.isTaped() && itemstack.is(GroxsVillagers.DUCT_TAPE.get())) {
            // State changes and item use happen only on the server; the client returns SUCCESS
            // without changing anything and receives the synced flag afterwards.
            if (!this.level().isClientSide()) {
                this.setTaped(true);
                this.level().playSound(null, this, SoundEvents.SLIME_BLOCK_PLACE, this.getSoundSource(), 1.0F, 1.0F);
                // Players with instabuild, as in creative mode, keep their item.
                if (!player.getAbilities().instabuild) {
                    itemstack.shrink(1);
                }
            }
            return InteractionResult.SUCCESS;
        }

        else if (this.isTaped() && itemstack.is(Items.SHEARS)) {
            if (!this.level().isClientSide()) {
                this.setTaped(false);
                this.level().playSound(null, this, SoundEvents.SHEEP_SHEAR, this.getSoundSource(), 1.0F, 1.0F);
                if (!player.getAbilities().instabuild) {
                    // Costs the shears one point of durability in the slot matching the hand used.
                    itemstack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ?
                            EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
                }
                // Drops a duct tape item, giving back what was used to tape the villager.
                if (level() instanceof ServerLevel serverLevel)
                    this.spawnAtLocation(serverLevel, GroxsVillagers.DUCT_TAPE.get());
            }
            return InteractionResult.SUCCESS;
        }

        else if (this.isPooped() && itemstack.is(Items.WATER_BUCKET)) {
            if (!this.level().isClientSide()) {
                this.setPooped(false);

                this.level().playSound(null, this, SoundEvents.BUCKET_EMPTY, this.getSoundSource(), 1.0F, 1.0F);

                if (!player.getAbilities().instabuild) {
                    // Swaps the water bucket for an empty bucket.
                    player.setItemInHand(hand, new ItemStack(Items.BUCKET));
                }
            }
            return InteractionResult.SUCCESS;
        }

        else if (!this.isTaped() && !this.isPooped() && this.poopTimer == -1) {

            // Feeding any food item starts the poop countdown
            if (itemstack.has(DataComponents.FOOD)) {
                // Reached only when the villager is untaped, clean and has no countdown running;
                // food given in any other state goes to vanilla handling.
                if (!this.level().isClientSide()) {
                    // 100 ticks until the countdown branch in tick sets pooped.
                    this.poopTimer = 100;
                    this.level().playSound(null, this, SoundEvents.GENERIC_EAT.value(), this.getSoundSource(), 1.0F, 1.0F);

                    if (!player.getAbilities().instabuild) {

                        // These four bowl foods give back a bowl instead of shrinking the stack.
                        if (itemstack.is(Items.MUSHROOM_STEW) || itemstack.is(Items.BEETROOT_SOUP) || itemstack.is(Items.RABBIT_STEW) || itemstack.is(Items.SUSPICIOUS_STEW)) {
                            player.setItemInHand(hand, new ItemStack(Items.BOWL));
                        }
                        else {
                            itemstack.shrink(1);
                        }
                    }
                }
                return InteractionResult.SUCCESS;
            }
        }

        return super.mobInteract(player, hand);

    }
}
