/*
 * Defines a villager variant that a sneaking player can grab and steer from behind, shove forward
 * as a rolling projectile, and whose hard landings damage nearby mobs and can leave craters. Each
 * tick first measures the horizontal move made by super.tick. It then handles one of three cases:
 * a push (spending distance, hitting mobs, breaking a wall on collision), rider control, or the
 * idle roll cycle. Push and control flags live in synched entity data so both sides see them. The
 * roll phase and walk blend are kept on each side and exposed through the two partial-tick
 * getters. launchFromPlayer starts a push only while that player rides this villager, and
 * finishPush clears all push state again.
 */
package com.belvinia.groxsvillagers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class FatVillager extends Villager {

	/**
	 * Length in ticks of one idle roll cycle; getRollProgress divides rollTick by it to get a 0..1
	 * fraction.
	 */
	public static final int ROLL_DURATION_TICKS = 40;

	/**
	 * Squared horizontal move below which a tick counts as standing still, i.e. a move under 0.001
	 * blocks.
	 */
	private static final double MOVEMENT_EPSILON_SQUARED = 0.000001D;
	/**
	 * After a landing impact, further landings cause no damage or crater for this many ticks.
	 */
	private static final int IMPACT_COOLDOWN_TICKS = 40;
	private static final int MAX_CRATER_RADIUS = 12;
	private static final int MAX_CRATER_DEPTH = 6;
	/**
	 * Caps the blocks removed by one landing crater; every loop stops as soon as it is reached.
	 */
	private static final int MAX_DESTROYED_BLOCKS = 2048;

	/**
	 * Degrees of yaw turned per tick at full steering input.
	 */
	private static final float MANUAL_TURN_SPEED = 3.0F;
	/**
	 * Ridden speed when walking; also the per-tick roll phase step when sprinting under control.
	 */
	private static final float MANUAL_WALK_SPEED = 0.025F;
	private static final float MANUAL_SPRINT_SPEED = 0.05F;
	private static final float DEG_TO_RAD = (float) Math.PI / 180.0F;
	/**
	 * Gap between the villager centre and the rider, used both to place the rider and to pull the
	 * villager in front of the player on grab.
	 */
	private static final double RIDER_DISTANCE_BEHIND = 1.15D;
	/**
	 * Squared limit on the gap between player and villager boxes, so the gap may be at most one
	 * block.
	 */
	private static final double MAX_GRAB_DISTANCE_SQUARED = 1.0D;
	/**
	 * Squared horizontal distance, two blocks, beyond which tick dismounts the controller.
	 */
	private static final double MAX_MANUAL_HORIZONTAL_SEPARATION_SQUARED = 4.0D;
	/**
	 * Horizontal blocks moved per tick while pushed.
	 */
	private static final double PUSH_SPEED = 1.0D;
	/**
	 * Blocks a push travels before ending; the sprint values apply when the rider was sprinting at
	 * launch.
	 */
	private static final double NORMAL_PUSH_DISTANCE = 10.0D;
	private static final double SPRINT_PUSH_DISTANCE = 20.0D;
	private static final float NORMAL_PUSH_DAMAGE = 15.0F;
	private static final float SPRINT_PUSH_DAMAGE = 25.0F;

	/**
	 * Entity event id broadcast on launch; handleEntityEvent consumes it so the parent class never
	 * sees it.
	 */
	private static final byte PUSH_SOUND_EVENT = 68;

	/**
	 * Synched flags, registered in defineSynchedData, so clients see the push and control state
	 * the server sets.
	 */
	private static final EntityDataAccessor<Boolean> DATA_IS_PUSHED = SynchedEntityData.defineId(FatVillager.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Boolean> DATA_IS_STRONG_PUSH = SynchedEntityData.defineId(FatVillager.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Boolean> DATA_INITIAL_SHIFT_LOCKED = SynchedEntityData.defineId(FatVillager.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Boolean> DATA_MANUAL_SPRINTING = SynchedEntityData.defineId(FatVillager.class, EntityDataSerializers.BOOLEAN);

	/**
	 * rolling and rollTick drive the idle roll cycle used when neither pushed nor controlled.
	 */
	private boolean rolling;
	private int rollTick;
	private int impactCooldown;
	/**
	 * Unbounded phase advanced by movement while controlled or pushed; getRollProgress keeps only
	 * its fraction. The Old copies hold last tick's values for interpolation.
	 */
	private float controlledRollPhase;
	private float controlledRollPhaseOld;
	/**
	 * Eases toward 0, 0.5 or 1 each tick depending on whether a controller is moving and
	 * sprinting.
	 */
	private float playerWalkBlend;
	private float playerWalkBlendOld;
	/**
	 * Whether the last tick ran the controlled branch, so the phase is reset once on entering or
	 * leaving control.
	 */
	private boolean wasManuallyControlled;
	/**
	 * Counts failed rider placements in positionRider; above 8 the rider is dismounted.
	 */
	private int riderPlacementFailureTicks;
	/**
	 * Remaining horizontal blocks of the current push, reduced by the distance moved each tick.
	 */
	private double pushDistanceRemaining;
	/**
	 * UUIDs of mobs already found in the path of the current push; cleared at launch and at
	 * finish.
	 */
	private final Set<UUID> entitiesHitDuringPush = new HashSet<>();
	/**
	 * The pushing player, excluded from push damage.
	 */
	@Nullable
	private UUID pushOwner;

	public FatVillager(final EntityType<? extends Villager> entityType, final Level level) {
		super(entityType, level);
	}

	/**
	 * All four flags start false; calling super first keeps the inherited villager entries defined
	 * too.
	 */
	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_IS_PUSHED, false);
		builder.define(DATA_IS_STRONG_PUSH, false);
		builder.define(DATA_INITIAL_SHIFT_LOCKED, false);
		builder.define(DATA_MANUAL_SPRINTING, false);
	}

	// Type checks against the vanilla villager also match this entity.
	@Override
	public boolean is(final EntityType<?> entityType) {
		return entityType == EntityType.VILLAGER || this.getType() == entityType;
	}

	@Override
	public void tick() {
		// Positions and the Old animation values are captured before super.tick, so the
		// differences below measure only this tick's motion.
		final double previousX = this.getX();
		final double previousZ = this.getZ();
		this.controlledRollPhaseOld = this.controlledRollPhase;
		this.playerWalkBlendOld = this.playerWalkBlend;

		super.tick();

		if (this.impactCooldown > 0) {
			this.impactCooldown--;
		}

		final double movedX = this.getX() - previousX;
		final double movedZ = this.getZ() - previousZ;
		final double horizontalDistance = Math.sqrt(movedX * movedX + movedZ * movedZ);
		// For example, a move of 0.0005 blocks squares to 2.5e-7, below the epsilon, so the
		// villager counts as still.
		final boolean moving = movedX * movedX + movedZ * movedZ > MOVEMENT_EPSILON_SQUARED;
		Player controller = this.getControllingPassenger() instanceof Player player ? player : null;

		if (!this.level().isClientSide() && controller != null) {
			this.getNavigation().stop();

			// The lock set at grab lasts until the rider first lets go of shift.
			if (this.isInitialShiftLocked() && !controller.isShiftKeyDown()) {
				this.entityData.set(DATA_INITIAL_SHIFT_LOCKED, false);
			}

			final double separationX = controller.getX() - this.getX();
			final double separationZ = controller.getZ() - this.getZ();

			// Dismount the controlling player once they drift too far away horizontally.
			if (separationX * separationX + separationZ * separationZ > MAX_MANUAL_HORIZONTAL_SEPARATION_SQUARED) {
				this.riderPlacementFailureTicks = 0;
				this.entityData.set(DATA_INITIAL_SHIFT_LOCKED, false);
				controller.stopRiding();
				controller = null;
			}
		} else if (!this.level().isClientSide()) {
			// Without a controller the server clears sprint and lock, so the next rider starts
			// walking and unlocked.
			this.entityData.set(DATA_MANUAL_SPRINTING, false);
			this.entityData.set(DATA_INITIAL_SHIFT_LOCKED, false);
		}

		// Pushed branch: the roll phase gains 0.05 per moving tick, twice the walking rate, and
		// the idle roll is reset.
		if (this.isPushed()) {
			if (moving) {
				this.controlledRollPhase += MANUAL_WALK_SPEED * 2.0F;
			}

			this.rolling = false;
			this.rollTick = 0;

			if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
				// At one block per tick a normal push of 10 ends after about ten unobstructed
				// ticks, a strong push after about twenty.
				this.pushDistanceRemaining -= horizontalDistance;
				this.damageEntitiesInPushPath(serverLevel, previousX, previousZ);

				// Falling more than three blocks is checked first, so on that tick no wall is
				// broken; the landing itself goes through causeFallDamage.
				if (this.fallDistance > 3.0D) {
					this.finishPush();
				} else if (this.horizontalCollision) {
					this.createWallImpact(serverLevel, this.isStrongPush());
					this.finishPush();
				} else if (this.pushDistanceRemaining <= 0.0D) {
					this.finishPush();
				}
			}

			this.wasManuallyControlled = false;
			return;
		}

		// Read again because the dismount above may have cleared the rider.
		controller = this.getControllingPassenger() instanceof Player rider ? rider : null;

		if (controller != null) {
			// Entering control restarts the phase from zero.
			if (!this.wasManuallyControlled) {
				this.controlledRollPhase = 0.0F;
				this.controlledRollPhaseOld = 0.0F;
			}

			if (moving) {
				final Vec3 forward = this.getPushDirection();
				// Dot product with the facing vector: positive when moving forward, negative when
				// backing up. Sprinting steps 0.025 per tick, walking 0.0125.
				final double signedMovement = movedX * forward.x + movedZ * forward.z;

				// Roll forwards or backwards depending on the direction of travel.
				if (Math.abs(signedMovement) > 0.0001D) {
					final float direction = signedMovement > 0.0D ? 1.0F : -1.0F;
					this.controlledRollPhase += direction * (this.isManualSprinting() ? MANUAL_WALK_SPEED : MANUAL_WALK_SPEED * 0.5F);
				}
			}

			final float targetWalkBlend = moving ? (this.isManualSprinting() ? 1.0F : 0.5F) : 0.0F;
			// Closes 35% of the remaining gap each tick; from 0 toward 1 it reads 0.35, then about
			// 0.58.
			this.playerWalkBlend += (targetWalkBlend - this.playerWalkBlend) * 0.35F;
			this.rolling = false;
			this.rollTick = 0;
			this.wasManuallyControlled = true;
			return;
		}

		// Leaving control zeroes the phase so the idle roll starts clean.
		if (this.wasManuallyControlled) {
			this.controlledRollPhase = 0.0F;
			this.controlledRollPhaseOld = 0.0F;
		}

		this.playerWalkBlend += (0.0F - this.playerWalkBlend) * 0.35F;
		this.wasManuallyControlled = false;

		// Idle roll starts when movement begins, loops every 40 ticks while moving, and stops at
		// the end of a cycle once still.
		if (!this.rolling && moving) {
			this.rolling = true;
			this.rollTick = 0;
		}

		if (this.rolling && ++this.rollTick >= ROLL_DURATION_TICKS) {
			if (moving) {
				this.rollTick = 0;
			} else {
				this.rolling = false;
				this.rollTick = 0;
			}
		}
	}

	public boolean isPushed() {
		return this.entityData.get(DATA_IS_PUSHED);
	}

	public boolean isStrongPush() {
		return this.entityData.get(DATA_IS_STRONG_PUSH);
	}

	public boolean isInitialShiftLocked() {
		return this.entityData.get(DATA_INITIAL_SHIFT_LOCKED);
	}

	public boolean isManualSprinting() {
		return this.entityData.get(DATA_MANUAL_SPRINTING);
	}

	public void setManualSprinting(final boolean sprinting) {
		// Only the server with a controlling rider may change sprint state; other calls are
		// ignored.
		if (!this.level().isClientSide() && this.getControllingPassenger() != null) {
			this.entityData.set(DATA_MANUAL_SPRINTING, sprinting);
		}
	}

	/**
	 * Ignored on the client, for babies, while already pushed, or unless this player is the one
	 * riding. Sprint state at launch picks the strong push. Riders are ejected, and clients get
	 * the sound through the entity event.
	 */
	public void launchFromPlayer(final Player player) {
		if (this.level().isClientSide() || this.isBaby() || this.isPushed() || player.getVehicle() != this) {
			return;
		}

		final boolean strongPush = this.isManualSprinting();
		this.entityData.set(DATA_IS_STRONG_PUSH, strongPush);
		this.entityData.set(DATA_IS_PUSHED, true);
		this.pushDistanceRemaining = strongPush ? SPRINT_PUSH_DISTANCE : NORMAL_PUSH_DISTANCE;
		this.entitiesHitDuringPush.clear();
		this.pushOwner = player.getUUID();
		this.getNavigation().stop();
		this.ejectPassengers();

		if (this.level() instanceof ServerLevel serverLevel) {
			serverLevel.broadcastEntityEvent(this, PUSH_SOUND_EVENT);
		}

		// Horizontal speed is set at once; travel re-applies it every tick while pushed.
		final Vec3 direction = this.getPushDirection();
		this.setDeltaMovement(direction.x * PUSH_SPEED, this.getDeltaMovement().y, direction.z * PUSH_SPEED);
	}

	@Override
	public void handleEntityEvent(final byte eventId) {
		if (eventId == PUSH_SOUND_EVENT) {
			if (this.level().isClientSide()) {
				GroxsVillagersClient.playFatVillagerPushSound(this);
			}

			return;
		}

		super.handleEntityEvent(eventId);
	}

	/**
	 * Keeps vertical speed while stopping horizontal motion, so a fall in progress continues.
	 */
	private void finishPush() {
		this.entityData.set(DATA_IS_PUSHED, false);
		this.entityData.set(DATA_IS_STRONG_PUSH, false);
		this.pushDistanceRemaining = 0.0D;
		this.entitiesHitDuringPush.clear();
		this.pushOwner = null;
		this.setDeltaMovement(0.0D, this.getDeltaMovement().y, 0.0D);
	}

	/**
	 * Unit vector along the yaw: 0 degrees gives (0, 0, 1), 90 degrees gives (-1, 0, 0).
	 */
	private Vec3 getPushDirection() {
		final float angle = this.getYRot() * DEG_TO_RAD;
		return new Vec3(-Mth.sin(angle), 0.0D, Mth.cos(angle));
	}

	@Override
	public @Nullable LivingEntity getControllingPassenger() {
		// While pushed no passenger controls; otherwise only a player as first passenger does.
		return this.isPushed() ? null : this.getFirstPassenger() instanceof Player player ? player : null;
	}

	@Override
	protected Vec3 getRiddenInput(final Player controller, final Vec3 selfInput) {
		// Only the forward axis, clamped to -1..1, becomes movement; the strafe axis steers in
		// tickRidden.
		return new Vec3(0.0D, 0.0D, Mth.clamp(controller.zza, -1.0F, 1.0F));
	}

	@Override
	protected float getRiddenSpeed(final Player controller) {
		return this.isManualSprinting() ? MANUAL_SPRINT_SPEED : MANUAL_WALK_SPEED;
	}

	@Override
	protected void tickRidden(final Player controller, final Vec3 riddenInput) {
		this.getNavigation().stop();

		// At full input yaw changes 3 degrees per tick: xxa 1 lowers yaw by 3 while moving forward
		// and raises it by 3 while backing.
		final float steering = Mth.clamp(controller.xxa, -1.0F, 1.0F);

		// Steering is mirrored while moving backwards.
		if (Math.abs(steering) > 0.001F) {
			final float reverse = controller.zza < 0.0F ? -1.0F : 1.0F;
			this.setYRot(this.getYRot() - steering * MANUAL_TURN_SPEED * reverse);
		}

		// Pitch is zeroed and head, body and previous yaw are set equal, so no interpolation runs
		// between old and new yaw.
		this.setXRot(0.0F);
		final float yRot = this.getYRot();
		this.yHeadRot = yRot;
		this.yBodyRot = yRot;
		this.yRotO = yRot;
	}

	@Override
	public void travel(final Vec3 input) {
		// While pushed, normal travel is replaced: horizontal speed is fixed along the push
		// direction, gravity is added in the air, and downward speed is zeroed on the ground.
		if (!this.isPushed()) {
			super.travel(input);
			return;
		}

		final Vec3 direction = this.getPushDirection();
		double verticalMovement = this.getDeltaMovement().y;

		if (!this.onGround()) {
			verticalMovement -= this.getEffectiveGravity();
		} else if (verticalMovement < 0.0D) {
			verticalMovement = 0.0D;
		}

		final Vec3 movement = new Vec3(direction.x * PUSH_SPEED, verticalMovement, direction.z * PUSH_SPEED);
		this.setDeltaMovement(movement);
		this.move(MoverType.SELF, movement);
		// Vertical speed is damped by 0.98 after the move.
		this.setDeltaMovement(direction.x * PUSH_SPEED, verticalMovement * 0.98D, direction.z * PUSH_SPEED);
	}

	@Override
	public float maxUpStep() {
		// One-block step-up while pushed or controlled lets it climb single blocks; otherwise the
		// parent value.
		return this.isPushed() || this.getControllingPassenger() != null ? Math.max(1.0F, super.maxUpStep()) : super.maxUpStep();
	}

	@Override
	protected void customServerAiStep(final ServerLevel level) {
		// Villager AI is skipped while pushed or controlled so it does not path on its own.
		if (this.isPushed() || this.getControllingPassenger() != null) {
			this.getNavigation().stop();
			return;
		}

		super.customServerAiStep(level);
	}

	@Override
	protected boolean canAddPassenger(final Entity passenger) {
		// Adults only, never during a push, players only, and one passenger at a time.
		return !this.isBaby() && !this.isPushed() && passenger instanceof Player && !this.isVehicle();
	}

	@Override
	public boolean shouldRiderSit() {
		return false;
	}

	// The rider stands on the ground behind the villager instead of sitting on it.
	@Override
	protected void positionRider(final Entity passenger, final MoveFunction moveFunction) {
		if (!this.hasPassenger(passenger)) {
			return;
		}

		// With yaw 0 forward is +Z, so the rider stands 1.15 blocks toward lower Z, directly
		// behind.
		final float angle = this.getYRot() * DEG_TO_RAD;
		final double riderX = this.getX() + Mth.sin(angle) * RIDER_DISTANCE_BEHIND;
		final double riderZ = this.getZ() - Mth.cos(angle) * RIDER_DISTANCE_BEHIND;
		final double riderY = this.findRiderFloor(passenger, riderX, riderZ);

		// No floor, or one more than 1.5 blocks from the villager's feet, is a failure; after more
		// than 8 in a row the rider is dropped. Nothing moves on a failing tick.
		if (Double.isNaN(riderY) || Math.abs(riderY - this.getY()) > 1.5D) {
			if (++this.riderPlacementFailureTicks > 8) {
				this.riderPlacementFailureTicks = 0;
				this.entityData.set(DATA_INITIAL_SHIFT_LOCKED, false);
				passenger.stopRiding();
			}
			return;
		}

		final double halfWidth = passenger.getBbWidth() * 0.5D;
		final AABB riderBox = new AABB(
				riderX - halfWidth,
				riderY,
				riderZ - halfWidth,
				riderX + halfWidth,
				riderY + passenger.getBbHeight(),
				riderZ + halfWidth
		);

		// If the spot is blocked the rider stays where it is and the villager's horizontal motion
		// is cancelled instead.
		if (this.level().noCollision(passenger, riderBox)) {
			moveFunction.accept(passenger, riderX, riderY, riderZ);
			this.clampRiderRotation(passenger);
		} else {
			this.riderPlacementFailureTicks = 0;
			final Vec3 movement = this.getDeltaMovement();
			this.setDeltaMovement(0.0D, movement.y, 0.0D);
		}

		// Any placement that reaches here resets the failure count.
		this.riderPlacementFailureTicks = 0;
	}

	// Highest reachable floor under the rider's footprint, or NaN if there is none.
	private double findRiderFloor(final Entity passenger, final double x, final double z) {
		// Scans from floor(y + 1.5) down to one below floor(y - 1.5); at y 64 that is blocks 65
		// down to 61.
		final int highestY = Mth.floor(this.getY() + 1.5D);
		final int lowestY = Mth.floor(this.getY() - 1.5D) - 1;
		final double halfWidth = passenger.getBbWidth() * 0.5D;
		// Samples the centre and both edges, 0.03 inside the footprint, giving nine columns.
		final double sampleOffset = Math.max(0.0D, halfWidth - 0.03D);
		final double[] sampleX = {x, x - sampleOffset, x + sampleOffset};
		final double[] sampleZ = {z, z - sampleOffset, z + sampleOffset};
		// Surfaces more than 1.05 above the higher of rider and villager are skipped as
		// unreachable, and the scan continues below them.
		final double maximumReachableFloor = Math.max(passenger.getY(), this.getY()) + 1.05D;
		double highestFloor = Double.NaN;

		for (final double footX : sampleX) {
			for (final double footZ : sampleZ) {
				for (int y = highestY; y >= lowestY; y--) {
					final BlockPos supportPos = new BlockPos(Mth.floor(footX), y, Mth.floor(footZ));
					final BlockState support = this.level().getBlockState(supportPos);
					final VoxelShape collisionShape = support.getCollisionShape(this.level(), supportPos);

					if (collisionShape.isEmpty()) {
						continue;
					}

					final double floor = y + collisionShape.max(Direction.Axis.Y);

					if (floor > maximumReachableFloor) {
						continue;
					}

					if (Double.isNaN(highestFloor) || floor > highestFloor) {
						highestFloor = floor;
					}
					// The first reachable surface ends a column; the highest across all columns
					// wins.
					break;
				}
			}
		}

		return highestFloor;
	}

	@Override
	public void onPassengerTurned(final Entity passenger) {
		this.clampRiderRotation(passenger);
	}

	// Keeps the rider facing within 90 degrees of the villager's heading.
	private void clampRiderRotation(final Entity passenger) {
		passenger.setYBodyRot(this.getYRot());
		final float delta = Mth.wrapDegrees(passenger.getYRot() - this.getYRot());
		final float clampedDelta = Mth.clamp(delta, -90.0F, 90.0F);
		// For example, delta 120 clamps to 90, so 30 degrees come off both yaw and previous yaw,
		// which avoids interpolating across the correction.
		passenger.yRotO += clampedDelta - delta;
		passenger.setYRot(passenger.getYRot() + clampedDelta - delta);
		passenger.setYHeadRot(passenger.getYRot());
	}

	@Override
	public InteractionResult mobInteract(final Player player, final InteractionHand hand) {
		// Without sneaking, or for babies, pushed or ridden villagers, normal villager interaction
		// applies.
		if (!player.isShiftKeyDown() || this.isBaby() || this.isPushed() || this.isVehicle()) {
			return super.mobInteract(player, hand);
		}

		if (!this.isWithinGrabDistance(player)) {
			return InteractionResult.FAIL;
		}

		// The lock is set before alignment and cleared again if alignment fails. Only the server
		// mounts the player; SUCCESS is returned on both sides.
		this.entityData.set(DATA_INITIAL_SHIFT_LOCKED, true);

		if (!this.alignForGrab(player)) {
			this.entityData.set(DATA_INITIAL_SHIFT_LOCKED, false);
			return InteractionResult.FAIL;
		}

		if (!this.level().isClientSide()) {
			this.getNavigation().stop();
			player.startRiding(this, true, true);
		}
		return InteractionResult.SUCCESS;
	}

	/**
	 * Example: player at (0, 0), villager at (0, 2) gives direction (0, 1), yaw 0 and target (0,
	 * 1.15), so positionRider later puts the rider at (0, 0), where the player stands. Fails
	 * without moving if the new box collides.
	 */
	private boolean alignForGrab(final Player player) {
		double directionX = this.getX() - player.getX();
		double directionZ = this.getZ() - player.getZ();
		final double directionLength = Math.sqrt(directionX * directionX + directionZ * directionZ);

		// When both stand on the same spot the player's facing supplies the direction.
		if (directionLength < 0.0001D) {
			final float playerAngle = player.getYRot() * DEG_TO_RAD;
			directionX = -Mth.sin(playerAngle);
			directionZ = Mth.cos(playerAngle);
		} else {
			directionX /= directionLength;
			directionZ /= directionLength;
		}

		final float facingAwayFromPlayer = (float) (Mth.atan2(-directionX, directionZ) / DEG_TO_RAD);
		final double targetX = player.getX() + directionX * RIDER_DISTANCE_BEHIND;
		final double targetZ = player.getZ() + directionZ * RIDER_DISTANCE_BEHIND;
		final AABB targetBox = this.getBoundingBox().move(targetX - this.getX(), 0.0D, targetZ - this.getZ());

		if (!this.level().noCollision(this, targetBox)) {
			return false;
		}

		this.setPos(targetX, this.getY(), targetZ);
		this.setYRot(facingAwayFromPlayer);
		final float yRot = this.getYRot();
		this.yHeadRot = yRot;
		this.yBodyRot = yRot;
		this.yRotO = yRot;

		final Vec3 movement = this.getDeltaMovement();
		this.setDeltaMovement(0.0D, movement.y, 0.0D);
		this.entityData.set(DATA_MANUAL_SPRINTING, false);
		return true;
	}

	/**
	 * Measures the gap between the two boxes, not their centres.
	 */
	private boolean isWithinGrabDistance(final Player player) {
		final AABB playerBox = player.getBoundingBox();
		final AABB villagerBox = this.getBoundingBox();
		final double gapX = axisGap(playerBox.minX, playerBox.maxX, villagerBox.minX, villagerBox.maxX);
		final double gapY = axisGap(playerBox.minY, playerBox.maxY, villagerBox.minY, villagerBox.maxY);
		final double gapZ = axisGap(playerBox.minZ, playerBox.maxZ, villagerBox.minZ, villagerBox.maxZ);
		return gapX * gapX + gapY * gapY + gapZ * gapZ <= MAX_GRAB_DISTANCE_SQUARED;
	}

	/**
	 * Distance between two intervals, zero when they overlap or touch; [0, 1] and [1.5, 2] give
	 * 0.5.
	 */
	private static double axisGap(final double firstMin, final double firstMax, final double secondMin, final double secondMax) {
		if (firstMax < secondMin) {
			return secondMin - firstMax;
		}

		if (secondMax < firstMin) {
			return firstMin - secondMax;
		}

		return 0.0D;
	}

	// Takes no fall damage itself; a hard landing hurts nearby mobs and may leave a crater.
	@Override
	public boolean causeFallDamage(final double fallDistance, final float damageModifier, final DamageSource damageSource) {
		// Vanilla fall damage serves only as a threshold: any landing that would hurt triggers the
		// impact. Returning false reports no damage taken.
		final int wouldBeDamage = this.calculateFallDamage(fallDistance, damageModifier);

		if (!this.level().isClientSide()
				&& this.impactCooldown == 0
				&& wouldBeDamage > 0
				&& this.level() instanceof ServerLevel serverLevel) {
			this.damageMobsOnLanding(serverLevel, fallDistance);

			// Craters need mob griefing; the cooldown starts either way.
			if (serverLevel.getGameRules().get(GameRules.MOB_GRIEFING)) {
				this.createLandingCrater(serverLevel, fallDistance);
			}

			this.impactCooldown = IMPACT_COOLDOWN_TICKS;
		}

		return false;
	}

	/**
	 * Example fall of 19: damaging distance 16, direct damage 30 + 24 = 54, wave damage 5 + 4 *
	 * 1.5 = 11, crater radius 1.2 + 4 * 0.55 = 3.4, wave radius 4.4. Babies halve damage and
	 * radius.
	 */
	private void damageMobsOnLanding(final ServerLevel level, final double fallDistance) {
		final double damagingDistance = Math.max(0.0D, fallDistance - 3.0D);
		final float ageMultiplier = this.isBaby() ? 0.5F : 1.0F;
		final double radius = this.getEffectiveCraterRadius(fallDistance) + ageMultiplier;
		final float directDamage = (float) Math.min(200.0D, 30.0D + damagingDistance * 1.5D) * ageMultiplier;
		final float waveDamage = (float) Math.min(40.0D, 5.0D + Math.sqrt(damagingDistance) * 1.5D) * ageMultiplier;
		final Set<UUID> directlyCrushed = new HashSet<>();
		// Grown slightly and extended one block down, the box catches mobs beneath or touching the
		// villager.
		final AABB anvilArea = this.getBoundingBox().inflate(0.15D).expandTowards(0.0D, -1.0D, 0.0D);

		for (final Mob mob : level.getEntitiesOfClass(Mob.class, anvilArea, candidate -> candidate != this && candidate.isAlive())) {
			if (mob.hurtServer(level, this.damageSources().mobAttack(this), directDamage)) {
				// Mobs hurt here are left out of the wave.
				directlyCrushed.add(mob.getUUID());
			}
		}

		final AABB waveArea = new AABB(
				this.getX() - radius, this.getY() - 1.0D, this.getZ() - radius,
				this.getX() + radius, this.getY() + radius * 0.5D, this.getZ() + radius
		);

		for (final Mob mob : level.getEntitiesOfClass(Mob.class, waveArea, candidate -> candidate != this
				&& candidate.isAlive()
				&& !directlyCrushed.contains(candidate.getUUID()))) {
			final double horizontalDistance = Math.sqrt(mob.distanceToSqr(this.getX(), mob.getY(), this.getZ()));

			if (horizontalDistance > radius) {
				continue;
			}

			// Falls from 1 at the centre to 0.25 at the edge; a mob 2.2 blocks away in a 4.4
			// radius takes 11 * 0.625 = 6.875. Knockback, 0.8 at damaging distance 16, pushes away
			// from the villager.
			final float distanceMultiplier = (float) Mth.clamp(1.0D - horizontalDistance / radius * 0.75D, 0.25D, 1.0D);
			if (mob.hurtServer(level, this.damageSources().mobAttack(this), waveDamage * distanceMultiplier)) {
				mob.knockback(0.6D + damagingDistance / 80.0D, this.getX() - mob.getX(), this.getZ() - mob.getZ());
			}
		}
	}

	/**
	 * Depth grows with the square root of the fall past 3 blocks, from 1 to 6; a fall of 19 gives
	 * 1 + floor(4 * 0.26) = 2. Babies halve depth, rounding up, minimum 1.
	 */
	private void createLandingCrater(final ServerLevel level, final double fallDistance) {
		final double distanceScale = Math.sqrt(Math.max(0.0D, fallDistance - 3.0D));
		final double radius = this.getEffectiveCraterRadius(fallDistance);
		int depth = Mth.clamp(1 + Mth.floor(distanceScale * 0.26D), 1, MAX_CRATER_DEPTH);

		if (this.isBaby()) {
			depth = Math.max(1, Mth.ceil(depth * 0.5F));
		}

		final BlockPos center = this.getOnPos();
		int destroyedBlocks = 0;
		final List<ItemStack> craterDrops = new ArrayList<>();

		// Each deeper layer shrinks so the crater forms a bowl.
		for (int layer = 0; layer < depth && destroyedBlocks < MAX_DESTROYED_BLOCKS; layer++) {
			final double verticalProgress = (layer + 0.5D) / depth;
			// Layer radius follows a circle: radius 3.4 and depth 2 give about 3.29 for layer 0
			// and 2.25 for layer 1.
			final double layerRadius = radius * Math.sqrt(Math.max(0.0D, 1.0D - verticalProgress * verticalProgress));
			final int horizontalRange = Mth.ceil(layerRadius);
			final double layerRadiusSquared = layerRadius * layerRadius;

			for (int x = -horizontalRange; x <= horizontalRange && destroyedBlocks < MAX_DESTROYED_BLOCKS; x++) {
				for (int z = -horizontalRange; z <= horizontalRange && destroyedBlocks < MAX_DESTROYED_BLOCKS; z++) {
					if (x * x + z * z > layerRadiusSquared) {
						continue;
					}

					final BlockPos targetPos = center.offset(x, -layer, z);
					// Positions outside the world border or in unloaded chunks are skipped rather
					// than loaded.
					if (!level.getWorldBorder().isWithinBounds(targetPos) || !level.hasChunkAt(targetPos)) {
						continue;
					}

					final BlockState state = level.getBlockState(targetPos);
					// Air and unbreakable blocks, which report negative destroy speed, are left.
					if (state.isAir() || state.getDestroySpeed(level, targetPos) < 0.0F) {
						continue;
					}

					final BlockEntity blockEntity = state.hasBlockEntity() ? level.getBlockEntity(targetPos) : null;
					// Drops are computed while the block and its block entity still exist, and
					// kept only if removal succeeds.
					final List<ItemStack> blockDrops = Block.getDrops(state, level, targetPos, blockEntity, this, ItemStack.EMPTY);

					if (level.removeBlock(targetPos, false)) {
						blockDrops.forEach(drop -> mergeDrop(craterDrops, drop));
						destroyedBlocks++;
					}
				}
			}
		}

		if (destroyedBlocks > 0) {
			craterDrops.forEach(drop -> Block.popResource(level, center, drop));
			// Volume grows with radius; 3.4 gives 0.8 + 0.57, about 1.37, clamped to 1..3.
			final float volume = Mth.clamp(0.8F + (float) radius / 6.0F, 1.0F, 3.0F);
			level.playSound(null, center, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, volume, 0.85F);
		}
	}

	/**
	 * Radius 1.2 for any fall up to 3 blocks, growing with the square root after that, capped at
	 * 12.
	 */
	private static double getCraterRadius(final double fallDistance) {
		final double damagingDistance = Math.max(0.0D, fallDistance - 3.0D);
		return Math.min(MAX_CRATER_RADIUS, 1.2D + Math.sqrt(damagingDistance) * 0.55D);
	}

	private double getEffectiveCraterRadius(final double fallDistance) {
		return getCraterRadius(fallDistance) * (this.isBaby() ? 0.5D : 1.0D);
	}

	private void damageEntitiesInPushPath(final ServerLevel level, final double previousX, final double previousZ) {
		final float damage = this.isStrongPush() ? SPRINT_PUSH_DAMAGE : NORMAL_PUSH_DAMAGE;
		// Box swept from last position to the current one and widened 0.35, so mobs passed within
		// one tick are caught.
		final AABB path = this.getBoundingBox()
				.expandTowards(previousX - this.getX(), 0.0D, previousZ - this.getZ())
				.inflate(0.35D);

		// Each mob is hit at most once per push, and never the player who pushed.
		for (final Mob mob : level.getEntitiesOfClass(Mob.class, path, candidate -> candidate != this
				&& candidate.isAlive()
				&& (this.pushOwner == null || !this.pushOwner.equals(candidate.getUUID()))
				&& this.entitiesHitDuringPush.add(candidate.getUUID()))) {
			// The UUID is recorded in the filter, so a mob counts as hit even if the damage is
			// refused. Knockback sends it along the push direction.
			if (mob.hurtServer(level, this.damageSources().mobAttack(this), damage)) {
				final Vec3 direction = this.getPushDirection();
				mob.knockback(this.isStrongPush() ? 1.5D : 0.9D, -direction.x, -direction.z);
			}
		}
	}

	private void createWallImpact(final ServerLevel level, final boolean strongImpact) {
		if (!level.getGameRules().get(GameRules.MOB_GRIEFING)) {
			return;
		}

		// Facing is snapped to the nearest horizontal direction; the side vector is perpendicular
		// to it, lying in the wall plane.
		final Direction direction = Direction.fromYRot(this.getYRot());
		final int stepX = direction.getStepX();
		final int stepZ = direction.getStepZ();
		final int sideX = -stepZ;
		final int sideZ = stepX;
		// Centre block is half a block past the front face, 0.75 above the feet.
		final BlockPos center = BlockPos.containing(
				this.getX() + stepX * (this.getBbWidth() * 0.5D + 0.5D),
				this.getY() + 0.75D,
				this.getZ() + stepZ * (this.getBbWidth() * 0.5D + 0.5D)
		);
		// Normal impact: one disc of radius 1.2, a plus of 5 blocks. Strong: a radius 1.8 disc of
		// 9 blocks plus a layer one block deeper of radius 1.08, 5 blocks.
		final int penetration = strongImpact ? 2 : 1;
		final double baseRadius = strongImpact ? 1.8D : 1.2D;
		final List<BlockPos> targets = new ArrayList<>();

		// Collect a disc of blocks in the wall plane for each layer of penetration.
		for (int depth = 0; depth < penetration; depth++) {
			final double radius = baseRadius * (depth == 0 ? 1.0D : 0.6D);
			final int range = Mth.ceil(radius);

			for (int side = -range; side <= range; side++) {
				for (int y = -range; y <= range; y++) {
					if (side * side + y * y > radius * radius) {
						continue;
					}

					targets.add(center.offset(sideX * side + stepX * depth, y, sideZ * side + stepZ * depth));
				}
			}
		}

		this.destroyImpactBlocks(level, targets, center, strongImpact ? 1.6F : 1.0F, strongImpact ? 0.75F : 0.9F);
	}

	/**
	 * Same per-block rules as the crater; drops pop at the centre and one explosion sound plays
	 * only if something broke.
	 */
	private void destroyImpactBlocks(final ServerLevel level, final List<BlockPos> targets, final BlockPos dropPosition, final float soundScale, final float soundPitch) {
		final List<ItemStack> drops = new ArrayList<>();
		int destroyed = 0;

		for (final BlockPos targetPos : targets) {
			if (!level.getWorldBorder().isWithinBounds(targetPos) || !level.hasChunkAt(targetPos)) {
				continue;
			}

			final BlockState state = level.getBlockState(targetPos);
			if (state.isAir() || state.getDestroySpeed(level, targetPos) < 0.0F) {
				continue;
			}

			final BlockEntity blockEntity = state.hasBlockEntity() ? level.getBlockEntity(targetPos) : null;
			final List<ItemStack> blockDrops = Block.getDrops(state, level, targetPos, blockEntity, this, ItemStack.EMPTY);

			if (level.removeBlock(targetPos, false)) {
				blockDrops.forEach(drop -> mergeDrop(drops, drop));
				destroyed++;
			}
		}

		if (destroyed > 0) {
			drops.forEach(drop -> Block.popResource(level, dropPosition, drop));
			level.playSound(null, dropPosition, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, soundScale, soundPitch);
		}
	}

	// Adds a drop to the list, topping up matching stacks before starting new ones.
	private static void mergeDrop(final List<ItemStack> mergedDrops, final ItemStack incomingDrop) {
		// Works on a copy so the incoming stack is left unchanged. Example: 60 of an item with max
		// 64 plus 10 incoming tops up to 64 and adds a new stack of 6.
		final ItemStack remaining = incomingDrop.copy();

		for (final ItemStack existing : mergedDrops) {
			if (!ItemStack.isSameItemSameComponents(existing, remaining)) {
				continue;
			}

			final int transferable = Math.min(remaining.getCount(), existing.getMaxStackSize() - existing.getCount());
			if (transferable > 0) {
				existing.grow(transferable);
				remaining.shrink(transferable);
			}

			if (remaining.isEmpty()) {
				return;
			}
		}

		// Leftover is split into stacks no larger than the maximum size.
		while (!remaining.isEmpty()) {
			final int stackSize = Math.min(remaining.getCount(), remaining.getMaxStackSize());
			final ItemStack stack = remaining.copyWithCount(stackSize);
			mergedDrops.add(stack);
			remaining.shrink(stackSize);
		}
	}

	public float getRollProgress(final float partialTick) {
		// While pushed or controlled, or on the client until the next tick after control ends,
		// returns the fraction of the interpolated phase; 2.3 gives 0.3.
		if (this.isPushed() || this.getControllingPassenger() != null || this.wasManuallyControlled) {
			final float phase = Mth.lerp(partialTick, this.controlledRollPhaseOld, this.controlledRollPhase);
			return phase - Mth.floor(phase);
		}

		if (!this.rolling) {
			return 0.0F;
		}
		// Idle roll: rollTick 20 at partial 0.5 gives 20.5 / 40 = 0.5125, capped at 1.
		return Math.min((this.rollTick + partialTick) / ROLL_DURATION_TICKS, 1.0F);
	}

	public float getPlayerWalkBlend(final float partialTick) {
		return Mth.lerp(partialTick, this.playerWalkBlendOld, this.playerWalkBlend);
	}

	@Override
	public @Nullable Villager getBreedOffspring(final ServerLevel level, final AgeableMob partner) {
		// Half of births take the biome type at this villager, a quarter this villager's type, a
		// quarter the partner's, which is cast to Villager.
		final double biomeRoll = this.random.nextDouble();
		final Holder<VillagerType> villagerType;

		if (biomeRoll < 0.5D) {
			villagerType = level.registryAccess().getOrThrow(VillagerType.byBiome(level.getBiome(this.blockPosition())));
		} else if (biomeRoll < 0.75D) {
			villagerType = this.getVillagerData().type();
		} else {
			villagerType = ((Villager) partner).getVillagerData().type();
		}

		// The child is always this entity type; null from create is returned as is.
		final FatVillager baby = GroxsVillagers.FAT_VILLAGER.get().create(level, EntitySpawnReason.BREEDING);

		if (baby != null) {
			baby.setVillagerData(baby.getVillagerData().withType(villagerType));
		}

		return baby;
	}
}
