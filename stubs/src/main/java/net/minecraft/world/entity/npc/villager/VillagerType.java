// Stand-in for Minecraft's VillagerType: the biome kinds of villagers, registered under minecraft ids, and the lookup by biome.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class VillagerType {
    public static final ResourceKey<VillagerType> DESERT = register("desert");
    public static final ResourceKey<VillagerType> JUNGLE = register("jungle");
    public static final ResourceKey<VillagerType> PLAINS = register("plains");
    public static final ResourceKey<VillagerType> SAVANNA = register("savanna");
    public static final ResourceKey<VillagerType> SNOW = register("snow");
    public static final ResourceKey<VillagerType> SWAMP = register("swamp");
    public static final ResourceKey<VillagerType> TAIGA = register("taiga");

    private static ResourceKey<VillagerType> register(String name) {
        ResourceKey<VillagerType> key = ResourceKey.create(Registries.VILLAGER_TYPE, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.VILLAGER_TYPE, key, new VillagerType());
        return key;
    }

    // The villager kind of a biome, by the words in the biome's id.
    public static ResourceKey<VillagerType> byBiome(Holder<Biome> biome) {
        // Minecraft looks the biome key up in a fixed table and defaults to plains; this instead
        // matches words in the id, so any biome whose id holds one of these words gets that kind.
        String path = biome.unwrapKey().map(key -> key.identifier().getPath()).orElse("");
        if (path.contains("snow") || path.contains("frozen") || path.contains("ice")) {
            return SNOW;
        }
        if (path.contains("desert") || path.contains("badlands")) {
            return DESERT;
        }
        if (path.contains("jungle")) {
            return JUNGLE;
        }
        if (path.contains("savanna")) {
            return SAVANNA;
        }
        if (path.contains("swamp")) {
            return SWAMP;
        }
        return path.contains("taiga") ? TAIGA : PLAINS;
    }
}
