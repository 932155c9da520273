// Stand-in for Minecraft's Entity: position, motion and block collision, riding, sounds and saved data, as the mod uses them.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import org.jspecify.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double EPSILON = 1.0E-7D;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final Level level;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    protected boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public double fallDistance;
    public int tickCount;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable Entity vehicle;
    private @Nullable RemovalReason removalReason;
    private Pose pose = Pose.STANDING;
    private @Nullable Component customName;
    private boolean silent, shiftKeyDown, invisible;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0D, 0.0D, 0.0D);
    }

    /**
     * Empty by default here, whereas the game's method is abstract and its Entity constructor
     * first defines its own slots, such as the shared flags, air supply, custom name and pose.
     */
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    public EntityType<?> getType() { return type; }
    public boolean is(EntityType<?> entityType) { return type == entityType; }
    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getEyeY() { return y + getBbHeight() * 0.85D; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public BlockPos getOnPos() { return BlockPos.containing(x, y - 1.0E-5D, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return yRot; }

    public void setYHeadRot(float yHeadRot) { }

    public void setYBodyRot(float yBodyRot) { }

    // Turns by the given degrees, as mouse movement does, and tells the vehicle.
    public void turn(double yaw, double pitch) {
        // The amounts are added unscaled here, while the game first multiplies each by 0.15.
        setYRot(yRot + (float) yaw);
        setXRot(Mth.clamp(xRot + (float) pitch, -90.0F, 90.0F));
        if (vehicle != null) {
            vehicle.onPassengerTurned(this);
        }
    }

    public void onPassengerTurned(Entity passenger) { }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 add) { setDeltaMovement(deltaMovement.add(add)); }
    public boolean onGround() { return onGround; }
    public AABB getBoundingBox() { return bb; }
    protected float getAgeScale() { return 1.0F; }
    public float getBbWidth() { return pose == Pose.SLEEPING ? 0.2F : type.getWidth() * getAgeScale(); }
    public float getBbHeight() { return pose == Pose.SLEEPING ? 0.2F : type.getHeight() * getAgeScale(); }

    protected AABB makeBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public void refreshDimensions() { this.bb = makeBoundingBox(); }
    public Pose getPose() { return pose; }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public boolean hasPose(Pose pose) { return this.pose == pose; }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public float maxUpStep() { return 0.0F; }
    protected double getDefaultGravity() { return 0.0D; }
    public double getEffectiveGravity() { return getDefaultGravity(); }
    public void tick() { baseTick(); }

    /**
     * Only the previous position and rotation and the tick count are updated here; the game's base
     * tick also handles fire, fluids, portals and more.
     */
    public void baseTick() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
    }

    // Ticks a passenger: its own tick, then the vehicle places it.
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) {
            vehicle.positionRider(this);
        }
    }

    /**
     * The mover type is ignored here and a landing always zeroes vertical motion, while the game
     * lets the block landed on adjust it, so a slime block bounces.
     */
    public void move(MoverType moverType, Vec3 movement) {
        Vec3 allowed = collide(movement);
        setPos(x + allowed.x, y + allowed.y, z + allowed.z);
        boolean xBlocked = Math.abs(movement.x - allowed.x) > 1.0E-5D;
        boolean zBlocked = Math.abs(movement.z - allowed.z) > 1.0E-5D;
        horizontalCollision = xBlocked || zBlocked;
        verticalCollision = movement.y != allowed.y;
        onGround = verticalCollision && movement.y < 0.0D;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(xBlocked ? 0.0D : motion.x, verticalCollision ? 0.0D : motion.y, zBlocked ? 0.0D : motion.z);
        checkFallDamage(allowed.y, onGround);
    }

    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            if (fallDistance > 0.0D) {
                // The multiplier is always 1.0 here; in the game the block landed on passes its
                // own, so hay and slime soften or cancel the fall.
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            fallDistance = 0.0D;
        } else if (dy < 0.0D) {
            fallDistance -= dy;
        }
    }

    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) { return false; }

    // Per axis (Y, X, Z) against the blocks' collision boxes, with a step up when blocked on the ground.
    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        // Only block boxes block movement here; the game also collides with the world border and
        // with solid entities such as boats.
        List<AABB> obstacles = level.getBlockCollisions(this, box.expandTowards(movement.x, movement.y, movement.z));
        Vec3 result = collideBoxes(movement, box, obstacles);
        float step = maxUpStep();
        boolean grounded = onGround || movement.y < 0.0D && result.y != movement.y;
        if (step > 0.0F && grounded && (result.x != movement.x || result.z != movement.z)) {
            List<AABB> stepObstacles = level.getBlockCollisions(this,
                    box.expandTowards(movement.x, 0.0D, movement.z).expandTowards(0.0D, step, 0.0D).expandTowards(0.0D, Math.min(0.0D, movement.y), 0.0D));
            double up = clip(Direction.Axis.Y, box, stepObstacles, step);
            AABB raised = box.move(0.0D, up, 0.0D);
            double sx = clip(Direction.Axis.X, raised, stepObstacles, movement.x);
            raised = raised.move(sx, 0.0D, 0.0D);
            double sz = clip(Direction.Axis.Z, raised, stepObstacles, movement.z);
            raised = raised.move(0.0D, 0.0D, sz);
            double down = clip(Direction.Axis.Y, raised, stepObstacles, -up + Math.min(0.0D, movement.y));
            if (sx * sx + sz * sz > result.horizontalDistanceSqr() + EPSILON) {
                result = new Vec3(sx, up + down, sz);
            }
        }
        return result;
    }

    private static Vec3 collideBoxes(Vec3 movement, AABB box, List<AABB> obstacles) {
        double dy = clip(Direction.Axis.Y, box, obstacles, movement.y);
        box = box.move(0.0D, dy, 0.0D);
        double dx = clip(Direction.Axis.X, box, obstacles, movement.x);
        box = box.move(dx, 0.0D, 0.0D);
        double dz = clip(Direction.Axis.Z, box, obstacles, movement.z);
        return new Vec3(dx, dy, dz);
    }

    private static double clip(Direction.Axis axis, AABB box, List<AABB> obstacles, double distance) {
        for (AABB o : obstacles) {
            boolean overlaps = true;
            for (Direction.Axis other : Direction.Axis.values()) {
                overlaps &= other == axis || o.max(other) > box.min(other) + EPSILON && o.min(other) < box.max(other) - EPSILON;
            }
            if (overlaps && distance > 0.0D && o.min(axis) >= box.max(axis) - EPSILON) {
                distance = Math.min(distance, o.min(axis) - box.max(axis));
            } else if (overlaps && distance < 0.0D && o.max(axis) <= box.min(axis) + EPSILON) {
                distance = Math.max(distance, o.max(axis) - box.min(axis));
            }
        }
        return Math.abs(distance) < EPSILON ? 0.0D : distance;
    }

    public @Nullable Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return Collections.unmodifiableList(passengers); }
    public @Nullable Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity entity) { return passengers.contains(entity); }
    public @Nullable LivingEntity getControllingPassenger() { return null; }
    public boolean shouldRiderSit() { return true; }
    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false, true); }

    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        // The force flag is ignored here, so the vehicle's canAddPassenger always decides, and
        // nothing stops riding an entity that rides this one; the game skips canRide and
        // canAddPassenger when forced and always refuses such loops.
        if (vehicle == this.vehicle || vehicle == this || !vehicle.canAddPassenger(this)) {
            return false;
        }
        if (sendEvent && NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true)).isCanceled()) {
            return false;
        }
        if (isPassenger()) {
            stopRiding();
            if (isPassenger()) {
                return false;
            }
        }
        setPose(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() { removeVehicle(); }

    public void removeVehicle() {
        if (vehicle == null || NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false)).isCanceled()) {
            return;
        }
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
    }

    public void positionRider(Entity passenger) { positionRider(passenger, Entity::setPos); }

    protected void positionRider(Entity passenger, MoveFunction moveFunction) {
        if (hasPassenger(passenger)) {
            moveFunction.accept(passenger, x, y + getBbHeight(), z);
        }
    }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public void handleEntityEvent(byte id) { }

    public boolean isAlive() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) {
        // A later call overwrites the reason here and links are cut without posting dismount
        // events, whereas the game keeps the first reason and dismounts through stopRiding.
        removalReason = reason;
        for (Entity passenger : passengers) {
            passenger.vehicle = null;
        }
        passengers.clear();
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }


    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) {
            level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
        }
    }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemLike item) {
        return spawnAtLocation(level, new ItemStack(item));
    }

    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        // No pickup delay is set here, unlike the game, which gives the dropped item its default
        // delay.
        ItemEntity itemEntity = new ItemEntity(level, x, y, z, stack);
        return level.addFreshEntity(itemEntity) ? itemEntity : null;
    }

    public boolean hasCustomName() { return customName != null; }
    public @Nullable Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component customName) { this.customName = customName; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public void saveWithoutId(ValueOutput output) {
        // This layout is not the game's, which saves Pos, Motion and Rotation as lists, the UUID
        // as four ints and the custom name as a full component.
        output.putDouble("X", x);
        output.putDouble("Y", y);
        output.putDouble("Z", z);
        output.putDouble("MotionX", deltaMovement.x);
        output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("YRot", yRot);
        output.putFloat("XRot", xRot);
        output.putDouble("FallDistance", fallDistance);
        output.putBoolean("OnGround", onGround);
        output.putString("UUID", uuid.toString());
        output.putBoolean("Silent", silent);
        if (customName != null) {
            output.putString("CustomName", customName.getString());
        }
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        snapTo(input.getDoubleOr("X", 0.0D), input.getDoubleOr("Y", 0.0D), input.getDoubleOr("Z", 0.0D),
                input.getFloatOr("YRot", 0.0F), input.getFloatOr("XRot", 0.0F));
        // Saved motion is used as it stands here; the game zeroes any axis whose size exceeds 10.
        setDeltaMovement(input.getDoubleOr("MotionX", 0.0D), input.getDoubleOr("MotionY", 0.0D), input.getDoubleOr("MotionZ", 0.0D));
        fallDistance = input.getDoubleOr("FallDistance", 0.0D);
        onGround = input.getBooleanOr("OnGround", false);
        input.getString("UUID").ifPresent(id -> uuid = UUID.fromString(id));
        silent = input.getBooleanOr("Silent", false);
        customName = input.getString("CustomName").map(Component::literal).orElse(null);
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) { }

    protected void readAdditionalSaveData(ValueInput input) { }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + id + " at " + x + ", " + y + ", " + z + "]"; }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED, DISCARDED
    }
}
