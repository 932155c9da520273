/*
 * Shared test helpers. flat() loads the mod for the client side and lays stone at y 0 over x and z
 * from -16 to 16, a 33 by 33 floor that entities spawned at y 1 stand on. spawn() creates an
 * entity, places it and adds it to the level, and tick() steps the level a given number of times.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Loads the mod once as a client and builds a flat stone world for a test.
 */
final class TestWorld {
    private TestWorld() {
    }

    static ServerLevel flat() {
        ModLoader.load(Dist.CLIENT);
        ServerLevel level = new ServerLevel();
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
            }
        }
        return level;
    }

    static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, EntitySpawnReason reason, double x, double y, double z) {
        T entity = type.create(level, reason);
        // Yaw and pitch are zero, so every spawned entity starts facing the same way.
        entity.snapTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }
}
