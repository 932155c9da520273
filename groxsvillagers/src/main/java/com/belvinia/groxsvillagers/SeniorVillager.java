/*
 * Gives an always-adult villager a server-side cycle of awake and rest phases, driven from tick,
 * where phaseTicks counts down the current phase. When an awake phase runs out, beginResting
 * targets the nearest reachable free bed head in range. Without one, it lays the villager on a
 * flat two-block patch of ground beside it. While resting, tick and customServerAiStep keep
 * navigation stopped. The rest ends when the timer expires, the villager is pushed off its spot,
 * the ground patch stops being usable, or a player interacts. A ground rest is a sleep whose
 * sleeping position holds no bed block, and the overridden stopSleeping only ends one while
 * endResting has set allowGroundWakeUp.
 */
package com.belvinia.groxsvillagers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class SeniorVillager extends Villager {
    /**
     * Rest lasts MIN_REST_TICKS plus nextInt(EXTRA_REST_TICKS), which is 1800 to 3600 ticks
     * inclusive; the awake pair gives 300 to 700 ticks the same way.
     */
    private static final int MIN_REST_TICKS = 20 * 90;
    private static final int EXTRA_REST_TICKS = 20 * 90 + 1;
    private static final int MIN_AWAKE_TICKS = 20 * 15;
    private static final int EXTRA_AWAKE_TICKS = 20 * 20 + 1;
    /**
     * The bed scan covers a 49 by 9 by 49 box centred on the villager's block, which is 21609
     * positions.
     */
    private static final int BED_SEARCH_RADIUS = 24;
    private static final int BED_SEARCH_HEIGHT = 4;
    /**
     * Ticks allowed for walking to a chosen bed before ground rest is used instead.
     */
    private static final int MAX_BED_APPROACH_TICKS = 20 * 12;
    /**
     * This is squared horizontal distance, so the villager may sit at most 0.9 blocks from the
     * centre of its sleeping block.
     */
    private static final double MAX_SLEEP_ANCHOR_DISTANCE_SQR = 0.81D;
    private static final double MAX_SLEEP_VERTICAL_DIFFERENCE = 0.45D;
    /**
     * Height above the ground surface at which a ground-resting villager is placed and expected to
     * stay.
     */
    private static final double GROUND_SLEEP_OFFSET = 0.125D;
    /**
     * Largest height gap between the foot and head surfaces for a ground patch to count as flat.
     */
    private static final double MAX_GROUND_SURFACE_DIFFERENCE = 0.125D;

    /**
     * Marks the rest phase; groundResting tells ground from bed, and allowGroundWakeUp is raised
     * only inside endResting so the stopSleeping override lets a ground sleep end.
     */
    private boolean seniorResting;
    private boolean groundResting;
    private boolean allowGroundWakeUp;
    private int phaseTicks = nextAwakeDuration();
    private int bedApproachTicks;

    /**
     * Bed head being walked to or slept in; null while awake or resting on the ground.
     */
    @Nullable
    private BlockPos targetBed;

    public SeniorVillager(EntityType<? extends Villager> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public boolean is(EntityType<?> entityType) {
        // Also matches the vanilla villager type, so checks against EntityType.VILLAGER include
        // this entity.
        return entityType == EntityType.VILLAGER || getType() == entityType;
    }

    @Override
    public void setBaby(boolean baby) {
        super.setBaby(false);
    }

    @Override
    public void setAge(int age) {
        // Negative ages mean baby in vanilla, so clamping to 0 keeps this villager adult.
        super.setAge(Math.max(age, 0));
    }

    @Override
    public void tick() {
        super.tick();

        // Rest logic runs only on the server and only with AI enabled.
        if (level().isClientSide() || isNoAi()) {
            return;
        }

        // A sleep started by vanilla behaviour is adopted as a rest phase with a fresh rest
        // duration.
        if (!seniorResting && isSleeping()) {
            seniorResting = true;
            groundResting = isVirtualGroundSleep();
            targetBed = getSleepingPos().orElse(null);
            phaseTicks = nextRestDuration();
        }

        if (!seniorResting) {
            if (--phaseTicks <= 0) {
                beginResting((ServerLevel)level());
            }
            return;
        }

        // A ground rest ends if a surface vanishes, the patch stops being flat, or the villager is
        // pushed away; otherwise its height follows the surface.
        if (groundResting) {
            if (!hasValidGroundBed()) {
                endResting();
                return;
            }

            updateGroundRestHeight();
            if (hasLeftSleepingSurface()) {
                endResting();
                return;
            }
            getNavigation().stop();
        } else {
            // In a bed, being displaced ends the rest; before lying down, the villager keeps
            // walking to the bed.
            if (isSleeping() && hasLeftSleepingSurface()) {
                endResting();
                return;
            }
            if (!isSleeping()) {
                approachBed((ServerLevel)level());
            }
        }

        // The rest countdown also runs during the approach, so walking time eats into the rest.
        if (--phaseTicks <= 0) {
            endResting();
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // Skipping super while resting keeps the vanilla villager AI from moving the villager or
        // putting it to work.
        if (seniorResting) {
            if (groundResting || isSleeping()) {
                getNavigation().stop();
            }
            return;
        }
        super.customServerAiStep(level);
    }

    /**
     * If no reachable bed is found and no ground patch either, the villager stays awake and tries
     * again after 100 ticks.
     */
    private void beginResting(ServerLevel level) {
        seniorResting = true;
        groundResting = false;
        phaseTicks = nextRestDuration();
        bedApproachTicks = MAX_BED_APPROACH_TICKS;
        targetBed = findAccessibleBed(level);
        if (targetBed == null) {
            if (!beginGroundRest()) {
                seniorResting = false;
                phaseTicks = 100;
            }
            return;
        }
        getNavigation().moveTo(targetBed.getX() + 0.5D, targetBed.getY(), targetBed.getZ() + 0.5D, 0.5D);
    }

    /**
     * Runs each tick of a bed rest until the villager lies down; the bed must still be a free head
     * half or ground rest is tried.
     */
    private void approachBed(ServerLevel level) {
        if (targetBed == null || !isAvailableBed(level, targetBed)) {
            fallBackToGroundRest();
            return;
        }

        // Within 1.75 blocks of the bed's centre the villager lies down.
        if (targetBed.closerToCenterThan(position(), 1.75D)) {
            getNavigation().stop();
            startSleeping(targetBed);
            return;
        }

        // After 240 ticks of walking, or when a finished path cannot be renewed, the villager
        // switches to ground rest.
        if (--bedApproachTicks <= 0) {
            fallBackToGroundRest();
            return;
        }

        if (getNavigation().isDone() && !getNavigation().moveTo(targetBed.getX() + 0.5D, targetBed.getY(), targetBed.getZ() + 0.5D, 0.5D)) {
            fallBackToGroundRest();
        }
    }

    /**
     * On failure this also clears groundResting and targetBed and returns to the awake phase with
     * a 100 tick retry.
     */
    private void fallBackToGroundRest() {
        if (!beginGroundRest()) {
            seniorResting = false;
            groundResting = false;
            targetBed = null;
            phaseTicks = 100;
        }
    }

    /**
     * Returns false when no flat patch exists. The yaw is set before startSleeping because
     * getBedOrientation and the later foot checks read the bed direction from getYRot. setPos runs
     * last, so the villager ends at the head block's centre, 0.125 above the surface.
     */
    private boolean beginGroundRest() {
        targetBed = null;
        getNavigation().stop();
        GroundBed groundBed = findGroundBed();
        if (groundBed == null) {
            return false;
        }

        groundResting = true;
        float groundYaw = groundBed.direction().toYRot();
        setYRot(groundYaw);
        setYHeadRot(groundYaw);
        yBodyRot = groundYaw;
        startSleeping(groundBed.headPos());
        setPos(groundBed.headPos().getX() + 0.5D, groundBed.surfaceY() + GROUND_SLEEP_OFFSET, groundBed.headPos().getZ() + 0.5D);
        return true;
    }

    private void endResting() {
        // The finally clears allowGroundWakeUp even if waking throws; a rest that was still
        // walking to a bed just stands up.
        if (isSleeping()) {
            allowGroundWakeUp = true;
            try {
                stopSleeping();
            } finally {
                allowGroundWakeUp = false;
            }
        } else {
            setPose(Pose.STANDING);
        }
        seniorResting = false;
        groundResting = false;
        targetBed = null;
        phaseTicks = nextAwakeDuration();
    }

    /**
     * Keeps the nearest free bed head by squared block distance; ties keep the first one found.
     * Pathfinding runs only for candidates closer than the current best. immutable() is needed
     * because betweenClosed reuses one mutable position.
     */
    @Nullable
    private BlockPos findAccessibleBed(ServerLevel level) {
        BlockPos origin = blockPosition();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;

        for (BlockPos candidate : BlockPos.betweenClosed(
                origin.offset(-BED_SEARCH_RADIUS, -BED_SEARCH_HEIGHT, -BED_SEARCH_RADIUS),
                origin.offset(BED_SEARCH_RADIUS, BED_SEARCH_HEIGHT, BED_SEARCH_RADIUS)
        )) {
            if (!isAvailableBed(level, candidate)) {
                continue;
            }
            double distance = candidate.distSqr(origin);
            if (distance >= bestDistance) {
                continue;
            }
            Path path = getNavigation().createPath(candidate, 1);
            if (path == null || !path.canReach()) {
                continue;
            }
            best = candidate.immutable();
            bestDistance = distance;
        }

        return best;
    }

    /**
     * A bed counts only at its head half and only while unoccupied.
     */
    private boolean isAvailableBed(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof BedBlock
                && state.getValue(BedBlock.PART) == BedPart.HEAD
                && !state.getValue(BedBlock.OCCUPIED);
    }

    /**
     * Tries the facing direction first, then clockwise, counter-clockwise and behind. The
     * villager's own block is the foot and the neighbour is the head. Both surfaces must exist and
     * differ by at most 0.125: 64.0 and 64.125 pass, but 64.0 and 64.25 do not. The record keeps
     * the higher surface.
     */
    @Nullable
    private GroundBed findGroundBed() {
        BlockPos footPos = blockPosition();
        Direction preferred = Direction.fromYRot(yBodyRot);
        Direction[] directions = {
                preferred,
                preferred.getClockWise(),
                preferred.getCounterClockWise(),
                preferred.getOpposite()
        };
        for (Direction direction : directions) {
            BlockPos headPos = footPos.relative(direction);
            double footSurfaceY = getGroundSurfaceY(footPos);
            double headSurfaceY = getGroundSurfaceY(headPos);
            if (Double.isNaN(footSurfaceY) || Double.isNaN(headSurfaceY)
                    || Math.abs(footSurfaceY - headSurfaceY) > MAX_GROUND_SURFACE_DIFFERENCE) {
                continue;
            }
            return new GroundBed(headPos.immutable(), direction, Math.max(footSurfaceY, headSurfaceY));
        }
        return null;
    }

    // Top of the surface a villager can lie on at this position, or NaN if there is none.
    private double getGroundSurfaceY(BlockPos restPos) {
        BlockState restState = level().getBlockState(restPos);
        VoxelShape restShape = restState.getCollisionShape(level(), restPos);
        // Snow is the one occupied block lain on top of, at the top of its collision shape.
        if (restState.is(Blocks.SNOW) && !restShape.isEmpty()) {
            return restPos.getY() + restShape.max(Direction.Axis.Y);
        }

        // Any other block with collision at the position rules it out.
        if (!restShape.isEmpty()) {
            return Double.NaN;
        }

        // An empty position needs a sturdy top face below; air over a full block at y 63 gives 63
        // + 1.0 = 64.0.
        BlockPos supportPos = restPos.below();
        BlockState supportState = level().getBlockState(supportPos);
        if (!supportState.isFaceSturdy(level(), supportPos, Direction.UP)) {
            return Double.NaN;
        }

        VoxelShape supportShape = supportState.getCollisionShape(level(), supportPos);
        return supportShape.isEmpty() ? Double.NaN : supportPos.getY() + supportShape.max(Direction.Axis.Y);
    }

    /**
     * Recovers the foot as the block behind the head along the current yaw, which matches how
     * beginGroundRest put the head in front of the foot, then applies findGroundBed's rules.
     */
    private boolean hasValidGroundBed() {
        if (!isVirtualGroundSleep()) {
            return false;
        }

        // Cannot throw here, because isVirtualGroundSleep is true only when a sleeping position is
        // present.
        BlockPos headPos = getSleepingPos().orElseThrow();
        Direction direction = Direction.fromYRot(getYRot());
        double headSurfaceY = getGroundSurfaceY(headPos);
        double footSurfaceY = getGroundSurfaceY(headPos.relative(direction.getOpposite()));
        return !Double.isNaN(headSurfaceY) && !Double.isNaN(footSurfaceY)
                && Math.abs(headSurfaceY - footSurfaceY) <= MAX_GROUND_SURFACE_DIFFERENCE;
    }

    /**
     * Re-seats the villager 0.125 above the higher surface, for example when the snow under it
     * changes, but only within 0.9 blocks horizontally of the head centre; a missing surface
     * leaves the height as it is.
     */
    private void updateGroundRestHeight() {
        BlockPos headPos = getSleepingPos().orElseThrow();
        Direction direction = Direction.fromYRot(getYRot());
        double headSurfaceY = getGroundSurfaceY(headPos);
        double footSurfaceY = getGroundSurfaceY(headPos.relative(direction.getOpposite()));
        if (Double.isNaN(headSurfaceY) || Double.isNaN(footSurfaceY)) {
            return;
        }

        double expectedX = headPos.getX() + 0.5D;
        double expectedZ = headPos.getZ() + 0.5D;
        double deltaX = getX() - expectedX;
        double deltaZ = getZ() - expectedZ;
        if (deltaX * deltaX + deltaZ * deltaZ <= MAX_SLEEP_ANCHOR_DISTANCE_SQR) {
            setPos(getX(), Math.max(headSurfaceY, footSurfaceY) + GROUND_SLEEP_OFFSET, getZ());
        }
    }

    /**
     * True when the villager is more than 0.9 blocks horizontally or 0.45 vertically from where it
     * should lie. For a bed at y 64 the expected height is 64.6875, so a villager at 64.1 (a gap
     * of 0.5875) has left.
     */
    private boolean hasLeftSleepingSurface() {
        if (!isSleeping()) {
            return false;
        }
        BlockPos sleepingPos = getSleepingPos().orElseThrow();
        boolean virtualGroundBed = isVirtualGroundSleep();
        double expectedX = sleepingPos.getX() + 0.5D;
        double groundSurfaceY = virtualGroundBed ? getGroundSurfaceY(sleepingPos) : Double.NaN;
        // 0.6875 is the height of a real bed's mattress
        double expectedY = virtualGroundBed && !Double.isNaN(groundSurfaceY)
                ? groundSurfaceY + GROUND_SLEEP_OFFSET
                : sleepingPos.getY() + (virtualGroundBed ? GROUND_SLEEP_OFFSET : 0.6875D);
        double expectedZ = sleepingPos.getZ() + 0.5D;
        double deltaX = getX() - expectedX;
        double deltaZ = getZ() - expectedZ;

        return deltaX * deltaX + deltaZ * deltaZ > MAX_SLEEP_ANCHOR_DISTANCE_SQR
                || Math.abs(getY() - expectedY) > MAX_SLEEP_VERTICAL_DIFFERENCE;
    }

    // Sleeping at a position that holds no bed block means resting on the ground.
    private boolean isVirtualGroundSleep() {
        // False when there is no sleeping position.
        return getSleepingPos()
                .map(pos -> !(level().getBlockState(pos).getBlock() instanceof BedBlock))
                .orElse(false);
    }

    @Override
    public void stopSleeping() {
        // Outside endResting, requests to wake from a ground sleep are ignored.
        if (allowGroundWakeUp || !isVirtualGroundSleep()) {
            super.stopSleeping();
        }
    }

    @Override
    @Nullable
    public Direction getBedOrientation() {
        if (isVirtualGroundSleep()) {
            // A ground rest has no bed block to give a facing, so the direction comes from the yaw
            // set in beginGroundRest.
            return Direction.fromYRot(getYRot());
        }
        return super.getBedOrientation();
    }

    private int nextRestDuration() {
        return MIN_REST_TICKS + getRandom().nextInt(EXTRA_REST_TICKS);
    }

    private int nextAwakeDuration() {
        return MIN_AWAKE_TICKS + getRandom().nextInt(EXTRA_AWAKE_TICKS);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // A click on a resting villager wakes it and is consumed, so no trading screen opens.
        if (seniorResting || getPose() == Pose.SLEEPING) {
            if (!level().isClientSide()) {
                wakeForActiveCycle();
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    public void wakeForActiveCycle() {
        if (!level().isClientSide()) {
            endResting();
        }
    }

    public boolean isResting() {
        return seniorResting;
    }

    public boolean isGroundResting() {
        return seniorResting && groundResting;
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        // Silent while resting or in the sleeping pose.
        return seniorResting || getPose() == Pose.SLEEPING ? null : super.getAmbientSound();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // targetBed is not written, so a reloaded rest that was still walking to a bed finds no
        // target and switches to ground rest on its next tick.
        output.putBoolean("SeniorResting", seniorResting);
        output.putBoolean("SeniorGroundResting", groundResting);
        output.putInt("SeniorPhaseTicks", phaseTicks);
        output.putInt("SeniorBedApproachTicks", bedApproachTicks);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        seniorResting = input.getBooleanOr("SeniorResting", false);
        groundResting = input.getBooleanOr("SeniorGroundResting", false);
        // Clamped to at least 1; a missing value draws a new awake duration.
        phaseTicks = Math.max(1, input.getIntOr("SeniorPhaseTicks", nextAwakeDuration()));
        bedApproachTicks = input.getIntOr("SeniorBedApproachTicks", MAX_BED_APPROACH_TICKS);
        // A saved ground rest is put back into the sleeping pose.
        if (seniorResting && groundResting) {
            setPose(Pose.SLEEPING);
        }
    }

    /**
     * Head block, direction from foot to head, and the higher of the two surface heights.
     */
    private record GroundBed(BlockPos headPos, Direction direction, double surfaceY) {
    }
}
