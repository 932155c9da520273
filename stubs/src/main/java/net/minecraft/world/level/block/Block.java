// Stand-in for Minecraft's Block: hardness, collision shape, block entity, item and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import org.jspecify.annotations.Nullable;

/**
 * A plain block with a fixed hardness and collision shape; asItem gives the item stored by
 * setItem, or air when none was set.
 */
public class Block implements ItemLike {
    private final String name;
    private final float destroySpeed;
    private final VoxelShape shape;
    private final BlockState defaultState;
    private @Nullable Item item;

    public Block(String name, float destroySpeed, VoxelShape shape) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.shape = shape;
        this.defaultState = new BlockState(this, defaultProperties());
    }

    protected Map<net.minecraft.world.level.block.state.properties.Property<?>, Object> defaultProperties() {
        return Map.of();
    }

    public String getName() { return name; }
    public BlockState defaultBlockState() { return defaultState; }
    public float getDestroySpeed() { return destroySpeed; }
    public VoxelShape getCollisionShape(BlockState state) { return shape; }
    public boolean hasBlockEntity() { return false; }
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
    public void setItem(Item item) { this.item = item; }

    @Override
    public Item asItem() {
        Item air = Items.AIR;
        return item != null ? item : air;
    }

    /**
     * Ignores the tool, entity and position and gives one stack of the block's item, unlike
     * Minecraft, which rolls the block's loot table.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        Item item = state.getBlock().asItem();
        if (item != Items.AIR) {
            drops.add(new ItemStack(item));
        }
        return drops;
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Drops the stack at the exact block centre with no block-drops game rule check, unlike
        // Minecraft, which jitters the position and honours that rule.
        if (!level.isClientSide() && !stack.isEmpty()) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, stack));
        }
    }

    // The block's drops as item entities, offered to BlockDropsEvent, then added to the level unless cancelled.
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : getDrops(state, serverLevel, pos, blockEntity, entity, tool)) {
            drops.add(new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, stack));
        }
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(serverLevel, pos, state, blockEntity, drops));
        if (!event.isCanceled()) {
            event.getDrops().forEach(level::addFreshEntity);
        }
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
