// Stand-in for Minecraft's Items: the vanilla items the mod and the world use, registered under minecraft ids.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item BEDROCK = block(Blocks.BEDROCK);
    public static final Item SNOW = block(Blocks.SNOW);
    public static final Item RED_BED = register("red_bed", p -> new BedItem(Blocks.RED_BED, p), new Item.Properties().stacksTo(1));
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238));
    /**
     * Plain items here, so neither bucket picks up or places fluid as the game's bucket items do.
     */
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", Item::new, new Item.Properties().stacksTo(1));
    public static final Item BOWL = register("bowl", Item::new, new Item.Properties());
    public static final Item BREAD = register("bread", Item::new, new Item.Properties().food(new FoodProperties(5, 6.0F)));
    public static final Item APPLE = register("apple", Item::new, new Item.Properties().food(new FoodProperties(4, 2.4F)));
    public static final Item MUSHROOM_STEW = stew("mushroom_stew");
    public static final Item BEETROOT_SOUP = stew("beetroot_soup");
    public static final Item RABBIT_STEW = stew("rabbit_stew");
    public static final Item SUSPICIOUS_STEW = stew("suspicious_stew");

    private Items() { }

    /**
     * Eating stew leaves no bowl here, and suspicious stew is not always edible as it is in the
     * game.
     */
    private static Item stew(String name) {
        return register(name, Item::new, new Item.Properties().stacksTo(1).food(new FoodProperties(6, 7.2F)));
    }

    private static Item block(Block block) {
        return register(block.getName(), p -> new BlockItem(block, p), new Item.Properties());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
