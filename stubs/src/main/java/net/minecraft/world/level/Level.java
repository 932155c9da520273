// Stand-in for Minecraft's Level: blocks in a map (air elsewhere), block entities, entities, time, rules, border, one biome and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    public final RandomSource random = RandomSource.create();
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private Holder<Biome> biome = Biomes.REGISTRY.getOrThrow(Biomes.PLAINS);
    private long gameTime;

    protected Level(boolean clientSide) { this.clientSide = clientSide; }

    @Override
    public boolean isClientSide() { return clientSide; }

    @Override
    public long getGameTime() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    @Override
    public RandomSource getRandom() { return random; }
    public GameRules getGameRules() { return gameRules; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public DamageSources damageSources() { return damageSources; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    /**
     * One biome for every position here, unlike the game's per-position biome lookup.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }
    /**
     * Every position counts as loaded here; the game answers from its loaded chunks.
     */
    public boolean hasChunkAt(BlockPos pos) { return true; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    // Keeps the block entity while the block stays the same; removing a bed half removes the other half too.
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here: no neighbor updates, build height limit or block hooks run,
        // all of which the game applies.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && (old.getBlock() != state.getBlock() || !state.hasBlockEntity())) {
            blockEntities.remove(pos);
            blockEntity = null;
        }
        if (blockEntity != null) {
            blockEntity.setBlockState(state);
        } else if (state.hasBlockEntity()) {
            blockEntity = state.getBlock().newBlockEntity(pos, state);
            blockEntity.setLevel(this);
            blockEntities.put(pos, blockEntity);
        }
        if (old.getBlock() instanceof BedBlock && old.getBlock() != state.getBlock()) {
            BlockPos other = pos.relative(BedBlock.getConnectedDirection(old));
            BlockState otherState = getBlockState(other);
            if (otherState.getBlock() == old.getBlock() && otherState.getValue(BedBlock.PART) != old.getValue(BedBlock.PART)) {
                setBlock(other, Blocks.AIR.defaultBlockState(), flags);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    // Drops (through BlockDropsEvent) are worked out while the block and its block entity are still there.
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        }
        // Air always replaces the block here, where the game leaves the fluid of a waterlogged
        // block and plays break effects.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    // The blocks' collision boxes, in world coordinates, that overlap the box.
    public List<AABB> getBlockCollisions(@Nullable Entity entity, AABB box) {
        List<AABB> result = new ArrayList<>();
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++) {
            for (int y = Mth.floor(box.minY) - 1; y <= Mth.floor(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = blocks.get(pos);
                    if (state == null) {
                        continue;
                    }
                    VoxelShape shape = state.getCollisionShape(this, pos);
                    for (AABB part : shape.toAabbs()) {
                        AABB placed = part.move(x, y, z);
                        if (placed.intersects(box)) {
                            result.add(placed);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only block boxes count here; the game's check also counts colliding entities and the world
     * border.
     */
    public boolean noCollision(@Nullable Entity entity, AABB box) { return getBlockCollisions(entity, box).isEmpty(); }

    @Override
    public boolean addFreshEntity(Entity entity) { return addEntity(entity, false); }

    protected boolean addEntity(Entity entity, boolean loadedFromDisk) {
        // Duplicates are found by list membership here, where the game rejects an entity whose
        // UUID is already present.
        if (entity.isRemoved() || entities.contains(entity)
                || NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() { return List.copyOf(entities); }

    public @Nullable Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) {
                result.add(type.cast(entity));
            }
        }
        return result;
    }

    // One game tick: time advances, then each entity that rides nothing ticks (after EntityTickEvent.Pre), then its passengers.
    public void tick() {
        // A tick here only advances time and ticks entities; the game's level tick also runs
        // weather, block ticks and chunks.
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && !entity.isPassenger()) {
                tickEntity(entity, false);
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    private void tickEntity(Entity entity, boolean passenger) {
        // Only the Pre event is posted; NeoForge also posts EntityTickEvent.Post after each
        // entity's tick.
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            if (passenger) {
                entity.rideTick();
            } else {
                entity.tick();
            }
        }
        for (Entity rider : List.copyOf(entity.getPassengers())) {
            if (!rider.isRemoved() && rider.getVehicle() == entity) {
                tickEntity(rider, true);
            }
        }
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Sounds are recorded in playedSounds instead of being sent to players, and except is
        // ignored.
        record(NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z),
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source, volume, pitch)), null, x, y, z);
    }

    public void playSound(@Nullable Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record(NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtEntity(entity, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                source, volume, pitch)), entity, entity.getX(), entity.getY(), entity.getZ());
    }

    private void record(PlayLevelSoundEvent event, @Nullable Entity entity, double x, double y, double z) {
        if (!event.isCanceled() && event.getSound() != null) {
            playedSounds.add(new PlayedSound(event.getSound().value(), event.getSource(), entity, x, y, z, event.getNewVolume(), event.getNewPitch()));
        }
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, @Nullable Entity entity, double x, double y, double z, float volume, float pitch) { }
}
