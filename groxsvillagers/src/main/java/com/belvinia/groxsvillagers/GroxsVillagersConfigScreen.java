/*
 * Replaces the standard double-valued config entries with percentage sliders that snap to a step
 * and show labels such as "5%" or "12.5%". Only ranges that are non-negative with max above min
 * get these sliders, and any other range falls back to the parent screen. The four spawn chance
 * keys get a LinkedSpawnChanceSlider whose upper bound shrinks to what the other three server
 * chances leave of 100%. Each linked slider is kept in a map, so a change to one re-syncs all of
 * them. Every change goes through the undo manager, so undo and redo also write the config and
 * refresh the linked sliders.
 */
package com.belvinia.groxsvillagers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jspecify.annotations.Nullable;

public final class GroxsVillagersConfigScreen extends ConfigurationScreen.ConfigurationSectionScreen {

	/**
	 * Keyed by config key and filled only as createDoubleValue builds spawn chance sliders.
	 * synchronizeSpawnChanceSliders reads it after each spawn chance change.
	 */
	private final Map<String, LinkedSpawnChanceSlider> spawnChanceSliders = new HashMap<>();

	public GroxsVillagersConfigScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
		super(parent, type, modConfig, title);
	}

	@Override
	@Nullable
	protected Element createDoubleValue(String key, ModConfigSpec.ValueSpec spec, Supplier<Double> source, Consumer<Double> target) {
		ModConfigSpec.Range<Double> range = spec.getRange();

		if (range != null && range.getMin() >= 0 && range.getMax() > range.getMin()) {
			double min = range.getMin();
			double max = range.getMax();
			// Ranges up to 100 use a step of 0.1, and wider ranges such as 0 to 200 use a step of
			// 1.
			double step = max <= 100 ? 0.1 : 1;

			if (isSpawnChanceKey(key)) {
				LinkedSpawnChanceSlider slider = new LinkedSpawnChanceSlider(key, min, max, step, source, target, getEffectiveMaximum(key, max));
				spawnChanceSliders.put(key, slider);

				return new Element(getTranslationComponent(key), getTooltipComponent(key, null), slider);
			}

			// Maps the slider's 0 to 1 position onto the configured range and back. Example: with
			// min 0 and max 200, position 0.537 gives 107.4, which rounds to 107 at step 1.
			OptionInstance.SliderableValueSet<Double> values = OptionInstance.UnitDouble.INSTANCE.xmap(
					v -> roundToStep(min + v * (max - min), step),
					v -> (v - min) / (max - min));

			return new Element(getTranslationComponent(key), getTooltipComponent(key, null),
					new OptionInstance<>(getTranslationKey(key), getTooltip(key, null), (caption, value) -> Component.literal(formatPercentage(value)), values, null, source.get(), newValue -> {
						// Records an undo step only on a real change. The forward action applies
						// newValue, and the undo action restores the value read before the change,
						// each calling onChanged.
						if (!newValue.equals(source.get())) {
							undoManager.add(value -> {
								target.accept(value);
								onChanged(key);
							}, newValue, value -> {
								target.accept(value);
								onChanged(key);
							}, source.get());
						}
					}));
		}

		return super.createDoubleValue(key, spec, source, target);
	}

	private static boolean isSpawnChanceKey(String key) {
		return "dumbVillagerSpawnChancePercent".equals(key)
				|| "fatVillagerSpawnChancePercent".equals(key)
				|| "uglyVillagerSpawnChancePercent".equals(key)
				|| "seniorVillagerSpawnChancePercent".equals(key);
	}

	// Caps a spawn chance so that together with the other three chances it stays within 100%.
	private static Supplier<Double> getEffectiveMaximum(String key, double configuredMaximum) {
		// The supplier is evaluated on every read, so the cap follows the current server values.
		// Example: with fat, ugly and senior at 5 each, dumb gets min(100, 85) = 85. If the others
		// add up to more than 100 the result goes negative, and currentMaximum clamps it up to
		// min.
		return () -> {
			double usedChance = switch (key) {
				case "dumbVillagerSpawnChancePercent" -> GroxsVillagersServerConfig.INSTANCE.fatVillagerSpawnChancePercent.get()
						+ GroxsVillagersServerConfig.INSTANCE.uglyVillagerSpawnChancePercent.get()
						+ GroxsVillagersServerConfig.INSTANCE.seniorVillagerSpawnChancePercent.get();

				case "fatVillagerSpawnChancePercent" -> GroxsVillagersServerConfig.INSTANCE.dumbVillagerSpawnChancePercent.get()
						+ GroxsVillagersServerConfig.INSTANCE.uglyVillagerSpawnChancePercent.get()
						+ GroxsVillagersServerConfig.INSTANCE.seniorVillagerSpawnChancePercent.get();

				case "uglyVillagerSpawnChancePercent" -> GroxsVillagersServerConfig.INSTANCE.dumbVillagerSpawnChancePercent.get()
						+ GroxsVillagersServerConfig.INSTANCE.fatVillagerSpawnChancePercent.get()
						+ GroxsVillagersServerConfig.INSTANCE.seniorVillagerSpawnChancePercent.get();

				case "seniorVillagerSpawnChancePercent" -> GroxsVillagersServerConfig.INSTANCE.dumbVillagerSpawnChancePercent.get()
						+ GroxsVillagersServerConfig.INSTANCE.fatVillagerSpawnChancePercent.get()
						+ GroxsVillagersServerConfig.INSTANCE.uglyVillagerSpawnChancePercent.get();

				default -> 0.0;
			};

			return Math.min(configuredMaximum, 100.0 - usedChance);
		};
	}

	private void synchronizeSpawnChanceSliders() {
		spawnChanceSliders.values().forEach(LinkedSpawnChanceSlider::synchronizeWithConfig);
	}

	private static double roundToStep(double value, double step) {
		return Math.round(value / step) * step;
	}

	private static String formatPercentage(double value) {
		// Values within 0.0001 of a whole number print with no decimals. Example: 5.0 shows "5%"
		// and 12.5 shows "12.5%".
		if (Math.abs(value - Math.rint(value)) < 0.0001) {
			return String.format(Locale.ROOT, "%.0f%%", value);
		}

		return String.format(Locale.ROOT, "%.1f%%", value);
	}

	private final class LinkedSpawnChanceSlider extends AbstractSliderButton {

		private final String key;
		private final double min;
		private final double configuredMax;
		private final double step;
		private final Supplier<Double> source;
		private final Consumer<Double> target;
		private final Supplier<Double> effectiveMaximum;

		private LinkedSpawnChanceSlider(
				String key,
				double min,
				double configuredMax,
				double step,
				Supplier<Double> source,
				Consumer<Double> target,
				Supplier<Double> effectiveMaximum
		) {
			// Starts at position 0 with an empty label. synchronizeWithConfig below sets the real
			// knob position and text.
			super(0, 0, 150, 20, Component.empty(), 0.0);

			this.key = key;
			this.min = min;
			this.configuredMax = configuredMax;
			this.step = step;
			this.source = source;
			this.target = target;
			this.effectiveMaximum = effectiveMaximum;

			setTooltip(Tooltip.create(getTooltipComponent(key, null)));
			synchronizeWithConfig();
		}

		@Override
		protected void updateMessage() {
			setMessage(Component.literal(formatPercentage(valueFromSlider())));
		}

		@Override
		protected void applyValue() {
			double newValue = valueFromSlider();
			double oldValue = source.get();

			// The tolerance keeps an undo step from being recorded when rounding only shifts the
			// value by a tiny amount.
			if (Math.abs(newValue - oldValue) > 0.0001) {
				undoManager.add(value -> setConfigValue(value), newValue, value -> setConfigValue(value), oldValue);
			}
		}

		private void setConfigValue(double value) {
			target.accept(value);
			onChanged(key);
			// Changing one spawn chance moves the caps of the other three, so every linked slider
			// is repositioned against its new maximum.
			synchronizeSpawnChanceSliders();
		}

		private double valueFromSlider() {
			double currentMax = currentMaximum();
			// The position is scaled against the current cap, not the configured max, so the same
			// knob position stands for different values as the other chances change. Example: with
			// a cap of 85, position 0.5 gives 42.5.
			double result = roundToStep(min + value * (currentMax - min), step);
			return Mth.clamp(result, min, currentMax);
		}

		private double currentMaximum() {
			return Mth.clamp(effectiveMaximum.get(), min, configuredMax);
		}

		private void synchronizeWithConfig() {
			double currentMax = currentMaximum();
			double currentValue = Mth.clamp(source.get(), min, currentMax);
			// When the cap equals min the range is empty, so the knob is set to 0 to avoid
			// dividing by zero.
			this.value = currentMax == min ? 0.0 : (currentValue - min) / (currentMax - min);
			updateMessage();
		}
	}
}
