// Stand-in for Minecraft's RegistryAccess: finds registries and their entries through the global registry lookup.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    RegistryAccess BUILT_IN = new RegistryAccess() {
    };

    default <T> Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        Registry<T> registry = Registry.lookup(ResourceKey.createRegistryKey(key.registry()));
        return registry.getOrThrow(key);
    }
}
