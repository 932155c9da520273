/*
 * Tests the mod's configuration screen, reached through the same screen factory the mod list uses.
 * Each test sets known config values, opens a section, reads its entries as sliders, and moves
 * them with setValue. It then checks the stored config, the slider labels and undo. The numbers
 * show that each spawn-chance slider ranges from 0 to 100 minus the other three chances, and that
 * volume sliders store whole percents. Entries outside a plain percent range get a plain default
 * widget instead.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    /**
     * These are shared singletons that every test changes, which is why restore runs after each
     * test.
     */
    private static final GroxsVillagersServerConfig SERVER = GroxsVillagersServerConfig.INSTANCE;
    private static final GroxsVillagersClientConfig CLIENT = GroxsVillagersClientConfig.INSTANCE;

    @AfterEach
    void restore() {
        // Puts back the values the tests expect on entry and clears the screen, so the next open
        // starts with no screen shown.
        chances(5, 5, 5, 5);
        CLIENT.villagerSoundsVolumePercent.set(100.0);
        CLIENT.dumbVillagerSoundsVolumePercent.set(100.0);
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void spawnChanceSliderFromTheModListWritesTheConfig() {
        // The other three add up to 10 + 20 + 55 = 85, so the senior slider's top is 15. Its
        // current 5 therefore reads 5%, and moving it to 1.0 stores 15.
        chances(10, 20, 55, 5);
        AbstractSliderButton senior = sliders(open(ModConfig.Type.SERVER)).get(3);
        assertEquals("5%", senior.getMessage().getString());
        senior.setValue(1.0);
        assertEquals(15.0, SERVER.seniorVillagerSpawnChancePercent.get(), 1e-9);
    }

    @Test
    void spawnChanceSlidersAreCappedResyncedAndUndoable() {
        chances(12.5, 25, 50, 0);
        ConfigurationScreen.ConfigurationSectionScreen section = open(ModConfig.Type.SERVER);
        List<AbstractSliderButton> sliders = sliders(section);
        // The fat slider's top is 100 − (12.5 + 50 + 0) = 37.5, so its 25 sits at 25 / 37.5.
        assertEquals(25 / 37.5, sliders.get(1).getValue(), 1e-9);
        sliders.get(3).setValue(1.0);
        // The senior slider's top is 100 − 87.5 = 12.5. Once that is stored the chances total 100,
        // so every slider is refreshed to its maximum, as the next two checks show.
        assertEquals(12.5, SERVER.seniorVillagerSpawnChancePercent.get(), 1e-9);
        assertEquals(List.of("12.5%", "25%", "50%", "12.5%"), labels(section));
        assertEquals(List.of(1.0, 1.0, 1.0, 1.0), sliders.stream().map(AbstractSliderButton::getValue).toList());
        sliders.get(2).setValue(0.5);
        // With senior at 12.5 the ugly slider's top is 100 − 50 = 50, so 0.5 stores 25.
        assertEquals(25.0, SERVER.uglyVillagerSpawnChancePercent.get(), 1e-9);
        sliders.get(1).setValue(0.3337);
        // The fat slider's top is now 50, and 0.3337 × 50 = 16.685, which is stored and shown
        // rounded to one decimal, 16.7.
        assertEquals(16.7, SERVER.fatVillagerSpawnChancePercent.get(), 1e-9);
        assertEquals("16.7%", sliders.get(1).getMessage().getString());
        // The three undos roll back the senior, ugly and fat changes, and the sliders are
        // refreshed to the restored values.
        section.undo();
        section.undo();
        section.undo();
        assertEquals(List.of(12.5, 25.0, 50.0, 0.0), List.of(SERVER.dumbVillagerSpawnChancePercent.get(),
                SERVER.fatVillagerSpawnChancePercent.get(), SERVER.uglyVillagerSpawnChancePercent.get(), SERVER.seniorVillagerSpawnChancePercent.get()));
        assertEquals(25 / 37.5, sliders(section).get(1).getValue(), 1e-9);
        assertEquals(List.of("12.5%", "25%", "50%", "0%"), labels(section));
    }

    @Test
    void volumeSlidersMoveInWholePercentsUndoThroughTheScreenAndOddRangesGetTheDefaultWidget() {
        ConfigurationScreen.ConfigurationSectionScreen section = open(ModConfig.Type.CLIENT);
        AbstractSliderButton villager = sliders(section).get(0);
        assertEquals("100%", villager.getMessage().getString());
        // 0.7554 gives 151, and 0.335 further down gives 67. These fit a 200% top (151.08 and 67)
        // rounded to whole percents.
        villager.setValue(0.7554);
        assertEquals(151.0, CLIENT.villagerSoundsVolumePercent.get());
        assertEquals("151%", villager.getMessage().getString());
        sliders(section).get(1).setValue(0.335);
        section.undo();
        section.undo();
        assertEquals(100.0, CLIENT.villagerSoundsVolumePercent.get());
        assertEquals(List.of("100%", "100%", "100%"), labels(section));
        sliders(section).get(1).setValue(0.335);
        assertEquals(67.0, CLIENT.dumbVillagerSoundsVolumePercent.get());
        // Config and slider both end at 151, so this move changes nothing and must add no undo
        // step. The single undo therefore removes the one recorded change, and nothing is left to
        // undo.
        CLIENT.villagerSoundsVolumePercent.set(151.0);
        sliders(section).get(0).setValue(0.7554);
        section.undo();
        assertFalse(section.getUndoManager().canUndo());

        // A range with a negative lower bound and a range with no width both get the default
        // widget, labelled with the raw value rather than a percent.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.defineInRange("negative", 0.5, -1.0, 1.0);
        builder.defineInRange("empty", 2.0, 2.0, 2.0);
        ModConfig config = new ModConfig(ModConfig.Type.CLIENT, builder.build(), ModLoader.container());
        GroxsVillagersConfigScreen odd = new GroxsVillagersConfigScreen(null, ModConfig.Type.CLIENT, config, Component.empty());
        Minecraft.getInstance().setScreen(odd);
        assertEquals(List.of("0.5", "2.0"), labels(odd));
    }

    /**
     * Builds a flat test world, gets the screen factory from the mod container, opens the
     * requested section and checks that it became the current screen.
     */
    private static ConfigurationScreen.ConfigurationSectionScreen open(ModConfig.Type type) {
        TestWorld.flat();
        IConfigScreenFactory factory = ModLoader.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        ConfigurationScreen screen = (ConfigurationScreen) factory.createScreen(ModLoader.container(), null);
        ConfigurationScreen.ConfigurationSectionScreen section = screen.openSection(type);
        assertSame(section, Minecraft.getInstance().screen);
        return section;
    }

    private static List<AbstractSliderButton> sliders(ConfigurationScreen.ConfigurationSectionScreen section) {
        // Every entry of the sections under test must be a slider; any other widget throws
        // ClassCastException here.
        return section.getElements().stream().map(e -> (AbstractSliderButton) e.getWidget(Minecraft.getInstance().options)).toList();
    }

    private static List<String> labels(ConfigurationScreen.ConfigurationSectionScreen section) {
        return sliders(section).stream().map(s -> s.getMessage().getString()).toList();
    }

    private static void chances(double dumb, double fat, double ugly, double senior) {
        SERVER.dumbVillagerSpawnChancePercent.set(dumb);
        SERVER.fatVillagerSpawnChancePercent.set(fat);
        SERVER.uglyVillagerSpawnChancePercent.set(ugly);
        SERVER.seniorVillagerSpawnChancePercent.set(senior);
    }
}
