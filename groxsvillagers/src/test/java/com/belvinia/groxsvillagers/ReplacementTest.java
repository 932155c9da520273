/*
 * Tests that villagers joining a level are replaced by one of four mod types, depending on a roll
 * from the villager's own random and the configured percentage chances. villager() seeds that
 * random so its first double lands within 0.005 of the wanted roll. only() checks that exactly one
 * entity is left after the join. Chances are set on the shared server config instance, which
 * outlives a single test, so restore() resets all four to 5 after each test.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReplacementTest {
    private static final GroxsVillagersServerConfig CONFIG = GroxsVillagersServerConfig.INSTANCE;

    @AfterEach
    void restore() {
        // Resets all four chances to 5 after each test so that one test's config does not affect
        // the next.
        chances(5, 5, 5, 5);
    }

    @Test
    void naturalVillagerIsReplacedKeepingItsLooks() {
        ServerLevel level = TestWorld.flat();
        // A 10% dumb chance puts the 0.05 roll in the first band, [0, 0.10), so the villager
        // becomes a DumbVillager.
        chances(10, 5, 5, 5);
        Villager villager = villager(level, EntitySpawnReason.NATURAL, 0.05, false);
        villager.setVillagerData(villager.getVillagerData().withProfession(BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.FARMER)));
        villager.setCustomName(Component.literal("Bob"));
        level.addFreshEntity(villager);
        Entity joined = only(level);
        assertTrue(joined instanceof DumbVillager);
        DumbVillager dumb = (DumbVillager) joined;
        // Position, yaw and pitch match the snapTo values in villager(), so the replacement keeps
        // the spot and facing.
        assertEquals(List.of(3.5, 1.0, 4.5, 90.0F, 10.0F), List.of(dumb.getX(), dumb.getY(), dumb.getZ(), dumb.getYRot(), dumb.getXRot()));
        assertEquals(villager.getVillagerData(), dumb.getVillagerData());
        assertEquals("Bob", dumb.getCustomName().getString());
        assertFalse(dumb.isBaby());
    }

    @Test
    void rollPicksTheStackedBandAndSomeVillagersAreKept() {
        // The bands stack in the order dumb, fat, ugly, senior. With 10/5/5/5 they are [0, 0.10),
        // [0.10, 0.15), [0.15, 0.20) and [0.20, 0.25), and 0.30 falls past all of them, so the
        // villager is kept.
        chances(10, 5, 5, 5);
        assertReplaced(0.12, false, EntitySpawnReason.NATURAL, FatVillager.class);
        assertReplaced(0.17, false, EntitySpawnReason.STRUCTURE, UglyVillager.class);
        assertReplaced(0.22, false, EntitySpawnReason.BREEDING, SeniorVillager.class);
        assertReplaced(0.30, false, EntitySpawnReason.NATURAL, Villager.class);
        // A baby at 0.22 stays a villager, while a baby at 0.12 becomes a baby FatVillager.
        assertReplaced(0.22, true, EntitySpawnReason.NATURAL, Villager.class);
        // Spawn-egg and dispenser reasons are never replaced, even with a roll inside the dumb
        // band.
        assertReplaced(0.02, false, EntitySpawnReason.SPAWN_ITEM_USE, Villager.class);
        assertReplaced(0.02, false, EntitySpawnReason.DISPENSER, Villager.class);
        Entity baby = assertReplaced(0.12, true, EntitySpawnReason.NATURAL, FatVillager.class);
        assertTrue(((FatVillager) baby).isBaby());

        ServerLevel level = TestWorld.flat();
        // Entities added as legacy chunk entities are kept as the same instance, even with a roll
        // inside the dumb band.
        Villager saved = villager(level, EntitySpawnReason.NATURAL, 0.02, false);
        level.addLegacyChunkEntities(Stream.of(saved));
        assertSame(saved, only(level));
    }

    @Test
    void chancesAreCappedByWhatEarlierTypesLeave() {
        // Each chance is capped by what earlier types leave. At 30/30/30/30 senior gets 1 - 0.9 =
        // 0.1. At 95/10/10/10 fat gets 0.05 and ugly and senior get 0.
        chances(30, 30, 30, 30);
        assertEquals(List.of(0.3, 0.3, 0.3, 0.1), List.of(round(GroxsVillagersServerConfig.getDumbVillagerSpawnChance()),
                round(GroxsVillagersServerConfig.getFatVillagerSpawnChance()), round(GroxsVillagersServerConfig.getUglyVillagerSpawnChance()),
                round(GroxsVillagersServerConfig.getSeniorVillagerSpawnChance())));
        chances(95, 10, 10, 10);
        assertEquals(List.of(0.95, 0.05, 0.0, 0.0), List.of(round(GroxsVillagersServerConfig.getDumbVillagerSpawnChance()),
                round(GroxsVillagersServerConfig.getFatVillagerSpawnChance()), round(GroxsVillagersServerConfig.getUglyVillagerSpawnChance()),
                round(GroxsVillagersServerConfig.getSeniorVillagerSpawnChance())));
    }

    /**
     * Uses a new flat level for each call, so earlier calls leave no entities behind.
     */
    private static Entity assertReplaced(double roll, boolean baby, EntitySpawnReason reason, Class<?> expected) {
        ServerLevel level = TestWorld.flat();
        level.addFreshEntity(villager(level, reason, roll, baby));
        Entity joined = only(level);
        assertSame(expected, joined.getClass(), "roll " + roll + " " + reason);
        return joined;
    }

    // A villager whose random yields a first double within 0.005 of the roll.
    private static Villager villager(ServerLevel level, EntitySpawnReason reason, double roll, boolean baby) {
        Villager villager = EntityType.VILLAGER.create(level, reason);
        villager.snapTo(3.5, 1.0, 4.5, 90.0F, 10.0F);
        villager.setBaby(baby);
        long seed = 0;
        // Searches seeds upwards from 0 until java.util.Random's first nextDouble is within 0.005
        // of the roll; for roll 0.30 any value in 0.295 to 0.305 is accepted. That margin keeps
        // the test rolls clear of the band edges.
        while (Math.abs(new Random(seed).nextDouble() - roll) > 0.005) {
            seed++;
        }
        villager.getRandom().setSeed(seed);
        return villager;
    }

    private static Entity only(ServerLevel level) {
        assertEquals(1, level.getAllEntities().size());
        return level.getAllEntities().get(0);
    }

    private static double round(double value) {
        // Rounds to three decimals to hide floating-point noise; for example 0.30000000000000004
        // becomes 0.3.
        return Math.round(value * 1000) / 1000.0;
    }

    private static void chances(double dumb, double fat, double ugly, double senior) {
        // The values are percentages; the getters checked above return fractions, for example 30
        // gives 0.3.
        CONFIG.dumbVillagerSpawnChancePercent.set(dumb);
        CONFIG.fatVillagerSpawnChancePercent.set(fat);
        CONFIG.uglyVillagerSpawnChancePercent.set(ugly);
        CONFIG.seniorVillagerSpawnChancePercent.set(senior);
    }
}
