// Stand-in for Minecraft's ValueInput: saved values read back from a map, with defaults for missing keys.
package net.minecraft.world.level.storage;

import java.util.Map;
import java.util.Optional;

/**
 * Reads a backing map; a missing key or a value of another type yields the fallback or an empty
 * Optional.
 */
public class ValueInput {
    private final Map<String, Object> values;

    public ValueInput(Map<String, Object> values) { this.values = values; }
    public boolean hasKey(String key) { return values.containsKey(key); }

    public boolean getBooleanOr(String key, boolean fallback) {
        return values.get(key) instanceof Boolean value ? value : fallback;
    }

    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Number value ? value.intValue() : fallback;
    }

    public float getFloatOr(String key, float fallback) {
        return values.get(key) instanceof Number value ? value.floatValue() : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return values.get(key) instanceof Number value ? value.doubleValue() : fallback;
    }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String value ? Optional.of(value) : Optional.empty();
    }
}
