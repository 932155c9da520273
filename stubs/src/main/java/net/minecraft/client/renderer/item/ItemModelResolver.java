// Stand-in for Minecraft's ItemModelResolver: fills an item render state from a stack.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public void updateForLiving(ItemStackRenderState output, ItemStack stack, LivingEntity entity) {
        output.setStack(stack.isEmpty() ? ItemStack.EMPTY : stack.copy());
    }
}
