/*
 * Defines the server-side spawn chances for four villager variants and turns them into
 * probabilities. The static block builds the spec and the single instance at class load. The
 * getters apply a fixed priority of dumb, fat, ugly, then senior. Each later chance is capped by
 * what the earlier ones leave of 1, which keeps the sum from going above 1.
 */
package com.belvinia.groxsvillagers;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class GroxsVillagersServerConfig {

	public static final ModConfigSpec SPEC;
	public static final GroxsVillagersServerConfig INSTANCE;

	public final ModConfigSpec.DoubleValue dumbVillagerSpawnChancePercent;
	public final ModConfigSpec.DoubleValue fatVillagerSpawnChancePercent;
	public final ModConfigSpec.DoubleValue uglyVillagerSpawnChancePercent;
	public final ModConfigSpec.DoubleValue seniorVillagerSpawnChancePercent;

	static {
		final Pair<GroxsVillagersServerConfig, ModConfigSpec> specPair =
				new ModConfigSpec.Builder().configure(GroxsVillagersServerConfig::new);
		SPEC = specPair.getRight();
		INSTANCE = specPair.getLeft();
	}

	private GroxsVillagersServerConfig(final ModConfigSpec.Builder builder) {
		this.dumbVillagerSpawnChancePercent = builder.comment("Chance in percent that a naturally joining villager is replaced by a dumb villager, from 0% to 100%.")
				.translation("groxsvillagers.configuration.dumb_villager_spawn_chance")
				.defineInRange("dumbVillagerSpawnChancePercent", 5.0D, 0.0D, 100.0D);

		this.fatVillagerSpawnChancePercent = builder.comment("Chance in percent that a naturally joining villager is replaced by a fat villager, from 0% to 100%.")
				.translation("groxsvillagers.configuration.fat_villager_spawn_chance")
				.defineInRange("fatVillagerSpawnChancePercent", 5.0D, 0.0D, 100.0D);

		this.uglyVillagerSpawnChancePercent = builder.comment("Chance in percent that a naturally joining adult villager is replaced by an ugly villager, from 0% to 100%.")
				.translation("groxsvillagers.configuration.ugly_villager_spawn_chance")
				.defineInRange("uglyVillagerSpawnChancePercent", 5.0D, 0.0D, 100.0D);

		this.seniorVillagerSpawnChancePercent = builder.comment("Chance in percent that a naturally joining adult villager is replaced by a senior villager, from 0% to 100%.")
				.translation("groxsvillagers.configuration.senior_villager_spawn_chance")
				.defineInRange("seniorVillagerSpawnChancePercent", 5.0D, 0.0D, 100.0D);
	}

	public static double getDumbVillagerSpawnChance() {
		// Converts percent to a probability, so 5% becomes 0.05. Dumb has first claim and is not
		// capped.
		return INSTANCE.dumbVillagerSpawnChancePercent.get() / 100.0D;
	}

	public static double getFatVillagerSpawnChance() {
		final double remainingChanceAfterDumbSpawns = 1.0D - getDumbVillagerSpawnChance();
		// Example: dumb 60% and fat 50% give min(0.5, max(0.4, 0)) = 0.4.
		return Math.min(INSTANCE.fatVillagerSpawnChancePercent.get() / 100.0D, Math.max(remainingChanceAfterDumbSpawns, 0.0D));
	}

	public static double getUglyVillagerSpawnChance() {
		// Each getter recomputes the earlier getters instead of caching them. Example: with dumb
		// at 0.6 and fat at 0.4, nothing is left, so ugly is 0 whatever its setting.
		final double remainingChanceAfterDumbAndFatSpawns = 1.0D - getDumbVillagerSpawnChance() - getFatVillagerSpawnChance();
		return Math.min(INSTANCE.uglyVillagerSpawnChancePercent.get() / 100.0D, Math.max(remainingChanceAfterDumbAndFatSpawns, 0.0D));
	}

	public static double getSeniorVillagerSpawnChance() {
		final double remainingChanceAfterDumbFatAndUglySpawns = 1.0D - getDumbVillagerSpawnChance() - getFatVillagerSpawnChance() - getUglyVillagerSpawnChance();
		// The max with 0 keeps floating-point leftovers from producing a slightly negative chance
		// when the earlier chances already use up the whole 1.
		return Math.min(INSTANCE.seniorVillagerSpawnChancePercent.get() / 100.0D, Math.max(remainingChanceAfterDumbFatAndUglySpawns, 0.0D));
	}
}
