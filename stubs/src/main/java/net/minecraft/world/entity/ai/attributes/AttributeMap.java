// Stand-in for Minecraft's AttributeMap: an entity's current attribute values, starting from its supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, Double> values;

    public AttributeMap(AttributeSupplier supplier) { this.values = new HashMap<>(supplier.values()); }
    public double getValue(Attribute attribute) { return values.getOrDefault(attribute, attribute.getDefaultValue()); }
}
