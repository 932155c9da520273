/*
 * Lays out two sliders and a Done button. Each slider writes its multiplier into the client config
 * as soon as it moves. Done saves the spec and returns to the screen that opened this one.
 */
package com.belvinia.groxsvillagers;

import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// In-game settings screen for this mod's per-sound volume multipliers. It only writes this mod's own client
// config values.
@OnlyIn(Dist.CLIENT)
public class GroxsVillagersConfigScreen extends Screen {
    private final Screen parent;

    public GroxsVillagersConfigScreen(Screen parent) {
        super(Component.m_237113_("Grox's Villagers"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Layout starts at a quarter of f_96544_, moves down 24 between the sliders and 32 before
        // the button.
        int y = this.f_96544_ / 4;
        this.m_142416_(createVolumeSlider(Component.m_237115_("groxsvillagers.configuration.villager_sounds_volume"),
            GroxsVillagersClientConfig.INSTANCE.villagerSoundsVolume.get(),
            value -> GroxsVillagersClientConfig.INSTANCE.villagerSoundsVolume.set(value), 20, y, this.f_96543_ - 40));
        y += 24;
        this.m_142416_(createVolumeSlider(Component.m_237115_("groxsvillagers.configuration.dumb_villager_sounds_volume"),
            GroxsVillagersClientConfig.INSTANCE.dumbVillagerSoundsVolume.get(),
            value -> GroxsVillagersClientConfig.INSTANCE.dumbVillagerSoundsVolume.set(value), 20, y, this.f_96543_ - 40));
        y += 32;
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> {
            // The spec is saved before leaving, so the values set by the sliders are stored along
            // with it.
            GroxsVillagersClientConfig.SPEC.save();
            this.f_96541_.m_91152_(this.parent);
        }).m_252987_(this.f_96543_ / 2 - 100, y, 200, 20).m_253136_());
    }

    // The slider runs from 0 to 1 and maps to a multiplier from 0 to 2.
    private static AbstractSliderButton createVolumeSlider(Component label, double current, DoubleConsumer onChange, int x, int y, int width) {
        // The starting position is the stored multiplier halved, so 1.5 gives 0.75.
        return new AbstractSliderButton(x, y, width, 20, label, current / 2.0D) {
            {
                // Called here so the label shows the percentage before the slider is first moved.
                this.m_5695_();
            }

            @Override
            protected void m_5695_() {
                // The label shows the multiplier as a percentage, so a position of 0.75 reads
                // "150%".
                this.m_93666_(label.m_6881_().m_130946_(String.format(": %.0f%%", this.f_93577_ * 200.0D)));
            }

            @Override
            protected void m_5697_() {
                // Doubling maps the position back into the config's 0 to 2 range, so 0.75 is
                // stored as 1.5.
                onChange.accept(this.f_93577_ * 2.0D);
            }
        };
    }
}
