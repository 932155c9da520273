/*
 * Registers this mod's attachment, item component, sounds, entity types and items through deferred
 * registers, then wires handlers on the mod bus and the game bus. When a vanilla-style villager
 * first spawns, the server rolls against configured chances and may swap it for one of four
 * variants. Hurt villagers scream, then cry for a period held in static UUID-keyed maps, and
 * vanilla villager sounds are muted during that time. A player riding a fat villager has most
 * interactions blocked, and the client half sends attack and sprint input as payloads that the
 * server applies to the ridden villager. Clicking a bed can wake a senior villager sleeping in it,
 * and wet-bed events are handed to WetBedData.
 */
package com.belvinia.groxsvillagers;

import com.belvinia.groxsvillagers.client.FatVillagerFirstPersonAnimation;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.blockentity.BedRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The loader builds this class once, passing the mod bus and container. The constructor must
 * attach every deferred register to that bus before registry events fire, or none of the holders
 * below would resolve.
 */
@Mod(GroxsVillagers.MODID)
public class GroxsVillagers {

    /**
     * Namespace for every registry entry, sound identifier and entity key built in this class.
     */
    public static final String MODID = "groxsvillagers";

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MODID);

    /**
     * Boolean block attachment that starts as false, is saved under the field "wet" and is synced
     * to clients. The serialize predicate Boolean::booleanValue writes it only when true, because
     * false equals the default the builder supplies on load.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> WET_BED_ATTACHMENT =
            ATTACHMENT_TYPES.register("wet_bed", () -> AttachmentType.builder(() -> false)
                    .serialize(Codec.BOOL.fieldOf("wet"), Boolean::booleanValue)
                    .sync(ByteBufCodecs.BOOL)
                    .build());

    /**
     * Register for item data components; the wet flag below is stored here so a bed item can carry
     * it.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENT_TYPES =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, MODID);

    /**
     * Item-side counterpart of the wet_bed attachment. It is persistent, so it survives saves, and
     * network-synchronized, so clients see it on the stack.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> WET_BED_ITEM_COMPONENT =
            DATA_COMPONENT_TYPES.registerComponentType("wet_bed", builder -> builder
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL));

    /**
     * Each sound's identifier uses the same path as its registry name. Variable-range events let
     * the audible distance grow with the played volume.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, MODID);

    public static final DeferredHolder<SoundEvent, SoundEvent> VILLAGER_SCREAM =
            SOUND_EVENTS.register("villager_scream", () ->
                    SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MODID, "villager_scream"))
            );

    public static final DeferredHolder<SoundEvent, SoundEvent> DUMB_VILLAGER_POOP =
            SOUND_EVENTS.register("dumb_villager_poop", () ->
                    SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MODID, "dumb_villager_poop"))
            );

    public static final DeferredHolder<SoundEvent, SoundEvent> DUMB_VILLAGER_TAPE =
            SOUND_EVENTS.register("dumb_villager_tape", () ->
                    SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MODID, "dumb_villager_tape"))
            );

    public static final DeferredHolder<SoundEvent, SoundEvent> DUMB_VILLAGER_AMBIENT =
            SOUND_EVENTS.register("dumb_villager_ambient", () ->
                    SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MODID, "dumb_villager_ambient"))
            );

    public static final DeferredHolder<SoundEvent, SoundEvent> DUMB_VILLAGER_HURT =
            SOUND_EVENTS.register("dumb_villager_hurt", () ->
                    SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MODID, "dumb_villager_hurt"))
            );

    public static final DeferredHolder<SoundEvent, SoundEvent> DUMB_VILLAGER_DEATH =
            SOUND_EVENTS.register("dumb_villager_death", () ->
                    SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MODID, "dumb_villager_death"))
            );

    public static final DeferredHolder<SoundEvent, SoundEvent> CRYING_VILLAGER_AMBIENT =
            SOUND_EVENTS.register("crying_villager_ambient", () ->
                    SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MODID, "crying_villager_ambient"))
            );

    public static final DeferredHolder<SoundEvent, SoundEvent> UGLY_VILLAGER_SOUND =
            SOUND_EVENTS.register("ugly_villager", () ->
                    SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MODID, "ugly_villager"))
            );

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, MODID);

    /**
     * All four variant types share the vanilla villager hitbox of 0.6 by 1.95 blocks and the
     * CREATURE category, and each is keyed under this mod's namespace.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DumbVillager>> DUMB_VILLAGER =
            ENTITY_TYPES.register("dumb_villager", () -> EntityType.Builder.of(DumbVillager::new, MobCategory.CREATURE)
                    .sized(0.6f, 1.95f)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(MODID, "dumb_villager")))
            );

    public static final DeferredHolder<EntityType<?>, EntityType<FatVillager>> FAT_VILLAGER =
            ENTITY_TYPES.register("fat_villager", () -> EntityType.Builder.of(FatVillager::new, MobCategory.CREATURE)
                    .sized(0.6f, 1.95f)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(MODID, "fat_villager")))
            );

    public static final DeferredHolder<EntityType<?>, EntityType<UglyVillager>> UGLY_VILLAGER =
            ENTITY_TYPES.register("ugly_villager", () -> EntityType.Builder.of(UglyVillager::new, MobCategory.CREATURE)
                    .sized(0.6f, 1.95f)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(MODID, "ugly_villager")))
            );

    public static final DeferredHolder<EntityType<?>, EntityType<SeniorVillager>> SENIOR_VILLAGER =
            ENTITY_TYPES.register("senior_villager", () -> EntityType.Builder.of(SeniorVillager::new, MobCategory.CREATURE)
                    .sized(0.6f, 1.95f)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(MODID, "senior_villager")))
            );

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(MODID);

    /**
     * The properties lambda resolves the matching entity-type holder with get() when the item is
     * built, so each egg spawns its own variant.
     */
    public static final DeferredItem<SpawnEggItem> DUMB_VILLAGER_SPAWN_EGG =
            ITEMS.registerItem("dumb_villager_spawn_egg",
                    properties -> new SpawnEggItem(properties.spawnEgg(DUMB_VILLAGER.get()))
            );

    public static final DeferredItem<SpawnEggItem> FAT_VILLAGER_SPAWN_EGG =
            ITEMS.registerItem("fat_villager_spawn_egg",
                    properties -> new SpawnEggItem(properties.spawnEgg(FAT_VILLAGER.get()))
            );

    public static final DeferredItem<SpawnEggItem> UGLY_VILLAGER_SPAWN_EGG =
            ITEMS.registerItem("ugly_villager_spawn_egg",
                    properties -> new SpawnEggItem(properties.spawnEgg(UGLY_VILLAGER.get()))
            );

    public static final DeferredItem<SpawnEggItem> SENIOR_VILLAGER_SPAWN_EGG =
            ITEMS.registerItem("senior_villager_spawn_egg",
                    properties -> new SpawnEggItem(properties.spawnEgg(SENIOR_VILLAGER.get()))
            );

    /**
     * Plain item with default properties; addCreative lists it in the ingredients tab.
     */
    public static final DeferredItem<Item> DUCT_TAPE =
            ITEMS.registerItem("duct_tape", Item::new);

    /**
     * Game time of each villager's last scream, keyed by UUID, used by onVillagerHurt to keep
     * screams at least 31 ticks apart.
     */
    private static final Map<UUID, Long> SOUND_COOLDOWNS = new ConcurrentHashMap<>();

    /**
     * End game time of each villager's crying period, keyed by UUID. onVillagerTick writes it on
     * both logical sides, and isCrying reads it. Concurrent maps are used because the client and
     * server threads of one process can reach these static maps together.
     */
    public static final Map<UUID, Long> CRYING_VILLAGERS = new ConcurrentHashMap<>();
    /**
     * Game time of the last crying sound per villager, so the server can throttle those sounds.
     */
    private static final Map<UUID, Long> CRYING_COOLDOWNS = new ConcurrentHashMap<>();

    public GroxsVillagers(IEventBus modEventBus, ModContainer modContainer) {
        ATTACHMENT_TYPES.register(modEventBus);
        DATA_COMPONENT_TYPES.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        ITEMS.register(modEventBus);

        // The client config supplies per-sound volume multipliers, and the server config supplies
        // the four spawn-replacement chances.
        modContainer.registerConfig(ModConfig.Type.CLIENT, GroxsVillagersClientConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.SERVER, GroxsVillagersServerConfig.SPEC);

        modEventBus.addListener(this::registerAttributes);
        modEventBus.addListener(this::addCreative);
        modEventBus.addListener(this::registerSpawnPlacement);
        modEventBus.addListener(this::registerPayloads);

        // Only the non-static @SubscribeEvent methods of this instance are bound here.
        // ClientModEvents is registered separately through its own annotation.
        NeoForge.EVENT_BUS.register(this);
    }

    /**
     * Registers the single client-to-server payload under protocol version "1". The handler acts
     * only while the sender is riding a FatVillager, so a packet that arrives after dismounting
     * does nothing. An action value that matches no case also falls through without effect.
     */
    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(
                FatVillagerControlPayload.TYPE,
                FatVillagerControlPayload.STREAM_CODEC,
                (FatVillagerControlPayload payload, IPayloadContext context) -> {
                    if (context.player().getVehicle() instanceof FatVillager fatVillager) {
                        switch (payload.action()) {
                            case FatVillagerControlPayload.PUSH -> fatVillager.launchFromPlayer(context.player());
                            case FatVillagerControlPayload.START_SPRINTING -> fatVillager.setManualSprinting(true);
                            case FatVillagerControlPayload.STOP_SPRINTING -> fatVillager.setManualSprinting(false);
                        }
                    }
                }
        );
    }

    /**
     * Each custom living type needs an attribute set. All four start from the vanilla villager
     * attributes, and only the fat villager overrides max health, to 60.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(DUMB_VILLAGER.get(), Villager.createAttributes().build());
        event.put(FAT_VILLAGER.get(), Villager.createAttributes().add(Attributes.MAX_HEALTH, 60.0).build());
        event.put(UGLY_VILLAGER.get(), Villager.createAttributes().build());
        event.put(SENIOR_VILLAGER.get(), Villager.createAttributes().build());
    }

    /**
     * Tab keys are compared by identity, so each handler call adds items to at most one of the two
     * tabs.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            event.accept(DUMB_VILLAGER_SPAWN_EGG);
            event.accept(FAT_VILLAGER_SPAWN_EGG);
            event.accept(UGLY_VILLAGER_SPAWN_EGG);
            event.accept(SENIOR_VILLAGER_SPAWN_EGG);
        }
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(DUCT_TAPE);
        }
    }

    /**
     * Looks up the stored end time and returns true while the current game time is still before
     * it. For example, an entry written at tick 1000 holds 1300: the method returns true at tick
     * 1299, and at tick 1300 it returns false and drops the entry. An unknown UUID gives false.
     * The two-argument remove deletes the entry only if it still holds the expired value, so a
     * newer end time written in between is kept.
     */
    public static boolean isCrying(Villager villager) {
        Long endTime = CRYING_VILLAGERS.get(villager.getUUID());
        if (endTime != null) {
            if (villager.level().getGameTime() < endTime) {
                return true;
            } else {
                CRYING_VILLAGERS.remove(villager.getUUID(), endTime);
            }
        }
        return false;
    }

    /**
     * Applies to every Villager except the dumb, ugly and senior variants, so plain and fat
     * villagers are included. Among vanilla-namespace sounds whose path contains "villager", those
     * containing "hurt" are always cancelled, presumably to leave room for the custom scream.
     * While the villager is crying, every such sound except a "death" path is cancelled as well,
     * so for example "entity.villager.ambient" goes silent.
     */
    @SubscribeEvent
    public void onSoundAtEntity(PlayLevelSoundEvent.AtEntity event) {
        if (event.getEntity() instanceof Villager villager
                && !(villager instanceof DumbVillager)
                && !(villager instanceof UglyVillager)
                && !(villager instanceof SeniorVillager)) {

            Identifier soundLoc = event.getSound().value().location();

            if (soundLoc.getNamespace().equals("minecraft") && soundLoc.getPath().contains("villager")) {
                if (soundLoc.getPath().contains("hurt")) {
                    event.setCanceled(true);
                }

                if (isCrying(villager)) {
                    if (!soundLoc.getPath().contains("death")) {
                        event.setCanceled(true);
                    }
                }
            }
        }
    }

    /**
     * Uses the same muting rules for villager sounds played at a position instead of on an entity.
     * Because there is no entity, it searches for villagers in a 1 by 1 by 1 box centred on the
     * sound. A sound is muted only if a matching villager is inside that box, and the first
     * villager that triggers a cancel ends the scan.
     */
    @SubscribeEvent
    public void onSoundAtPosition(PlayLevelSoundEvent.AtPosition event) {
        Identifier soundLoc = event.getSound().value().location();

        if (soundLoc.getNamespace().equals("minecraft") && soundLoc.getPath().contains("villager")) {
            if (event.getLevel() instanceof Level level) {
                AABB searchBox = AABB.ofSize(event.getPosition(), 1.0, 1.0, 1.0);
                List<Villager> villagers = level.getEntitiesOfClass(Villager.class, searchBox);

                for (Villager villager : villagers) {
                    if (!(villager instanceof DumbVillager) && !(villager instanceof UglyVillager) && !(villager instanceof SeniorVillager)) {
                        if (soundLoc.getPath().contains("hurt")) {
                            event.setCanceled(true);
                            return;
                        }

                        if (isCrying(villager)) {
                            if (!soundLoc.getPath().contains("death")) {
                                event.setCanceled(true);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public void onVillagerHurt(LivingDamageEvent.Post event) {
        // The Post event runs after the damage is applied, so isAlive keeps a killed senior from
        // being woken. Waking happens only on the server. The damage has already ended a bed
        // sleep, so the rest phase is checked rather than the pose.
        if (event.getEntity() instanceof SeniorVillager seniorVillager
            && seniorVillager.isAlive()
            && seniorVillager.isResting()
            && !seniorVillager.level().isClientSide()) {
            seniorVillager.wakeForActiveCycle();
        }

        // The scream runs only on the server and only for a living non-excluded villager. Playing
        // it here leaves the vanilla hurt sound, which the sound handlers cancel, replaced rather
        // than doubled.
        if (event.getEntity() instanceof Villager villager
            && !(villager instanceof DumbVillager)
            && !(villager instanceof UglyVillager)
            && !(villager instanceof SeniorVillager)
            && !villager.level().isClientSide()
            && villager.isAlive()) {

            long currentTime = villager.level().getGameTime();
            long lastTime = SOUND_COOLDOWNS.getOrDefault(villager.getUUID(), 0L);

            // Requires more than 30 ticks since the last scream. If the last scream was at tick
            // 100, a hit at tick 120 stays silent and a hit at tick 131 screams. A villager with
            // no entry counts as having screamed at tick 0.
            if (currentTime - lastTime > 30L) {
                // The pitch falls between 0.8 and 1.2, and babies get 0.5 more, giving 1.3 to 1.7.
                float randomPitch = 0.8f + villager.getRandom().nextFloat() * 0.4f;
                if (villager.isBaby()) {
                    randomPitch += 0.5f;
                }
                // A null player means no listener is excluded, so every nearby player hears it.
                villager.level().playSound(null, villager, VILLAGER_SCREAM.get(), SoundSource.NEUTRAL, 1.0f, randomPitch);
                SOUND_COOLDOWNS.put(villager.getUUID(), currentTime);
            }
        }
    }

    /**
     * Runs on both sides, so the crying map is filled on the client as well as the server and the
     * client-side sound muting can see it.
     */
    @SubscribeEvent
    public void onVillagerTick(EntityTickEvent.Pre event) {
        if (event.getEntity() instanceof Villager villager 
                && !(villager instanceof DumbVillager)
                && !(villager instanceof UglyVillager)
                && !(villager instanceof SeniorVillager)) {

            // hurtTime is set to 10 on the tick a hit lands and then counts down, so this fires
            // once per hit. It starts or restarts a 300-tick, 15-second crying period from the
            // current game time.
            if (villager.hurtTime == 10) {
                CRYING_VILLAGERS.put(villager.getUUID(), villager.level().getGameTime() + 300);
            }

            // Crying sounds are played only on the server. Each tick has a 1 in 60 chance, gated
            // by a gap of more than 30 ticks, so on average one plays about every 90 ticks while
            // crying lasts.
            if (!villager.level().isClientSide() && isCrying(villager)) {
                long currentTime = villager.level().getGameTime();
                long lastCryTime = CRYING_COOLDOWNS.getOrDefault(villager.getUUID(), 0L);

                if (currentTime - lastCryTime > 30L && villager.getRandom().nextInt(60) == 0) {
                    villager.level().playSound(null, villager, CRYING_VILLAGER_AMBIENT.get(), SoundSource.NEUTRAL, 1.0f, villager.getVoicePitch());
                    CRYING_COOLDOWNS.put(villager.getUUID(), currentTime);
                }
            }
        }
    }

    /**
     * While riding a fat villager, an attack launches the rider instead of hitting anything.
     * Cancelling the event stops the damage to the target.
     */
    @SubscribeEvent
    public void onPlayerAttackEntity(AttackEntityEvent event) {
        if (event.getEntity().getVehicle() instanceof FatVillager fatVillager) {
            fatVillager.launchFromPlayer(event.getEntity());
            event.setCanceled(true);
        }
    }

    /**
     * Cancels a player's dismount only while the fat villager reports its initial shift lock.
     * Other riders and other times dismount normally.
     */
    @SubscribeEvent
    public void onFatVillagerDismount(EntityMountEvent event) {
        if (event.isDismounting()
                && event.getEntityMounting() instanceof Player
                && event.getEntityBeingMounted() instanceof FatVillager fatVillager
                && fatVillager.isInitialShiftLocked()) {
            event.setCanceled(true);
        }
    }

    /**
     * Cancelling left-click on a block stops block breaking while riding.
     */
    @SubscribeEvent
    public void blockBlockBreakingWhileRolling(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity().getVehicle() instanceof FatVillager) {
            event.setCanceled(true);
        }
    }

    /**
     * Block use, item use and both entity-interaction events are cancelled with FAIL while riding.
     * Setting the FAIL result keeps the cancelled interaction from being treated as consumed.
     */
    @SubscribeEvent
    public void blockBlockUseWhileRolling(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity().getVehicle() instanceof FatVillager) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    /**
     * Reduces both the clicked bed and each candidate's sleeping bed to their head block, so
     * clicking either half matches. A bed's FACING points from the foot toward the head, so the
     * foot's neighbour in that direction is the head.
     */
    @SubscribeEvent
    public void wakeSeniorVillagerFromBed(PlayerInteractEvent.RightClickBlock event) {
        BlockState clickedState = event.getLevel().getBlockState(event.getPos());
        if (!(clickedState.getBlock() instanceof BedBlock)) {
            return;
        }

        BlockPos clickedHead = clickedState.getValue(BedBlock.PART) == BedPart.HEAD
            ? event.getPos()
            : event.getPos().relative(clickedState.getValue(BedBlock.FACING));
        // Inflating by 3 gives a 7 by 7 by 7 search box around the head block, wide enough to
        // reach a senior lying on either half.
        AABB searchBox = new AABB(clickedHead).inflate(3.0);

        for (SeniorVillager senior : event.getLevel().getEntitiesOfClass(SeniorVillager.class, searchBox)) {
            Optional<BlockPos> sleepingPos = senior.getSleepingPos();
            if (sleepingPos.isEmpty()) {
                continue;
            }

            // orElseThrow cannot throw here because emptiness was checked above.
            BlockState sleepingState = event.getLevel().getBlockState(sleepingPos.orElseThrow());
            // Skips a senior whose recorded sleeping position no longer holds a bed.
            if (!(sleepingState.getBlock() instanceof BedBlock)) {
                continue;
            }

            BlockPos sleepingHead = sleepingState.getValue(BedBlock.PART) == BedPart.HEAD
                ? sleepingPos.orElseThrow()
                : sleepingPos.orElseThrow().relative(sleepingState.getValue(BedBlock.FACING));
            if (!sleepingHead.equals(clickedHead)) {
                continue;
            }

            // Waking happens only on the server, but cancelling with SUCCESS runs on both sides so
            // the bed's own use, such as the player trying to sleep, never runs. Only the first
            // matching senior is handled.
            if (!event.getLevel().isClientSide()) {
                senior.wakeForActiveCycle();
            }

            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
    }

    @SubscribeEvent
    public void blockItemUseWhileRolling(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity().getVehicle() instanceof FatVillager) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void blockEntityUseWhileRolling(PlayerInteractEvent.EntityInteract event) {
        if (event.getEntity().getVehicle() instanceof FatVillager) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void blockSpecificEntityUseWhileRolling(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getEntity().getVehicle() instanceof FatVillager) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    /**
     * Only the server acts. It puts a copy of the tossed stack back into the inventory and cancels
     * the event so the dropped item entity is not added to the world. The client side is blocked
     * earlier by blockDropKey.
     */
    @SubscribeEvent
    public void blockItemTossWhileRolling(ItemTossEvent event) {
        if (event.getPlayer().getVehicle() instanceof FatVillager) {
            if (!event.getPlayer().level().isClientSide()) {
                event.getPlayer().getInventory().add(event.getEntity().getItem().copy());
                event.setCanceled(true);
            }
        }
    }

    /**
     * The three wet-bed hooks only forward their events to WetBedData. Bed placement arrives as a
     * multi-place event because a bed covers two blocks.
     */
    @SubscribeEvent
    public void rememberWetBedUse(UseItemOnBlockEvent event) {
        WetBedData.rememberWetBedUse(event);
    }

    @SubscribeEvent
    public void applyWetBedPlacement(BlockEvent.EntityMultiPlaceEvent event) {
        WetBedData.applyWetBedPlacement(event);
    }

    @SubscribeEvent
    public void preserveWetBedDrop(BlockDropsEvent event) {
        WetBedData.preserveWetBedDrop(event);
    }

    @SubscribeEvent
    public void onVillagerJoin(EntityJoinLevelEvent event) {
        // Handles server-side fresh spawns only. Entities loaded from disk are skipped so existing
        // villagers are not re-rolled on every chunk load.
        if (event.getLevel().isClientSide() || event.loadedFromDisk()) return;

        // Excluding the four variants also stops the replacement added below from triggering
        // another roll when it joins the level.
        if (event.getEntity() instanceof Villager villager 
                && !(villager instanceof DumbVillager)
                && !(villager instanceof FatVillager)
                && !(villager instanceof UglyVillager)
                && !(villager instanceof SeniorVillager)) {

            EntitySpawnReason spawnReason = villager.getSpawnType();
            // Villagers placed on purpose with a spawn egg or a dispenser stay vanilla.
            if (spawnReason == EntitySpawnReason.SPAWN_ITEM_USE
                    || spawnReason == EntitySpawnReason.DISPENSER) {
                return;
            }
            
            // The chances act as cumulative bands on a single roll. With each chance at 0.1, a
            // roll of 0.05 gives dumb, 0.15 fat, 0.25 ugly, 0.35 senior for an adult, and anything
            // from 0.4 up stays vanilla. A baby rolling 0.35 also stays vanilla, because seniors
            // need an adult.
            double roll = villager.getRandom().nextDouble();
            double dumbChance = GroxsVillagersServerConfig.getDumbVillagerSpawnChance();
            double fatChance = GroxsVillagersServerConfig.getFatVillagerSpawnChance();
            double uglyChance = GroxsVillagersServerConfig.getUglyVillagerSpawnChance();
            double seniorChance = GroxsVillagersServerConfig.getSeniorVillagerSpawnChance();
            
            Villager replacement = null;
            
            if (roll < dumbChance) {
                replacement = DUMB_VILLAGER.get().create(villager.level(), EntitySpawnReason.NATURAL);
            } else if (roll < dumbChance + fatChance) {
                replacement = FAT_VILLAGER.get().create(villager.level(), EntitySpawnReason.NATURAL);
            } else if (roll < dumbChance + fatChance + uglyChance) {
                replacement = UGLY_VILLAGER.get().create(villager.level(), EntitySpawnReason.NATURAL);
            } else if (!villager.isBaby() && roll < dumbChance + fatChance + uglyChance + seniorChance) {
                replacement = SENIOR_VILLAGER.get().create(villager.level(), EntitySpawnReason.NATURAL);
            }
            
            // If create returns null, replacement stays null and the original villager joins
            // unchanged.
            if (replacement != null) {
                // The replacement takes the original's position, rotation, villager data, baby
                // state and custom name. The original's join is then cancelled, so only the
                // replacement enters the level.
                replacement.snapTo(villager.getX(), villager.getY(), villager.getZ(), villager.getYRot(), villager.getXRot());
                replacement.setVillagerData(villager.getVillagerData());
                if (villager.isBaby()) {
                    replacement.setBaby(true);
                }
                if (villager.hasCustomName()) {
                    replacement.setCustomName(villager.getCustomName());
                }
                
                event.setCanceled(true);
                event.getLevel().addFreshEntity(replacement);
            }
        }
    }

    /**
     * Gives each variant ground placement on the motion-blocking-no-leaves heightmap with the
     * standard mob spawn checks, replacing any earlier rule for these types.
     */
    private void registerSpawnPlacement(RegisterSpawnPlacementsEvent event) {
        event.register(DUMB_VILLAGER.get(), SpawnPlacementTypes.ON_GROUND, 
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(FAT_VILLAGER.get(), SpawnPlacementTypes.ON_GROUND, 
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(UGLY_VILLAGER.get(), SpawnPlacementTypes.ON_GROUND, 
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(SENIOR_VILLAGER.get(), SpawnPlacementTypes.ON_GROUND, 
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * Exists only on the physical client. The annotated static methods are found by the subscriber
     * scan. The game-bus handlers carry no annotation, so the static initializer registers them
     * when the class is initialized.
     */
    @EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static class ClientModEvents {
        /**
         * Last sprint state sent to the server. It is reset to false whenever the player is not
         * riding, so a new ride starts out assuming the server was told "not sprinting".
         */
        private static boolean sentSprintState;

        static {
            NeoForge.EVENT_BUS.addListener(ClientModEvents::adjustModSoundVolume);
            NeoForge.EVENT_BUS.addListener(ClientModEvents::handleRollingInput);
            NeoForge.EVENT_BUS.addListener(ClientModEvents::syncRollingSprint);
            NeoForge.EVENT_BUS.addListener(ClientModEvents::blockDropKey);
            NeoForge.EVENT_BUS.addListener(ClientModEvents::animateRollingPlayer);
        }

        /**
         * Runs only while the local player rides a fat villager. Attack, use and pick-block are
         * cancelled without a hand swing so no vanilla interaction starts while rolling.
         */
        private static void handleRollingInput(InputEvent.InteractionKeyMappingTriggered event) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null || !(minecraft.player.getVehicle() instanceof FatVillager fatVillager)) {
                return;
            }

            // The push animation starts locally right away. The launch itself happens on the
            // server through the PUSH action.
            if (event.isAttack()) {
                FatVillagerFirstPersonAnimation.startPush(minecraft.player, fatVillager);
                ClientPacketDistributor.sendToServer(new FatVillagerControlPayload(FatVillagerControlPayload.PUSH));
            }

            if (event.isAttack() || event.isUseItem() || event.isPickBlock()) {
                event.setSwingHand(false);
                event.setCanceled(true);
            }
        }

        /**
         * Sends a packet only when the sprint key state changes. Pressing sprint while riding
         * sends START_SPRINTING once, and releasing it sends STOP_SPRINTING once. Leaving the
         * vehicle only resets the local flag and sends nothing.
         */
        private static void syncRollingSprint(MovementInputUpdateEvent event) {
            if (!(event.getEntity().getVehicle() instanceof FatVillager)) {
                sentSprintState = false;
                return;
            }

            boolean sprinting = event.getInput().keyPresses.sprint();
            if (sprinting != sentSprintState) {
                ClientPacketDistributor.sendToServer(new FatVillagerControlPayload(sprinting
                        ? FatVillagerControlPayload.START_SPRINTING
                        : FatVillagerControlPayload.STOP_SPRINTING));
                sentSprintState = sprinting;
            }
        }

        /**
         * If the drop key matches while riding, clearing its down state and draining queued clicks
         * stops the drop action from firing on later ticks.
         */
        private static void blockDropKey(InputEvent.Key event) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null || !(minecraft.player.getVehicle() instanceof FatVillager)) {
                return;
            }
            if (minecraft.options.keyDrop.matches(event.getKeyEvent())) {
                minecraft.options.keyDrop.setDown(false);
                while (minecraft.options.keyDrop.consumeClick()) {
                    // Drain queued drop clicks while rolling.
                }
            }
        }

        /**
         * Resolves the rendered player from the render state's entity id. For a rider, it drives
         * the limb swing phase from the roll: roll progress 1.0 times 3π gives a phase of about
         * 9.42. The walk speed comes from the villager's blend value.
         */
        private static void animateRollingPlayer(RenderPlayerEvent.Pre<?> event) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.level == null) {
                return;
            }

            Entity entity = minecraft.level.getEntity(event.getRenderState().id);
            if (!(entity instanceof Player player)) {
                return;
            }

            boolean rolling = player.getVehicle() instanceof FatVillager;

            if (rolling) {
                FatVillager fatVillager = (FatVillager) player.getVehicle();
                event.getRenderState().walkAnimationPos =
                    fatVillager.getRollProgress(event.getPartialTick()) * ((float) Math.PI * 3.0F);
                event.getRenderState().walkAnimationSpeed = fatVillager.getPlayerWalkBlend(event.getPartialTick());
            }

            // While rolling or while the push animation plays, held items, arm poses, use state
            // and attack swing are cleared so both arms render empty.
            if (rolling || FatVillagerFirstPersonAnimation.isPushPlaying(player)) {
                event.getRenderState().rightHandItemState.clear();
                event.getRenderState().leftHandItemState.clear();
                event.getRenderState().rightArmPose = HumanoidModel.ArmPose.EMPTY;
                event.getRenderState().leftArmPose = HumanoidModel.ArmPose.EMPTY;
                event.getRenderState().isUsingItem = false;
                event.getRenderState().attackTime = 0.0F;
            }
        }

        /**
         * Besides the four variants, this replaces the vanilla villager renderer and the vanilla
         * bed block-entity renderer with this mod's versions.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(DUMB_VILLAGER.get(), DumbVillagerRenderer::new);
            event.registerEntityRenderer(FAT_VILLAGER.get(), FatVillagerRenderer::new);
            event.registerEntityRenderer(UGLY_VILLAGER.get(), UglyVillagerRenderer::new);
            event.registerEntityRenderer(SENIOR_VILLAGER.get(), SeniorVillagerRenderer::new);
            event.registerEntityRenderer(EntityType.VILLAGER, CustomVillagerRenderer::new);
            event.registerBlockEntityRenderer(BlockEntityType.BED, WetBedRenderer::new);
        }

        /**
         * Baby and clothing models use separate layer locations. The wet-bed renderer reuses the
         * vanilla bed head and foot shapes under its own two layer locations.
         */
        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(FatVillagerModel.LAYER, FatVillagerModel::createBodyLayer);
            event.registerLayerDefinition(FatVillagerModel.BABY_LAYER, FatVillagerModel::createBabyLayer);
            event.registerLayerDefinition(UglyVillagerModel.LAYER, UglyVillagerModel::createBodyLayer);
            event.registerLayerDefinition(UglyVillagerModel.CLOTHING_LAYER, UglyVillagerModel::createClothingLayer);
            event.registerLayerDefinition(UglyVillagerModel.BABY_LAYER, UglyVillagerModel::createBabyBodyLayer);
            event.registerLayerDefinition(UglyVillagerModel.BABY_CLOTHING_LAYER, UglyVillagerModel::createBabyClothingLayer);
            event.registerLayerDefinition(DumbVillagerClothingModel.LAYER, DumbVillagerClothingModel::createLayer);
            event.registerLayerDefinition(DumbVillagerClothingModel.BABY_LAYER, DumbVillagerClothingModel::createBabyLayer);
            event.registerLayerDefinition(WetBedRenderer.HEAD_LAYER, BedRenderer::createHeadLayer);
            event.registerLayerDefinition(WetBedRenderer.FOOT_LAYER, BedRenderer::createFootLayer);
        }
        
        /**
         * Sees every level sound, vanilla ones included. It multiplies the volume set so far by
         * the per-sound client multiplier, so 0.5 turns 1.0 into 0.5. A multiplier of exactly 1.0
         * leaves the event untouched, and an event with no sound is ignored.
         */
        private static void adjustModSoundVolume(PlayLevelSoundEvent event) {
            if (event.getSound() == null) {
                return;
            }

            Identifier soundLocation = event.getSound().value().location();
            float multiplier = GroxsVillagersClientConfig.getVolumeMultiplier(soundLocation);

            if (multiplier != 1.0f) {
                event.setNewVolume(event.getNewVolume() * multiplier);
            }
        }
    }
}
