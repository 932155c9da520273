/*
 * Checks how the client config's three volume percents scale the mod's sounds: one for villager
 * sounds, one for dumb villager sounds and one for ugly villager sounds, while vanilla sounds keep
 * their own volume. CONFIG is a shared singleton, so tests change it only through volumes(), and
 * restore() sets all three back to 100 after each test so no setting leaks into the next one.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SoundVolumeTest {
    private static final GroxsVillagersClientConfig CONFIG = GroxsVillagersClientConfig.INSTANCE;

    @AfterEach
    void restore() {
        volumes(100, 100, 100);
    }

    @Test
    void screamPlaysAtTheConfiguredVolume() {
        ServerLevel level = TestWorld.flat();
        level.setGameTime(1000);
        // At 150 percent for villager sounds, the scream is the only sound recorded and plays at
        // 0.75.
        volumes(150, 100, 100);
        Villager villager = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 2.5, 1, 2.5);
        villager.hurtServer(level, level.damageSources().generic(), 1.0F);
        assertEquals(1, level.playedSounds.size());
        assertEquals(0.75F, level.playedSounds.get(0).volume(), 1e-6);
    }

    @Test
    void eachGroupHasItsOwnVolumeAndOtherSoundsKeepTheirs() {
        ServerLevel level = TestWorld.flat();
        volumes(200, 0, 50);
        List<SoundEvent> sounds = List.of(GroxsVillagers.VILLAGER_SCREAM.get(), GroxsVillagers.CRYING_VILLAGER_AMBIENT.get(),
                GroxsVillagers.DUMB_VILLAGER_TAPE.get(), GroxsVillagers.DUMB_VILLAGER_AMBIENT.get(), GroxsVillagers.UGLY_VILLAGER_SOUND.get(),
                SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(GroxsVillagers.MODID, "fat_villager_push")),
                SoundEvents.VILLAGER_NO);
        // Each sound plays at the same spot with volume 1.0, and the expected volumes follow the
        // list's order. The two dumb sounds are silenced by their 0 setting, and the last entry
        // shows a vanilla sound left unchanged.
        for (SoundEvent sound : sounds) {
            level.playSound(null, 0.5, 1, 0.5, sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        assertEquals(List.of(1.0F, 1.0F, 0.0F, 0.0F, 0.25F, 0.5F, 1.0F), level.playedSounds.stream().map(Level.PlayedSound::volume).toList());
    }

    private static void volumes(double villager, double dumb, double ugly) {
        CONFIG.villagerSoundsVolumePercent.set(villager);
        CONFIG.dumbVillagerSoundsVolumePercent.set(dumb);
        CONFIG.uglyVillagerSoundsVolumePercent.set(ugly);
    }
}
