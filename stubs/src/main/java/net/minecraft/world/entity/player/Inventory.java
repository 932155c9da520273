// Stand-in for Minecraft's Inventory: 36 slots with a selected hotbar slot, and the off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;
    public final Player player;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(SIZE, ItemStack.EMPTY));
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory(Player player) { this.player = player; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public void setSelectedItem(ItemStack stack) { items.set(selected, stack); }

    // Tops up matching stacks, then fills empty slots; false if nothing fit.
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        for (ItemStack existing : items) {
            if (ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(moved);
                stack.shrink(moved);
                if (stack.isEmpty()) {
                    return true;
                }
            }
        }
        for (int slot = 0; slot < SIZE; slot++) {
            if (items.get(slot).isEmpty()) {
                // The whole remainder goes into one empty slot, even beyond the max stack size;
                // Minecraft fills empty slots up to the limit, one after another.
                items.set(slot, stack.split(stack.getCount()));
                return true;
            }
        }
        return stack.getCount() < before;
    }

    public int countItem(Item item) {
        int count = offhand.is(item) ? offhand.getCount() : 0;
        for (ItemStack stack : items) {
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }
}
