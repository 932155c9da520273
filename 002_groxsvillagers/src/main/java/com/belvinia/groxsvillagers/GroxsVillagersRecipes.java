package com.belvinia.groxsvillagers;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.GameRegistry;

/**
 * Crafting recipes for the Grox's Villagers mod.
 */
public final class GroxsVillagersRecipes {

	private GroxsVillagersRecipes() {
	}

	/**
	 * Registers this mod's crafting recipes: one duct tape from a shapeless combination of
	 * two ingredients.
	 */
	public static void register() {
		// Shapeless, so the two ingredients may sit in any grid slots; the second matches only
		// metadata 0 of its item.
		GameRegistry.addShapelessRecipe(
				new ResourceLocation("groxsvillagers", "duct_tape"),
				null,
				new ItemStack(GroxsVillagers.DUCT_TAPE),
				Ingredient.func_193368_a(new Item[] { Items.field_191525_da }),
				Ingredient.func_193369_a(new ItemStack[] { new ItemStack(Items.field_151100_aR, 1, 0) }));
	}
}
