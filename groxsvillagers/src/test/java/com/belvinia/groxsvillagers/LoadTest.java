/*
 * Checks that bringing up a test world loads the mod and registers everything it declares. It
 * checks the number of entries in the mod's namespace in several registries, the fat villager's
 * default max health, the senior villager's spawn placement, creative tab contents, the control
 * payload type, both configs and the config screen extension. count() keeps ids whose namespace
 * equals MODID. entries() gathers the items from every posted BuildCreativeModeTabContentsEvent
 * for one tab.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void loadingRegistersEverythingTheModDeclares() {
        // Called only so that the mod gets loaded; the returned level is not used.
        TestWorld.flat();
        assertEquals(4, count(BuiltInRegistries.ENTITY_TYPE.keySet()));
        assertEquals(5, count(BuiltInRegistries.ITEM.keySet()));
        assertEquals(8, count(BuiltInRegistries.SOUND_EVENT.keySet()));
        assertEquals(1, count(NeoForgeRegistries.ATTACHMENT_TYPES.keySet()));
        assertEquals(1, count(BuiltInRegistries.DATA_COMPONENT_TYPE.keySet()));
        assertEquals(60.0, DefaultAttributes.getSupplier(GroxsVillagers.FAT_VILLAGER.get()).getBaseValue(Attributes.MAX_HEALTH));
        assertEquals(SpawnPlacementTypes.ON_GROUND, SpawnPlacements.getPlacementType(GroxsVillagers.SENIOR_VILLAGER.get()));
        assertEquals(List.of(GroxsVillagers.DUCT_TAPE.get()), entries(CreativeModeTabs.INGREDIENTS));
        // Four spawn egg entries, matching the four entity types counted above.
        assertEquals(4, entries(CreativeModeTabs.SPAWN_EGGS).size());
        // No result is checked, so this line fails the test only if registering the payload type
        // throws.
        PayloadRegistrar.serverbound(FatVillagerControlPayload.TYPE);
        assertTrue(ModLoader.container().getConfig(ModConfig.Type.CLIENT).isPresent());
        assertTrue(ModLoader.container().getConfig(ModConfig.Type.SERVER).isPresent());
        assertTrue(ModLoader.container().getCustomExtension(IConfigScreenFactory.class).isPresent());
    }

    private static long count(java.util.Set<net.minecraft.resources.Identifier> ids) {
        // Filters by namespace so that vanilla and other registered entries are left out of the
        // counts.
        return ids.stream().filter(id -> id.getNamespace().equals(GroxsVillagers.MODID)).count();
    }

    private static List<Item> entries(net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> tab) {
        return ModLoader.posted(BuildCreativeModeTabContentsEvent.class).stream()
                .filter(event -> event.getTabKey() == tab).flatMap(event -> event.getEntries().stream()).toList();
    }
}
