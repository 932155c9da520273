// Stand-in for Minecraft's Biomes: a few vanilla biome keys, registered so that a level can hold a keyed biome holder.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    /**
     * A static registry of empty biomes; the game loads biomes from data and its Biomes class
     * holds only keys.
     */
    public static final Registry<Biome> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("worldgen/biome")));
    public static final ResourceKey<Biome> PLAINS = register("plains");
    public static final ResourceKey<Biome> DESERT = register("desert");
    public static final ResourceKey<Biome> JUNGLE = register("jungle");
    public static final ResourceKey<Biome> SAVANNA = register("savanna");
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains");
    public static final ResourceKey<Biome> SWAMP = register("swamp");
    public static final ResourceKey<Biome> TAIGA = register("taiga");

    private Biomes() { }

    private static ResourceKey<Biome> register(String name) {
        ResourceKey<Biome> key = ResourceKey.create(REGISTRY.key(), Identifier.withDefaultNamespace(name));
        Registry.register(REGISTRY, key, new Biome());
        return key;
    }
}
