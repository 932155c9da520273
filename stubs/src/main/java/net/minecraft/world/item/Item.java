// Stand-in for Minecraft's Item: stack size, durability, default components and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final Map<DataComponentType<?>, Object> components;
    private final @Nullable ResourceKey<Item> id;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.components = Map.copyOf(properties.components);
        // A missing id is accepted here; the game's Item constructor throws when setId was never
        // called.
        this.id = properties.id;
    }

    @Override
    public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    Map<DataComponentType<?>, Object> components() { return components; }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public String toString() { return id != null ? id.identifier().toString() : getClass().getSimpleName(); }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private @Nullable ResourceKey<Item> id;
        @Nullable EntityType<?> spawnEggType;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /**
         * Only the food component is set here; the game's food setting also adds a consumable
         * component for eating.
         */
        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }

        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEggType = type;
            return this;
        }
    }
}
