/*
 * Defines a villager subtype with two synced flags, pooped and taped, plus a poop countdown held
 * in a plain field. Feeding in m_6071_ starts the countdown, m_8119_ runs it down and sets the
 * pooped flag, and using the matching item clears a flag again. The tape flag swaps ambient and
 * damage sounds for the tape sound, and m_5496_ rate-limits hurt and tape sounds through
 * lastHurtSoundTime. Flags and timer are written to and read back from the entity's compound tag.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class DumbVillager extends Villager {

    /**
     * Game time of the last hurt or tape sound that m_5496_ let through. Because it starts at 0,
     * the first such sound plays only after game time passes 25.
     */
    private long lastHurtSoundTime = 0;
    /**
     * -1 means no countdown is running, a positive value counts down by one per tick call, and
     * 0 triggers the poop.
     */
    private int poopTimer = -1;

    public DumbVillager(EntityType<? extends Villager> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Both flags get a default of false in m_8097_, and the getters and setters below go through
     * f_19804_, so the values live in the entity's synced data rather than in fields.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_POOPED = SynchedEntityData.m_135353_(DumbVillager.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_TAPED = SynchedEntityData.m_135353_(DumbVillager.class, EntityDataSerializers.f_135035_);

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_POOPED, false);
        this.f_19804_.m_135372_(DATA_IS_TAPED, false);
    }

    public boolean isPooped() {
        return this.f_19804_.m_135370_(DATA_IS_POOPED);
    }

    public void setPooped(boolean pooped) {
        this.f_19804_.m_135381_(DATA_IS_POOPED, pooped);
    }

    public boolean isTaped() {
        return this.f_19804_.m_135370_(DATA_IS_TAPED);
    }

    public void setTaped(boolean taped) {
        this.f_19804_.m_135381_(DATA_IS_TAPED, taped);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("IsPooped", this.isPooped());
        compound.m_128405_("PoopTimer", this.poopTimer);
        compound.m_128379_("IsTaped", this.isTaped());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.setPooped(compound.m_128471_("IsPooped"));
        // A tag without PoopTimer leaves the field as it was, which is -1 on a new entity.
        if (compound.m_128441_("PoopTimer")) {
            this.poopTimer = compound.m_128451_("PoopTimer");
        }
        this.setTaped(compound.m_128471_("IsTaped"));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Nothing happens on the side where m_5776_ is true, when m_6084_ is false, or while the
        // villager is already pooped.
        if (!this.m_9236_().m_5776_() && this.m_6084_() && !this.isPooped()) {
            // After feeding sets the timer to 100, the first 100 calls count it down to 0. The
            // 101st call takes the next branch: it sets the flag, plays the poop sound and puts
            // the timer back to -1.
            if (this.poopTimer > 0) {
                this.poopTimer--;
            } else if (this.poopTimer == 0) {
                this.setPooped(true);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        GroxsVillagers.DUMB_VILLAGER_POOP.get(), this.m_5720_(), 1.0F, 1.0F);
                this.poopTimer = -1;
            } else if (this.m_217043_().m_188503_(12000) == 0) {
                this.setPooped(true);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        GroxsVillagers.DUMB_VILLAGER_POOP.get(), this.m_5720_(), 1.0F, 1.0F);
            }
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        // While taped, the tape sound stands in for both this sound and the one from m_7975_.
        // m_5592_ ignores the tape flag.
        return this.isTaped() ? GroxsVillagers.DUMB_VILLAGER_TAPE.get() : GroxsVillagers.DUMB_VILLAGER_AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return this.isTaped() ? GroxsVillagers.DUMB_VILLAGER_TAPE.get() : GroxsVillagers.DUMB_VILLAGER_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return GroxsVillagers.DUMB_VILLAGER_DEATH.get();
    }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Nothing plays when m_20067_ returns true. Hurt and tape sounds share one throttle: if
        // the last played at time 100, one at 125 is dropped, and one at 126 plays and becomes the
        // new reference. Other sounds are not limited.
        if (!this.m_20067_()) {
            if (sound == GroxsVillagers.DUMB_VILLAGER_HURT.get() || sound == GroxsVillagers.DUMB_VILLAGER_TAPE.get()) {
                long currentTime = this.m_9236_().m_46467_();
                if (currentTime - this.lastHurtSoundTime > 25L) {
                    this.lastHurtSoundTime = currentTime;
                    this.m_9236_().m_6269_(null, this, sound, this.m_5720_(), volume, pitch);
                }
            } else {
                this.m_9236_().m_6269_(null, this, sound, this.m_5720_(), volume, pitch);
            }
        }
    }

    @Override
    public Villager m_142606_(ServerLevel serverLevel, AgeableMob ageableMob) {
        // If the entity type returns null, so does this method. The baby is always a DumbVillager.
        // It keeps its own villager data, except for the value read from this parent by m_35560_,
        // which is written in with m_35567_.
        DumbVillager baby = GroxsVillagers.DUMB_VILLAGER.get().m_20615_(serverLevel);
        if (baby != null) {
            baby.m_34375_(baby.m_7141_().m_35567_(this.m_7141_().m_35560_()));
        }
        return baby;
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack heldItem = player.m_21120_(hand);

        // Branch order decides which item wins. A taped villager can only be untaped, because both
        // the bucket and the feeding branch come later, and feeding also requires no tape. State
        // changes happen only on the server, but both sides return the same result.
        if (!this.isTaped() && heldItem.m_150930_(GroxsVillagers.DUCT_TAPE.get())) {
            if (!this.m_9236_().m_5776_()) {
                this.setTaped(true);
                this.m_9236_().m_6269_(null, this, SoundEvents.f_12392_, this.m_5720_(), 1.0F, 1.0F);
                // One item is taken from the held stack unless the player's f_35937_ ability flag
                // is set.
                if (!player.m_150110_().f_35937_) {
                    heldItem.m_41774_(1);
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        } else if (this.isTaped() && heldItem.m_150930_(Items.f_42574_)) {
            if (!this.m_9236_().m_5776_()) {
                this.setTaped(false);
                this.m_9236_().m_6269_(null, this, SoundEvents.f_12344_, this.m_5720_(), 1.0F, 1.0F);
                if (!player.m_150110_().f_35937_) {
                    // The held item takes one point of damage, and the callback runs m_21190_ for
                    // this hand. m_19998_ drops a duct tape whether or not f_35937_ is set.
                    heldItem.m_41622_(1, player, (p) -> p.m_21190_(hand));
                }
                this.m_19998_(GroxsVillagers.DUCT_TAPE.get());
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        } else if (this.isPooped() && heldItem.m_150930_(Items.f_42447_)) {
            if (!this.m_9236_().m_5776_()) {
                this.setPooped(false);
                this.m_9236_().m_6269_(null, this, SoundEvents.f_11778_, this.m_5720_(), 1.0F, 1.0F);
                if (!player.m_150110_().f_35937_) {
                    // The held stack in that hand is replaced by a new Items.f_42446_ stack.
                    player.m_21008_(hand, new ItemStack(Items.f_42446_));
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        } else if (!this.isTaped() && !this.isPooped() && this.poopTimer == -1 && heldItem.m_41720_().m_41472_()) {
            if (!this.m_9236_().m_5776_()) {
                this.poopTimer = 100;
                this.m_9236_().m_6269_(null, this, SoundEvents.f_11912_, this.m_5720_(), 1.0F, 1.0F);
                if (!player.m_150110_().f_35937_) {
                    // Stews and soups leave an empty bowl behind
                    if (heldItem.m_150930_(Items.f_42400_) || heldItem.m_150930_(Items.f_42734_) || heldItem.m_150930_(Items.f_42699_) || heldItem.m_150930_(Items.f_42718_)) {
                        player.m_21008_(hand, new ItemStack(Items.f_42399_));
                    } else {
                        heldItem.m_41774_(1);
                    }
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }
}
