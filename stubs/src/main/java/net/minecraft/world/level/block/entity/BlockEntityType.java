// Stand-in for Minecraft's BlockEntityType: a block entity factory, with the vanilla bed type.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Makes block entities through the stored factory; no list of valid blocks is kept or checked.
 */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<BedBlockEntity> BED = new BlockEntityType<>("bed", BedBlockEntity::new);

    private final String name;
    private final BlockEntitySupplier<T> factory;

    public BlockEntityType(String name, BlockEntitySupplier<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    @Override
    public String toString() { return "minecraft:" + name; }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
