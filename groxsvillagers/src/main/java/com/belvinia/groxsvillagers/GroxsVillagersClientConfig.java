/*
 * Holds the client-side volume settings for the mod's sounds and turns a sound identifier into a
 * volume multiplier. The static block builds the spec and the single instance together, so SPEC
 * and INSTANCE are both ready once the class loads. getVolumeMultiplier sorts a sound into a group
 * by its namespace and path, then scales the base volume by that group's percentage setting.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class GroxsVillagersClientConfig {
	public static final double BASE_CUSTOM_SOUND_VOLUME = 0.5D;

	public static final ModConfigSpec SPEC;
	public static final GroxsVillagersClientConfig INSTANCE;

	public final ModConfigSpec.DoubleValue villagerSoundsVolumePercent;
	public final ModConfigSpec.DoubleValue dumbVillagerSoundsVolumePercent;
	public final ModConfigSpec.DoubleValue uglyVillagerSoundsVolumePercent;

	static {
		final Pair<GroxsVillagersClientConfig, ModConfigSpec> specPair =
				new ModConfigSpec.Builder().configure(GroxsVillagersClientConfig::new);
		SPEC = specPair.getRight();
		INSTANCE = specPair.getLeft();
	}

	private GroxsVillagersClientConfig(final ModConfigSpec.Builder builder) {
		this.villagerSoundsVolumePercent = builder.comment("Volume of normal and fat villager scream and crying sounds, from 0% to 200%.")
				.translation("groxsvillagers.configuration.villager_sounds_volume")
				.defineInRange("villagerSoundsVolumePercent", 100.0D, 0.0D, 200.0D);

		this.dumbVillagerSoundsVolumePercent = builder.comment("Volume of all custom dumb villager sounds, from 0% to 200%.")
				.translation("groxsvillagers.configuration.dumb_villager_sounds_volume")
				.defineInRange("dumbVillagerSoundsVolumePercent", 100.0D, 0.0D, 200.0D);

		this.uglyVillagerSoundsVolumePercent = builder.comment("Volume of all custom ugly villager sounds, from 0% to 200%.")
				.translation("groxsvillagers.configuration.ugly_villager_sounds_volume")
				.defineInRange("uglyVillagerSoundsVolumePercent", 100.0D, 0.0D, 200.0D);
	}

	/**
	 * Sounds outside the groxsvillagers namespace keep full volume (1.0), and mod sounds in none
	 * of the three groups get the base 0.5. The checks run in order, so a path starting with
	 * "dumb" is matched before the "ugly_villager" test is reached.
	 */
	public static float getVolumeMultiplier(final Identifier soundId) {
		final String namespace = soundId.getNamespace();
		if (!"groxsvillagers".equals(namespace)) {
			return 1.0F;
		}

		final String path = soundId.getPath();
		if ("villager_scream".equals(path) || "crying_villager_ambient".equals(path)) {
			return percentageToMultiplier(INSTANCE.villagerSoundsVolumePercent.get());
		}

		if (path.startsWith("dumb")) {
			return percentageToMultiplier(INSTANCE.dumbVillagerSoundsVolumePercent.get());
		}

		if (path.startsWith("ugly_villager")) {
			return percentageToMultiplier(INSTANCE.uglyVillagerSoundsVolumePercent.get());
		}

		return (float) BASE_CUSTOM_SOUND_VOLUME;
	}

	private static float percentageToMultiplier(final double percentage) {
		// The percentage scales the base volume rather than full volume. Example: 100% gives 0.5 *
		// 100 / 100 = 0.5, 200% gives 1.0, and 0% gives 0.
		return (float) (BASE_CUSTOM_SOUND_VOLUME * percentage / 100.0D);
	}
}
