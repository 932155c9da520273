// Stand-in for Minecraft's SpawnEggItem: spawns its entity type where it is used.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class SpawnEggItem extends Item {
    private final @Nullable EntityType<?> type;

    public SpawnEggItem(Properties properties) {
        super(properties);
        this.type = properties.spawnEggType;
    }

    public @Nullable EntityType<?> getType() { return type; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level.isClientSide() || type == null) {
            return InteractionResult.SUCCESS;
        }
        // Spawner blocks get no special case here; the game's egg sets a clicked spawner's entity
        // type instead of spawning.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        Entity entity = type.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (entity == null) {
            return InteractionResult.FAIL;
        }
        entity.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (level.addFreshEntity(entity)) {
            consume(context);
        }
        return InteractionResult.SUCCESS;
    }

    private void consume(UseOnContext context) {
        if (!context.getPlayer().getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
    }
}
