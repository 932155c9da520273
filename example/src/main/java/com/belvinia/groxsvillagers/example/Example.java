/*
 * Runs the mod outside a game to show what it adds. It loads the mod as a client, then lists every
 * groxsvillagers key in the entity type, item and sound registries. Next it lays a 33 by 33 stone
 * floor at y 0, adds a player and spawns ten villagers with the NATURAL reason. After ticking the
 * level 100 times it prints each remaining villager's registry key, position and baby flag.
 */
package com.belvinia.groxsvillagers.example;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Plays the host: loads the mod as a client, lets ten natural villagers join a flat world and
 * prints what the mod registered and what each villager became.
 */
public class Example {
    public static void main(String[] args) {
        ModLoader.load(Dist.CLIENT);
        print("entity types", BuiltInRegistries.ENTITY_TYPE);
        print("items", BuiltInRegistries.ITEM);
        print("sounds", BuiltInRegistries.SOUND_EVENT);

        ServerLevel level = new ServerLevel();
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
            }
        }
        Player player = new Player(level);
        player.setPos(0.5, 1.0, 0.5);
        level.addFreshEntity(player);

        // A fixed seed sequence reseeds each villager's own random before it joins the level, so
        // its random draws repeat from run to run.
        Random seeds = new Random(20261217L);
        for (int i = 0; i < 10; i++) {
            Villager villager = EntityType.VILLAGER.create(level, EntitySpawnReason.NATURAL);
            villager.getRandom().setSeed(seeds.nextLong());
            // x runs from -13.5 (i = 0) to 13.5 (i = 9) in steps of 3, at z 4.5 and y 1.0 just
            // above the stone, so every villager starts inside the floor's -16..16 range.
            villager.snapTo(i * 3 - 13.5, 1.0, 4.5, 0.0F, 0.0F);
            level.addFreshEntity(villager);
        }
        for (int tick = 0; tick < 100; tick++) {
            level.tick();
        }

        System.out.println("After " + level.getGameTime() + " ticks:");
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Villager villager) {
                // The key is read from each entity's own type rather than from
                // EntityType.VILLAGER, so the printout shows what type the entity actually has.
                System.out.printf("  %-30s at %6.2f %5.2f %6.2f%s%n", BuiltInRegistries.ENTITY_TYPE.getKey(villager.getType()),
                        villager.getX(), villager.getY(), villager.getZ(), villager.isBaby() ? " (baby)" : "");
            }
        }
    }

    /**
     * Only the header is printed when no key in the registry has the groxsvillagers namespace.
     */
    private static void print(String what, Registry<?> registry) {
        System.out.println("Registered " + what + ":");
        for (Identifier id : registry.keySet()) {
            if (id.getNamespace().equals("groxsvillagers")) {
                System.out.println("  " + id);
            }
        }
    }
}
