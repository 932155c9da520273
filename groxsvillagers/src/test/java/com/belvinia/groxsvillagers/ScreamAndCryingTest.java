/*
 * Tests the villager scream, the sobbing of a crying villager and the silencing of vanilla
 * villager sounds. Each test hurts villagers in a fresh flat world, then reads the sounds the
 * level recorded and the textures the villagers render with. The helpers at the bottom deal one
 * point of generic damage, keep the sounds played at an entity's x and z, count screams, and
 * render a villager to read its first drawn texture. playedSounds collects everything the level
 * plays, so tests clear it before checking a single step. The last test races the shared crying
 * map from two threads.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class ScreamAndCryingTest {
    /**
     * Sound ids as strings, compared with the location strings that played() returns.
     */
    private static final String SCREAM = "groxsvillagers:villager_scream";
    private static final String SOB = "groxsvillagers:crying_villager_ambient";

    @Test
    void hurtVillagerScreamsInsteadOfItsHurtSound() {
        ServerLevel level = world();
        Villager villager = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 2.5, 1, 2.5);
        hurt(level, villager);
        // The list holds exactly one entry, so the vanilla hurt sound was replaced rather than
        // played alongside the scream.
        assertEquals(List.of(SCREAM), played(level, villager));
        // The scream is the first sound recorded in this test, so index 0 is the scream; an
        // adult's pitch must fall between 0.8 and 1.2.
        float pitch = level.playedSounds.get(0).pitch();
        assertTrue(pitch >= 0.8F && pitch <= 1.2F, "pitch " + pitch);
    }

    @Test
    void screamCooldownBabyPitchAndWhichVillagersAreHushed() {
        ServerLevel level = world();
        Villager villager = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 2.5, 1, 2.5);
        hurt(level, villager);
        // Thirty ticks after the first scream, a second hit still leaves one scream; one tick
        // later a hit screams again, so the cooldown ends between 30 and 31 ticks.
        TestWorld.tick(level, 30);
        hurt(level, villager);
        assertEquals(1, screams(level, villager));
        TestWorld.tick(level, 1);
        villager.hurtServer(level, level.damageSources().generic(), 2.0F);
        assertEquals(2, screams(level, villager));

        Villager baby = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, -6.5, 1, 2.5);
        baby.setBaby(true);
        hurt(level, baby);
        // Filters by the entity attached to each recorded sound, because the adult's screams are
        // in the same list; a baby's pitch must be 1.3 to 1.7.
        float pitch = level.playedSounds.stream().filter(p -> p.entity() == baby).findFirst().orElseThrow().pitch();
        assertTrue(pitch >= 1.3F && pitch <= 1.7F, "baby pitch " + pitch);

        // The fat villager, a mod type, must scream just like a plain villager.
        FatVillager fat = TestWorld.spawn(level, GroxsVillagers.FAT_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, 8.5, 1, 8.5);
        hurt(level, fat);
        assertEquals(List.of(SCREAM), played(level, fat));
        Villager calm = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 2.5, 1, -2.5);
        // This villager was never hurt. Both hurt sounds are still dropped, the one bound to it
        // and the one played 0.4 blocks off its x, while the refusal sound passes through.
        level.playedSounds.clear();
        level.playSound(null, calm, SoundEvents.VILLAGER_HURT, SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.playSound(null, calm.getX() + 0.4, calm.getY(), calm.getZ(), SoundEvents.VILLAGER_HURT, SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.playSound(null, calm, SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1.0F, 1.0F);
        assertEquals(List.of("minecraft:entity.villager.no"), played(level, null));

        // Dumb, ugly and senior villagers do not scream when hit, and their vanilla hurt sounds
        // are not dropped.
        List<Villager> others = List.of(
                TestWorld.spawn(level, GroxsVillagers.DUMB_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, -8.5, 1, -8.5),
                TestWorld.spawn(level, GroxsVillagers.UGLY_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, 0.5, 1, -8.5),
                TestWorld.spawn(level, GroxsVillagers.SENIOR_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, 8.5, 1, -8.5));
        for (Villager other : others) {
            hurt(level, other);
            assertEquals(0, screams(level, other), other.toString());
            // Clears what the hit played, so the size check counts only the two hurt sounds played
            // by hand.
            level.playedSounds.clear();
            level.playSound(null, other, SoundEvents.VILLAGER_HURT, SoundSource.NEUTRAL, 1.0F, 1.0F);
            level.playSound(null, other.getX(), other.getY(), other.getZ(), SoundEvents.VILLAGER_HURT, SoundSource.NEUTRAL, 1.0F, 1.0F);
            assertEquals(2, level.playedSounds.size(), other.toString());
        }
    }

    @Test
    void hitVillagerCriesAndRendersCrying() {
        ServerLevel level = world();
        Villager villager = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 2.5, 1, 2.5);
        // Before any hit the vanilla texture is drawn; after the hit and one tick the crying
        // texture replaces it.
        assertEquals("minecraft:textures/entity/villager/villager.png", texture(villager));
        hurt(level, villager);
        TestWorld.tick(level, 1);
        assertTrue(GroxsVillagers.isCrying(villager));
        assertEquals("groxsvillagers:textures/entity/crying_villager.png", texture(villager));
    }

    @Test
    void cryingSobsHushesAllButDeathAndStopsAfter300Ticks() {
        ServerLevel level = world();
        Villager villager = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 2.5, 1, 2.5);
        Villager baby = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, -6.5, 1, 2.5);
        baby.setBaby(true);
        // Fixes the villager's random sequence so any draws from it repeat from run to run.
        villager.getRandom().setSeed(42);
        hurt(level, villager);
        hurt(level, baby);
        TestWorld.tick(level, 1);
        assertEquals("groxsvillagers:textures/entity/crying_villager_baby.png", texture(baby));
        level.playedSounds.clear();
        // While the villager cries, ambient and refusal sounds are dropped whether they are bound
        // to it or played 0.4 above it; only the two death sounds reach the list.
        for (SoundEvent sound : List.of(SoundEvents.VILLAGER_AMBIENT, SoundEvents.VILLAGER_NO, SoundEvents.VILLAGER_DEATH)) {
            level.playSound(null, villager, sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
            level.playSound(null, villager.getX(), villager.getY() + 0.4, villager.getZ(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        assertEquals(List.of("minecraft:entity.villager.death", "minecraft:entity.villager.death"), played(level, null));

        // With the tick after the hits, these 299 ticks make 300, and the villager must still be
        // crying after them. Each tick's sounds are checked on their own, and the game time of
        // every sob is kept.
        List<Long> sobs = new ArrayList<>();
        for (int i = 0; i < 299; i++) {
            level.playedSounds.clear();
            TestWorld.tick(level, 1);
            if (played(level, villager).contains(SOB)) {
                sobs.add(level.getGameTime());
            }
        }
        assertTrue(GroxsVillagers.isCrying(villager));
        assertFalse(sobs.isEmpty());
        // Consecutive sobs must be more than 30 ticks apart: sobs at 1040 and 1071 pass, while
        // 1040 and 1070 fail.
        for (int i = 1; i < sobs.size(); i++) {
            assertTrue(sobs.get(i) - sobs.get(i - 1) > 30, sobs.toString());
        }
        level.playedSounds.clear();
        // The 301st tick ends the crying and brings back the vanilla texture; after that no sob
        // plays, and ambient sounds are heard again.
        TestWorld.tick(level, 1);
        assertFalse(GroxsVillagers.isCrying(villager));
        assertEquals("minecraft:textures/entity/villager/villager.png", texture(villager));
        TestWorld.tick(level, 100);
        assertFalse(played(level, villager).contains(SOB));
        level.playSound(null, villager, SoundEvents.VILLAGER_AMBIENT, SoundSource.NEUTRAL, 1.0F, 1.0F);
        assertTrue(played(level, villager).contains("minecraft:entity.villager.ambient"));
    }

    @Test
    void twoThreadsSeeingCryingEndThrowNothing() throws InterruptedException {
        ServerLevel level = world();
        Villager villager = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 2.5, 1, 2.5);
        AtomicReference<RuntimeException> failure = new AtomicReference<>();
        // Both threads put the villager into CRYING_VILLAGERS and call isCrying 200,000 times at
        // the same time. Any RuntimeException is stored and fails the final null check; a later
        // failure overwrites an earlier one.
        Runnable check = () -> {
            try {
                for (int i = 0; i < 200_000; i++) {
                    GroxsVillagers.CRYING_VILLAGERS.put(villager.getUUID(), level.getGameTime());
                    GroxsVillagers.isCrying(villager);
                }
            } catch (RuntimeException e) {
                failure.set(e);
            }
        };
        Thread client = new Thread(check);
        client.start();
        check.run();
        // join waits for the second thread to finish before the check, so a failure in that thread
        // is seen.
        client.join();
        assertNull(failure.get());
    }

    /**
     * Each test gets its own flat world with the game clock set to 1000, so time-based checks
     * start from the same value.
     */
    private static ServerLevel world() {
        ServerLevel level = TestWorld.flat();
        level.setGameTime(1000);
        return level;
    }

    private static void hurt(ServerLevel level, LivingEntity entity) {
        entity.hurtServer(level, level.damageSources().generic(), 1.0F);
    }

    /**
     * Matches exact x and z only and ignores y, so a sound played above an entity still counts as
     * that entity's. A null entity keeps every recorded sound.
     */
    private static List<String> played(Level level, Entity entity) {
        return level.playedSounds.stream().filter(s -> entity == null || s.x() == entity.getX() && s.z() == entity.getZ())
                .map(s -> s.sound().location().toString()).toList();
    }

    private static long screams(Level level, Entity entity) {
        return played(level, entity).stream().filter(SCREAM::equals).count();
    }

    /**
     * Renders at partial tick 0 into a fresh collector and returns the texture of the first
     * submitted node.
     */
    private static String texture(Villager villager) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        Minecraft.getInstance().getEntityRenderDispatcher().render(villager, 0.0F, new PoseStack(), collector);
        return collector.nodes().get(0).texture().toString();
    }
}
