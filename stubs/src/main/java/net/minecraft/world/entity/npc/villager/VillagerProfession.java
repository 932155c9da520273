// Stand-in for Minecraft's VillagerProfession: the professions, registered under minecraft ids.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class VillagerProfession {
    public static final ResourceKey<VillagerProfession> NONE = register("none");
    public static final ResourceKey<VillagerProfession> ARMORER = register("armorer");
    public static final ResourceKey<VillagerProfession> BUTCHER = register("butcher");
    public static final ResourceKey<VillagerProfession> CARTOGRAPHER = register("cartographer");
    public static final ResourceKey<VillagerProfession> CLERIC = register("cleric");
    public static final ResourceKey<VillagerProfession> FARMER = register("farmer");
    public static final ResourceKey<VillagerProfession> FISHERMAN = register("fisherman");
    public static final ResourceKey<VillagerProfession> FLETCHER = register("fletcher");
    public static final ResourceKey<VillagerProfession> LEATHERWORKER = register("leatherworker");
    public static final ResourceKey<VillagerProfession> LIBRARIAN = register("librarian");
    public static final ResourceKey<VillagerProfession> MASON = register("mason");
    public static final ResourceKey<VillagerProfession> NITWIT = register("nitwit");
    public static final ResourceKey<VillagerProfession> SHEPHERD = register("shepherd");
    public static final ResourceKey<VillagerProfession> TOOLSMITH = register("toolsmith");
    public static final ResourceKey<VillagerProfession> WEAPONSMITH = register("weaponsmith");

    private static ResourceKey<VillagerProfession> register(String name) {
        ResourceKey<VillagerProfession> key = ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, key, new VillagerProfession());
        return key;
    }
}
