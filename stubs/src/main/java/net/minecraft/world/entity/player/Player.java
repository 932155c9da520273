// Stand-in for Minecraft's Player: inventory, abilities, and the player actions that post NeoForge's interaction events and use beds.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import org.jspecify.annotations.Nullable;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    public Player(Level level) { super(EntityType.PLAYER, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0D).add(Attributes.MOVEMENT_SPEED, 0.1D);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : slot == EquipmentSlot.OFFHAND ? inventory.offhand : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setSelectedItem(stack);
        } else if (slot == EquipmentSlot.OFFHAND) {
            inventory.offhand = stack;
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Every source is blocked while invulnerable here; Minecraft still lets sources tagged to
        // bypass invulnerability, such as the void, through.
        return !abilities.invulnerable && super.hurtServer(level, source, amount);
    }

    // A sneaking passenger asks to get off (the dismount event may refuse).
    @Override
    public void rideTick() {
        if (!level().isClientSide() && isShiftKeyDown()) {
            stopRiding();
        }
        if (isPassenger()) {
            super.rideTick();
        } else {
            tick();
        }
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteractSpecific specific = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.EntityInteractSpecific(this, hand, entity));
        if (specific.isCanceled()) {
            return specific.getCancellationResult();
        }
        PlayerInteractEvent.EntityInteract interact = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (interact.isCanceled()) {
            return interact.getCancellationResult();
        }
        // Only the entity's own interact is tried; Minecraft falls back to the held item's
        // interaction with a living target.
        return entity.interact(this, hand);
    }

    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) {
            return;
        }
        if (level() instanceof ServerLevel serverLevel) {
            // This deals the plain attack-damage value, with none of Minecraft's crits, cooldown
            // scaling, enchantments or knockback.
            target.hurtServer(serverLevel, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }

    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // The item gets no throw velocity, pickup delay or thrower here, unlike Minecraft's drop.
        ItemEntity itemEntity = new ItemEntity(level(), getX(), getEyeY() - 0.3D, getZ(), stack);
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(itemEntity, this)).isCanceled()) {
            return null;
        }
        level().addFreshEntity(itemEntity);
        return itemEntity;
    }

    // The drop key: one item (or the whole stack) from the selected slot.
    public boolean drop(boolean fullStack) {
        ItemStack selected = inventory.getSelectedItem();
        if (selected.isEmpty()) {
            return false;
        }
        return drop(selected.split(fullStack ? selected.getCount() : 1), true) != null;
    }

    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos, Direction face) {
        PlayerInteractEvent.RightClickBlock click = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand, pos, face));
        if (click.isCanceled()) {
            return click.getCancellationResult();
        }
        BlockState clicked = level().getBlockState(pos);
        // Apart from waking a villager in a bed, the clicked block's own use is skipped here;
        // Minecraft tries the block before the item.
        if (clicked.getBlock() instanceof BedBlock bed && bed.wakeSleepingVillager(level(), pos, clicked)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = getItemInHand(hand);
        UseItemOnBlockEvent use = NeoForge.EVENT_BUS.post(
                new UseItemOnBlockEvent(level(), this, hand, stack, pos, face, UseItemOnBlockEvent.UsePhase.ITEM_AFTER_BLOCK));
        if (use.isCanceled()) {
            return InteractionResult.FAIL;
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        return stack.getItem().useOn(new UseOnContext(this, hand, new BlockHitResult(face, pos)));
    }

    public InteractionResult useItem(InteractionHand hand) {
        PlayerInteractEvent.RightClickItem click = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand));
        if (click.isCanceled()) {
            return click.getCancellationResult();
        }
        return getItemInHand(hand).getItem().use(level(), this, hand);
    }

    // Starting to break a block; here the block breaks at once when the click is not cancelled.
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(this, pos, face)).isCanceled()) {
            return false;
        }
        return level().destroyBlock(pos, !abilities.instabuild, this);
    }
}
