/*
 * Villager variant that uses one mod sound for both ambient and hurt sounds and breeds offspring
 * of its own type. When it wakes on the server from a sleeping position not yet marked, it marks
 * that position wet through WetBedData.
 */
package com.belvinia.groxsvillagers;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class UglyVillager extends Villager {
	public UglyVillager(EntityType<? extends Villager> entityType, Level level) {
		super(entityType, level);
	}

	@Override
	public boolean is(EntityType<?> entityType) {
		// Also matches the vanilla villager type, so checks against EntityType.VILLAGER include
		// this entity.
		return entityType == EntityType.VILLAGER || getType() == entityType;
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return GroxsVillagers.UGLY_VILLAGER_SOUND.get();
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource damageSource) {
		return GroxsVillagers.UGLY_VILLAGER_SOUND.get();
	}

	@Override
	public void stopSleeping() {
		// The position is read before super.stopSleeping clears it, and the wet check comes first,
		// so only a change from dry to wet is recorded.
		Optional<BlockPos> bedPos = getSleepingPos();
		boolean makeWet = !level().isClientSide() && bedPos.isPresent()
				&& !WetBedData.isWet(level(), bedPos.orElseThrow());
		super.stopSleeping();
		if (makeWet) {
			WetBedData.markWet(level(), bedPos.orElseThrow());
		}
	}

	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		// Clicking a sleeping villager wakes it, which marks the bed, instead of opening trades.
		if (isSleeping()) {
			if (!level().isClientSide()) {
				stopSleeping();
			}
			return InteractionResult.SUCCESS;
		}
		return super.mobInteract(player, hand);
	}

	@Override
	public @Nullable Villager getBreedOffspring(ServerLevel serverLevel, AgeableMob otherParent) {
		// create may return null; the baby takes this parent's villager type, not the other
		// parent's.
		UglyVillager baby = GroxsVillagers.UGLY_VILLAGER.get().create(serverLevel, EntitySpawnReason.BREEDING);
		if (baby != null) {
			baby.setVillagerData(baby.getVillagerData().withType(getVillagerData().type()));
		}
		return baby;
	}
}
