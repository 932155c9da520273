package com.belvinia.groxsvillagers;

import net.minecraftforge.common.config.Property;

/**
 * Runtime mirrors of the config-file values from {@link GroxsVillagers#CONFIG}.
 */
public final class GroxsVillagersConfig {

	/** Volume multiplier for villager_scream and crying_villager_ambient sounds. */
	public static float villagerSoundsVolume = 1.0F;

	/** Volume multiplier for all dumb* sounds. */
	public static float dumbVillagerSoundsVolume = 1.0F;

	/**
	 * (Re)reads both volume settings into the fields above and saves the config if it changed.
	 */
	public static void sync() {
		// get() adds a missing entry with default 1.0 and range 0.0 to 2.0, which marks the config
		// as changed.
		Property villagerProp = GroxsVillagers.CONFIG.get(
				"sounds", "villagerSoundsVolume", 1.0,
				"Volume multiplier for villager scream and crying villager ambient sounds.", 0.0, 2.0);
		Property dumbProp = GroxsVillagers.CONFIG.get(
				"sounds", "dumbVillagerSoundsVolume", 1.0,
				"Volume multiplier for all dumb villager sounds.", 0.0, 2.0);

		// The 1.0 fallback applies when the stored value does not parse as a double.
		villagerSoundsVolume = (float) villagerProp.getDouble(1.0);
		dumbVillagerSoundsVolume = (float) dumbProp.getDouble(1.0);

		// Saves only on change, so repeated syncs leave the file untouched.
		if (GroxsVillagers.CONFIG.hasChanged()) {
			GroxsVillagers.CONFIG.save();
		}
	}

	/** Volume multiplier for the given sound path (the part after "groxsvillagers:"). */
	public static float getVolumeMultiplier(String soundPath) {
		// Exact names are checked before the "dumb" prefix; any other path keeps full volume
		// (1.0).
		if (soundPath.equals("villager_scream") || soundPath.equals("crying_villager_ambient")) {
			return villagerSoundsVolume;
		}
		if (soundPath.startsWith("dumb")) {
			return dumbVillagerSoundsVolume;
		}
		return 1.0F;
	}
}
