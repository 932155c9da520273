// Stand-in for Minecraft's OptionInstance: a value with caption, tooltip and value set, shown as a slider button.
package net.minecraft.client;

import com.mojang.serialization.Codec;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public final class OptionInstance<T> {
    private final Component caption;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final SliderableValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    /**
     * The codec argument is ignored here, while Minecraft's OptionInstance keeps it to save and
     * load the option.
     */
    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
            SliderableValueSet<T> values, @Nullable Codec<T> codec, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.tooltip = tooltip;
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public T get() {
        return value;
    }

    /**
     * Unlike Minecraft, set does not validate newValue against the value set before storing it.
     */
    public void set(T newValue) {
        if (!Objects.equals(value, newValue)) {
            value = newValue;
            onValueUpdate.accept(newValue);
        }
    }

    public AbstractWidget createButton(Options options, int x, int y, int width) {
        AbstractSliderButton slider = new AbstractSliderButton(x, y, width, 20, Component.empty(), values.toSliderValue(value)) {
            @Override
            protected void updateMessage() {
                setMessage(toString.toString(caption, values.fromSliderValue(this.value)));
            }

            @Override
            protected void applyValue() {
                set(values.fromSliderValue(this.value));
            }
        };
        slider.setTooltip(tooltip.apply(value));
        slider.setMessage(toString.toString(caption, value));
        return slider;
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        @Nullable Tooltip apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface SliderableValueSet<T> {
        double toSliderValue(T value);

        T fromSliderValue(double slider);
    }

    public enum UnitDouble implements SliderableValueSet<Double> {
        INSTANCE;

        @Override
        public double toSliderValue(Double value) {
            return value;
        }

        @Override
        public Double fromSliderValue(double slider) {
            return slider;
        }

        public <R> SliderableValueSet<R> xmap(Function<Double, R> to, Function<R, Double> from) {
            return new SliderableValueSet<>() {
                @Override
                public double toSliderValue(R value) {
                    return UnitDouble.this.toSliderValue(from.apply(value));
                }

                @Override
                public R fromSliderValue(double slider) {
                    return to.apply(UnitDouble.this.fromSliderValue(slider));
                }
            };
        }
    }
}
