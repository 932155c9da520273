// Stand-in for Minecraft's ValueOutput: saved values written into a map.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes straight into a map, in insertion order by default, which values() hands out as is.
 */
public class ValueOutput {
    private final Map<String, Object> values;

    public ValueOutput() { this(new LinkedHashMap<>()); }
    public ValueOutput(Map<String, Object> values) { this.values = values; }
    public Map<String, Object> values() { return values; }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }

}
