// Stand-in for Minecraft's LivingEntity: health, damage, AI step, riding and walking travel, sleeping and held items.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private static final float GROUND_FRICTION = 0.546F;
    private static final float AIR_FRICTION = 0.91F;
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private @Nullable BlockPos sleepingPos;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public int hurtTime, hurtDuration, invulnerableTime, deathTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    protected boolean jumping;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.STEP_HEIGHT);
    }

    public double getAttributeValue(Attribute attribute) { return attributes.getValue(attribute); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }
    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0.0F; }
    public boolean isBaby() { return false; }

    @Override
    protected float getAgeScale() { return isBaby() ? 0.5F : 1.0F; }

    @Override
    public float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }

    @Override
    protected double getDefaultGravity() { return 0.08D; }

    @Override
    public float getYHeadRot() { return yHeadRot; }

    @Override
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    @Override
    public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.tick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        aiStep();
        walkAnimation.update((float) Math.sqrt((getX() - xo) * (getX() - xo) + (getZ() - zo) * (getZ() - zo)));
    }

    public void aiStep() {
        if (isDeadOrDying() || isSleeping()) {
            xxa = 0.0F;
            zza = 0.0F;
            jumping = false;
        } else if (!level().isClientSide()) {
            serverAiStep();
        }
        // The jump is a fixed vertical speed of 0.42 with no jump delay and no sprint boost,
        // unlike Minecraft, which takes it from the jump strength attribute.
        if (jumping && onGround()) {
            setDeltaMovement(getDeltaMovement().x, 0.42D, getDeltaMovement().z);
        }
        if (isPassenger() || isSleeping()) {
            return;
        }
        Vec3 input = new Vec3(xxa, yya, zza);
        if (getControllingPassenger() instanceof Player player && isAlive()) {
            Vec3 riddenInput = getRiddenInput(player, input);
            tickRidden(player, riddenInput);
            travel(riddenInput.scale(getRiddenSpeed(player)));
        } else {
            travel(input.scale(getSpeed()));
        }
    }

    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }

    protected void serverAiStep() { }

    protected Vec3 getRiddenInput(Player controller, Vec3 selfInput) {
        return new Vec3(controller.xxa, 0.0D, controller.zza);
    }

    protected float getRiddenSpeed(Player controller) { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }

    protected void tickRidden(Player controller, Vec3 riddenInput) { }

    // The input, turned by the body's yaw, is this tick's push; then friction and gravity.
    public void travel(Vec3 input) {
        float sin = Mth.sin(getYRot() * ((float) Math.PI / 180.0F));
        float cos = Mth.cos(getYRot() * ((float) Math.PI / 180.0F));
        addDeltaMovement(new Vec3(input.x * cos - input.z * sin, input.y, input.z * cos + input.x * sin));
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        // Ground friction here is a fixed 0.546, the default block friction of 0.6 times 0.91,
        // unlike Minecraft, which reads the friction of the block below, so ice and slime move
        // like any other ground; water, lava and gliding are not handled.
        float friction = onGround() ? GROUND_FRICTION : AIR_FRICTION;
        setDeltaMovement(motion.x * friction, (motion.y - getEffectiveGravity()) * 0.98D, motion.z * friction);
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0D - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0D) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0D, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0D - push.x, onGround() ? Math.min(0.4D, motion.y / 2.0D + strength) : motion.y, motion.z / 2.0D - push.z);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        if (isSleeping()) {
            stopSleeping();
        }
        // In this stub the amount reaches health with no armour, enchantment or effect reduction
        // and no knockback from the attacker, and only LivingDamageEvent.Post is posted, unlike
        // NeoForge, which also fires LivingIncomingDamageEvent and LivingDamageEvent.Pre, either
        // of which can change or cancel the damage.
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
            hurtDuration = 10;
        }
        lastHurt = amount;
        setHealth(getHealth() - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this));
        if (isDeadOrDying()) {
            die(source);
        } else {
            SoundEvent hurtSound = getHurtSound(source);
            if (hurtSound != null) {
                playSound(hurtSound, getSoundVolume(), getVoicePitch());
            }
        }
        return true;
    }

    public void die(DamageSource source) {
        SoundEvent deathSound = getDeathSound();
        if (deathSound != null) {
            playSound(deathSound, getSoundVolume(), getVoicePitch());
        }
        // Death removes the entity at once, with no drops, no death event and no dying animation,
        // unlike Minecraft, which sets the dying pose and removes the entity only after its death
        // timer has run.
        remove(RemovalReason.KILLED);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        int damage = calculateFallDamage(fallDistance, damageModifier);
        if (damage > 0 && level() instanceof ServerLevel serverLevel) {
            hurtServer(serverLevel, damageSource, damage);
            return true;
        }
        return false;
    }

    protected int calculateFallDamage(double fallDistance, float damageModifier) {
        // The first 3 blocks of a fall are always free in this stub, unlike Minecraft, which reads
        // the safe fall distance and fall damage multiplier attributes.
        return Math.max(0, Mth.ceil((fallDistance - 3.0D) * damageModifier));
    }

    protected @Nullable SoundEvent getHurtSound(DamageSource damageSource) { return null; }
    protected @Nullable SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0F; }
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + (isBaby() ? 1.5F : 1.0F); }
    public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }
    public void setSleepingPos(BlockPos pos) { this.sleepingPos = pos; }
    public void clearSleepingPos() { this.sleepingPos = null; }
    public boolean isSleeping() { return sleepingPos != null; }

    public void startSleeping(BlockPos pos) {
        if (isPassenger()) {
            stopRiding();
        }
        BlockState state = level().getBlockState(pos);
        if (state.getBlock() instanceof BedBlock) {
            level().setBlock(pos, state.setValue(BedBlock.OCCUPIED, true), 3);
        }
        setPose(Pose.SLEEPING);
        setPos(pos.getX() + 0.5D, pos.getY() + 0.6875D, pos.getZ() + 0.5D);
        setSleepingPos(pos);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() {
        getSleepingPos().ifPresent(pos -> {
            BlockState state = level().getBlockState(pos);
            if (state.getBlock() instanceof BedBlock) {
                level().setBlock(pos, state.setValue(BedBlock.OCCUPIED, false), 3);
            }
        });
        setPose(Pose.STANDING);
        clearSleepingPos();
    }

    public @Nullable Direction getBedOrientation() {
        if (sleepingPos == null) {
            return null;
        }
        BlockState state = level().getBlockState(sleepingPos);
        return state.getBlock() instanceof BedBlock ? state.getValue(BedBlock.FACING) : null;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("Health", health);
        output.putInt("HurtTime", hurtTime);
        if (sleepingPos != null) {
            output.putInt("SleepingX", sleepingPos.getX());
            output.putInt("SleepingY", sleepingPos.getY());
            output.putInt("SleepingZ", sleepingPos.getZ());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        health = input.getFloatOr("Health", getMaxHealth());
        hurtTime = input.getIntOr("HurtTime", 0);
        if (input.hasKey("SleepingY")) {
            setSleepingPos(new BlockPos(input.getIntOr("SleepingX", 0), input.getIntOr("SleepingY", 0), input.getIntOr("SleepingZ", 0)));
            setPose(Pose.SLEEPING);
        }
    }
}
