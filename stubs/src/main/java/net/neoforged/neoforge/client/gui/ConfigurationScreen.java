// Stand-in for NeoForge's ConfigurationScreen: lists a mod's configs and opens a section screen of value widgets, with undo.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.jspecify.annotations.Nullable;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final SectionFactory sectionFactory;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this(mod, parent, ConfigurationSectionScreen::new);
    }

    public ConfigurationScreen(ModContainer mod, Screen parent, SectionFactory sectionFactory) {
        super(Component.translatable(mod.getModId() + ".configuration.title"));
        this.mod = mod;
        this.sectionFactory = sectionFactory;
    }

    // What pressing a config type's button does: the section screen for that config becomes the current screen.
    public ConfigurationSectionScreen openSection(ModConfig.Type type) {
        ModConfig config = mod.getConfig(type).orElseThrow(() -> new IllegalArgumentException(mod.getModId() + " has no " + type + " config"));
        Component title = Component.translatable(mod.getModId() + ".configuration.section." + type.name().toLowerCase(Locale.ROOT));
        ConfigurationSectionScreen section = sectionFactory.create(this, type, config, title);
        Minecraft.getInstance().setScreen(section);
        return section;
    }

    @FunctionalInterface
    public interface SectionFactory {
        ConfigurationSectionScreen create(Screen parent, ModConfig.Type type, ModConfig config, Component title);
    }

    public static class ConfigurationSectionScreen extends Screen {
        protected final Screen parent;
        protected final ModConfig.Type type;
        protected final ModConfig modConfig;
        protected final UndoManager undoManager = new UndoManager();
        private final Map<String, ModConfigSpec.ValueSpec> specs = new HashMap<>();
        private final List<Element> elements = new ArrayList<>();

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
            super(title);
            this.parent = parent;
            this.type = type;
            this.modConfig = modConfig;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void init() {
            elements.clear();
            for (ModConfigSpec.ConfigValue<?> value : modConfig.getSpec().getValues().values()) {
                String key = value.getPath().get(value.getPath().size() - 1);
                specs.put(key, value.getSpec());
                // Only values whose current value is a Double get an element; booleans, integers,
                // longs, enums, strings and lists are skipped here, whereas NeoForge builds a
                // widget for each of those types too.
                if (value.get() instanceof Double) {
                    ModConfigSpec.ConfigValue<Double> doubleValue = (ModConfigSpec.ConfigValue<Double>) value;
                    Element element = createDoubleValue(key, value.getSpec(), doubleValue::get, doubleValue::set);
                    if (element != null) {
                        elements.add(element);
                    }
                }
            }
        }

        protected @Nullable Element createDoubleValue(String key, ModConfigSpec.ValueSpec spec, Supplier<Double> source, Consumer<Double> target) {
            ModConfigSpec.Range<Double> range = spec.getRange();
            double min = range == null ? 0.0 : range.getMin();
            double max = range == null ? 1.0 : range.getMax();
            OptionInstance.SliderableValueSet<Double> values = OptionInstance.UnitDouble.INSTANCE.xmap(
                    v -> min + v * (max - min), v -> max == min ? 0.0 : (v - min) / (max - min));
            return new Element(getTranslationComponent(key), getTooltipComponent(key, range),
                    new OptionInstance<>(getTranslationKey(key), getTooltip(key, range), (caption, value) -> Component.literal(String.valueOf(value)),
                            values, null, source.get(), newValue -> undoManager.add(v -> {
                                target.accept(v);
                                onChanged(key);
                            }, newValue, v -> {
                                target.accept(v);
                                onChanged(key);
                            }, source.get())));
        }

        protected void onChanged(String key) {
        }

        protected String getTranslationKey(String key) {
            ModConfigSpec.ValueSpec spec = specs.get(key);
            return spec != null && spec.getTranslationKey() != null ? spec.getTranslationKey() : modConfig.getModId() + ".configuration." + key;
        }

        protected Component getTranslationComponent(String key) {
            return Component.translatable(getTranslationKey(key));
        }

        /**
         * The range argument is ignored, so the tooltip is only the translated ".tooltip" key;
         * NeoForge appends the allowed range to it when one is given.
         */
        protected Component getTooltipComponent(String key, ModConfigSpec.@Nullable Range<?> range) {
            return Component.translatable(getTranslationKey(key) + ".tooltip");
        }

        protected <T> OptionInstance.TooltipSupplier<T> getTooltip(String key, ModConfigSpec.@Nullable Range<?> range) {
            Tooltip tooltip = Tooltip.create(getTooltipComponent(key, range));
            return value -> tooltip;
        }

        public List<Element> getElements() {
            return Collections.unmodifiableList(elements);
        }

        public UndoManager getUndoManager() {
            return undoManager;
        }

        // What pressing the Undo button does: the last change is undone and the widgets are built anew.
        public void undo() {
            undoManager.undo();
            init();
        }

        public static class Element {
            private final Component name;
            private @Nullable AbstractWidget widget;
            private final @Nullable OptionInstance<?> option;

            public Element(Component name, Component tooltip, AbstractWidget widget) {
                this(name, tooltip, widget, null);
            }

            public Element(Component name, Component tooltip, OptionInstance<?> option) {
                this(name, tooltip, null, option);
            }

            private Element(Component name, Component tooltip, @Nullable AbstractWidget widget, @Nullable OptionInstance<?> option) {
                this.name = name;
                this.widget = widget;
                this.option = option;
            }

            public Component name() {
                return name;
            }

            // An option becomes its button when the screen lays it out; the same widget is kept afterwards.
            public AbstractWidget getWidget(Options options) {
                if (widget == null && option != null) {
                    widget = option.createButton(options, 0, 0, 150);
                }
                return widget;
            }
        }
    }

    public static final class UndoManager {
        private final Deque<Step<?>> undos = new ArrayDeque<>();

        // Runs the change now and keeps it for undo.
        public <T> void add(Consumer<T> action, T newValue, Consumer<T> undoAction, T oldValue) {
            Step<T> step = new Step<>(action, newValue, undoAction, oldValue);
            step.run();
            undos.push(step);
        }

        public boolean canUndo() {
            return !undos.isEmpty();
        }

        public void undo() {
            if (canUndo()) {
                undos.pop().undo();
            }
        }


        private record Step<T>(Consumer<T> action, T newValue, Consumer<T> undoAction, T oldValue) {
            void run() {
                action.accept(newValue);
            }

            void undo() {
                undoAction.accept(oldValue);
            }
        }
    }
}
