/*
 * Builds the client config once, in a static block, and exposes both the built spec and the
 * instance holding its values. The constructor defines two volume multipliers, each ranging 0 to 2
 * with a default of 1.0, under a "sounds" section. getVolumeMultiplier reads these values on every
 * call, so values set elsewhere take effect on the next lookup.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

// Client-only config for per-sound volume multipliers. These stack with Minecraft's own
// Friendly Creatures volume slider.
public final class GroxsVillagersClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final GroxsVillagersClientConfig INSTANCE;

    static {
        // configure runs the private constructor on a fresh builder, so every value is defined
        // before the spec is built, and returns both.
        Pair<GroxsVillagersClientConfig, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder()
            .configure(GroxsVillagersClientConfig::new);
        SPEC = specPair.getRight();
        INSTANCE = specPair.getLeft();
    }

    public final ForgeConfigSpec.DoubleValue villagerSoundsVolume;
    public final ForgeConfigSpec.DoubleValue dumbVillagerSoundsVolume;

    private GroxsVillagersClientConfig(ForgeConfigSpec.Builder builder) {
        // Values defined between push and pop are keyed inside this section, for example
        // sounds.villagerSoundsVolume; the pop must match it.
        builder.comment("Volume multipliers for this mod's sounds. These stack with the vanilla Friendly Creatures volume slider.")
            .push("sounds");

        this.villagerSoundsVolume = builder
            .comment("Volume multiplier for villager scream and crying villager ambient sounds.")
            .translation("groxsvillagers.configuration.villager_sounds_volume")
            .defineInRange("villagerSoundsVolume", 1.0D, 0.0D, 2.0D);

        this.dumbVillagerSoundsVolume = builder
            .comment("Volume multiplier for all dumb villager sounds.")
            .translation("groxsvillagers.configuration.dumb_villager_sounds_volume")
            .defineInRange("dumbVillagerSoundsVolume", 1.0D, 0.0D, 2.0D);

        builder.pop();
    }

    // Returns the configured multiplier for one of this mod's sounds, chosen by the path of its sound ID.
    // Returns 1.0 for any sound this mod does not configure.
    public static float getVolumeMultiplier(ResourceLocation soundId) {
        // The value from m_135827_ must equal "groxsvillagers", or the sound keeps its volume.
        if (!"groxsvillagers".equals(soundId.m_135827_())) {
            return 1.0F;
        }
        String path = soundId.m_135815_();
        // Only these two exact paths use the shared multiplier.
        if ("villager_scream".equals(path) || "crying_villager_ambient".equals(path)) {
            return INSTANCE.villagerSoundsVolume.get().floatValue();
        }
        // This is a plain prefix test with no separator required, so any remaining path starting
        // with "dumb" matches.
        if (path.startsWith("dumb")) {
            return INSTANCE.dumbVillagerSoundsVolume.get().floatValue();
        }
        return 1.0F;
    }
}
