// Stand-in for Minecraft's ItemStackRenderState: the item to draw, or empty.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;

    public void clear() {
        stack = ItemStack.EMPTY;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public ItemStack stack() {
        return stack;
    }

    public void setStack(ItemStack stack) {
        this.stack = stack;
    }
}
