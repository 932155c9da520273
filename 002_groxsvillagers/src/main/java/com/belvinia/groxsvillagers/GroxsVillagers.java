/*
 * Sets up the mod and runs its villager behaviour across the game. The constructor attaches the
 * sound, entity and item registers and three setup listeners to the mod bus, loads the client
 * config, and subscribes this instance to the game bus. On that bus, newly spawned villagers are
 * sometimes swapped for a DumbVillager, damaged villagers scream with a cooldown, and a recent
 * hurt starts a crying window kept by UUID in CRYING_VILLAGERS. isCrying reads and expires that
 * window for the sound filters and CustomVillagerRenderer. Each game-bus handler skips
 * DumbVillager instances, which handle their own sounds.
 */
package com.belvinia.groxsvillagers;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(GroxsVillagers.MODID)
public class GroxsVillagers {

    public static final String MODID = "groxsvillagers";

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

    public static final RegistryObject<SoundEvent> VILLAGER_SCREAM = SOUND_EVENTS.register("villager_scream",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "villager_scream")));

    public static final RegistryObject<SoundEvent> DUMB_VILLAGER_POOP = SOUND_EVENTS.register("dumb_villager_poop",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "dumb_villager_poop")));

    public static final RegistryObject<SoundEvent> DUMB_VILLAGER_TAPE = SOUND_EVENTS.register("dumb_villager_tape",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "dumb_villager_tape")));

    // Custom Dumb Villager Sounds
    public static final RegistryObject<SoundEvent> DUMB_VILLAGER_AMBIENT = SOUND_EVENTS.register("dumb_villager_ambient",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "dumb_villager_ambient")));
    public static final RegistryObject<SoundEvent> DUMB_VILLAGER_HURT = SOUND_EVENTS.register("dumb_villager_hurt",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "dumb_villager_hurt")));
    public static final RegistryObject<SoundEvent> DUMB_VILLAGER_DEATH = SOUND_EVENTS.register("dumb_villager_death",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "dumb_villager_death")));

    public static final RegistryObject<SoundEvent> CRYING_VILLAGER_AMBIENT = SOUND_EVENTS.register("crying_villager_ambient",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "crying_villager_ambient")));

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final RegistryObject<EntityType<DumbVillager>> DUMB_VILLAGER = ENTITY_TYPES.register("dumb_villager",
            () -> EntityType.Builder.<DumbVillager>m_20704_(DumbVillager::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.95F)
                    .m_20712_("dumb_villager"));

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final RegistryObject<ForgeSpawnEggItem> DUMB_VILLAGER_SPAWN_EGG = ITEMS.register("dumb_villager_spawn_egg",
            () -> new ForgeSpawnEggItem(DUMB_VILLAGER, 0x5C3B21, 0x825430, new Item.Properties()));

    // Duct Tape Item
    public static final RegistryObject<Item> DUCT_TAPE = ITEMS.register("duct_tape",
            () -> new Item(new Item.Properties()));

    /**
     * Last scream game time for each villager UUID. Only onVillagerHurt reads and writes it.
     */
    private static final Map<UUID, Long> SOUND_COOLDOWNS = new ConcurrentHashMap<>();

    /**
     * These maps are keyed by entity UUID and hold game time values. CRYING_VILLAGERS stores the
     * time at which crying ends, and the two cooldown maps store the time the last sound was
     * played.
     */
    public static final Map<UUID, Long> CRYING_VILLAGERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> CRYING_COOLDOWNS = new ConcurrentHashMap<>();

    public GroxsVillagers() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The registers must be attached here, before registration runs, so that RegistryObject
        // fields such as DUMB_VILLAGER have something to resolve to when .get() is called.
        SOUND_EVENTS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        ITEMS.register(modEventBus);

        // Register client config
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, GroxsVillagersClientConfig.SPEC);

        modEventBus.addListener(this::registerAttributes);
        modEventBus.addListener(this::addCreative);
        modEventBus.addListener(this::registerSpawnPlacement);

        // Registering the instance subscribes the non-static @SubscribeEvent methods below to the
        // game bus. ClientModEvents is picked up separately through its own annotation.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        // DUMB_VILLAGER takes the attribute set built from Villager.m_35503_.
        event.put(DUMB_VILLAGER.get(), Villager.m_35503_().m_22265_());
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256731_) { // Spawn eggs
            event.accept(DUMB_VILLAGER_SPAWN_EGG);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256968_) { // Ingredients
            event.accept(DUCT_TAPE);
        }
    }

    /**
     * Returns true while game time is below the stored end time. With an end of 1300, a call at
     * 1299 returns true, and a call at 1300 returns false and deletes the entry. The two-argument
     * remove deletes only if the value is still endTime, so a newer end time put in by
     * onVillagerTick in the meantime survives.
     */
    public static boolean isCrying(Villager villager) {
        Long endTime = CRYING_VILLAGERS.get(villager.m_20148_());
        if (endTime != null) {
            if (villager.m_9236_().m_46467_() < endTime) {
                return true;
            } else {
                CRYING_VILLAGERS.remove(villager.m_20148_(), endTime);
                return false;
            }
        }
        return false;
    }

    @SubscribeEvent
    public void onSoundAtEntity(PlayLevelSoundEvent.AtEntity event) {
        if (event.getEntity() instanceof Villager villager) {
            if (villager instanceof DumbVillager) {
                return; // Allow custom dumb villager sounds
            }

            ResourceLocation soundLoc = event.getSound().m_203334_().m_11660_();
            if (soundLoc.m_135827_().equals("minecraft") && soundLoc.m_135815_().contains("villager")) {
                // A hurt sound is dropped even when the villager is not crying, so the scream from
                // onVillagerHurt takes its place. While crying, only paths containing death get
                // through; CRYING_VILLAGER_AMBIENT is outside the minecraft namespace and still
                // plays.
                if (soundLoc.m_135815_().contains("hurt")) {
                    event.setCanceled(true);
                }
                if (isCrying(villager) && !soundLoc.m_135815_().contains("death")) {
                    event.setCanceled(true);
                }
            }
        }
    }

    @SubscribeEvent
    public void onSoundAtPosition(PlayLevelSoundEvent.AtPosition event) {
        ResourceLocation soundLoc = event.getSound().m_203334_().m_11660_();
        if (soundLoc.m_135827_().equals("minecraft") && soundLoc.m_135815_().contains("villager")) {
            Level level = event.getLevel();
            // Position sounds carry no entity, so this handler looks for villagers in a box that
            // m_165882_ builds around the sound position with sizes of 1.0. The first
            // non-DumbVillager that matches a rule cancels the sound and ends the loop. If the box
            // holds only DumbVillagers, or nothing, the sound plays.
            AABB searchBox = AABB.m_165882_(event.getPosition(), 1.0, 1.0, 1.0);
            List<Villager> villagers = level.m_45976_(Villager.class, searchBox);
            for (Villager villager : villagers) {
                if (villager instanceof DumbVillager) {
                    continue; // Allow custom dumb villager sounds
                }
                if (soundLoc.m_135815_().contains("hurt")) {
                    event.setCanceled(true);
                    break;
                }
                if (isCrying(villager) && !soundLoc.m_135815_().contains("death")) {
                    event.setCanceled(true);
                    break;
                }
            }
        }
    }

    @SubscribeEvent
    public void onVillagerHurt(LivingDamageEvent event) {
        if (event.getEntity() instanceof Villager villager) {
            if (villager instanceof DumbVillager) return;

            if (!villager.m_9236_().m_5776_() && villager.m_6084_()) {
                long currentTime = villager.m_9236_().m_46467_();
                long lastTime = SOUND_COOLDOWNS.getOrDefault(villager.m_20148_(), 0L);

                // A villager screams at most once per 31 units of game time. A missing entry counts
                // as time 0, so the first scream needs a current time above 30.
                if (currentTime - lastTime > 30L) {
                    // A draw of 0.5 gives a pitch of 1.0, and a draw of 0.25 gives 0.9.
                    float randomPitch = 0.8F + (villager.m_217043_().m_188501_() * 0.4F);

                    villager.m_9236_().m_6269_(null, villager, VILLAGER_SCREAM.get(), SoundSource.NEUTRAL, 1.0F, randomPitch);
                    // The cooldown moves only when a scream plays, so hits inside the window stay
                    // silent.
                    SOUND_COOLDOWNS.put(villager.m_20148_(), currentTime);
                }
            }
        }
    }

    @SubscribeEvent
    public void onVillagerTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Villager villager) {
            if (villager instanceof DumbVillager) return;

            // Each time hurtTime equals 10, the crying window restarts at 300 units from now. At
            // time 1000, crying lasts until 1300. This line has no client-side check, so the map is
            // also filled on the side that runs CustomVillagerRenderer.
            if (villager.f_20916_ == 10) {
                CRYING_VILLAGERS.put(villager.m_20148_(), villager.m_9236_().m_46467_() + 300L);
            }

            // Only the side where m_5776_ is false plays cries. The isCrying call there also
            // expires old entries.
            if (!villager.m_9236_().m_5776_() && isCrying(villager)) {
                long currentTime = villager.m_9236_().m_46467_();
                long lastCryTime = CRYING_COOLDOWNS.getOrDefault(villager.m_20148_(), 0L);

                // A cry needs more than 30 units since the last one and then a roll of
                // m_188503_(60) landing on 0, so not every eligible call cries. The cooldown is
                // updated only when a cry plays.
                if (currentTime - lastCryTime > 30L) {
                    if (villager.m_217043_().m_188503_(60) == 0) {
                        villager.m_9236_().m_6269_(null, villager, CRYING_VILLAGER_AMBIENT.get(), SoundSource.NEUTRAL, 1.0F, villager.m_6100_());
                        CRYING_COOLDOWNS.put(villager.m_20148_(), currentTime);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public void onVillagerJoin(EntityJoinLevelEvent event) {
        // Client-side joins and entities loaded from disk return at once. Only fresh spawns can be
        // swapped, and a saved villager keeps its type after reloading.
        if (event.getLevel().m_5776_() || event.loadedFromDisk()) return;

        if (event.getEntity() instanceof Villager villager) {
            // This check also stops the replacement added by m_7967_ from being swapped again when
            // it joins.
            if (villager instanceof DumbVillager) return;

            // A value from m_188501_ below 0.075 selects the villager for swapping. If the new
            // entity cannot be created, the original joins unchanged.
            if (villager.m_217043_().m_188501_() < 0.075f) {
                DumbVillager dumbVillager = DUMB_VILLAGER.get().m_20615_(villager.m_9236_());
                if (dumbVillager != null) {
                    dumbVillager.m_7678_(villager.m_20185_(), villager.m_20186_(), villager.m_20189_(), villager.m_146908_(), villager.m_146909_());
                    dumbVillager.m_34375_(villager.m_7141_());
                    // Copy baby status
                    if (villager.m_6162_()) {
                        dumbVillager.m_6863_(true);
                    }

                    // The original villager is cancelled and a replacement is added with the same
                    // position, rotation and villager data, plus baby status.
                    event.setCanceled(true);
                    event.getLevel().m_7967_(dumbVillager);
                }
            }
        }
    }

    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // This class subscribes only for Dist.CLIENT, so these renderer registrations run only
            // on the client.
            event.registerEntityRenderer(DUMB_VILLAGER.get(), DumbVillagerRenderer::new);
            // Vanilla villagers use a renderer that can show the crying texture
            event.registerEntityRenderer(EntityType.f_20492_, CustomVillagerRenderer::new);
        }
    }

    private void registerSpawnPlacement(SpawnPlacementRegisterEvent event) {
        // REPLACE overrides any placement rule already registered for DUMB_VILLAGER with this one:
        // spawning on the ground, using the MOTION_BLOCKING_NO_LEAVES heightmap and the
        // Mob::m_217057_ check.
        event.register(DUMB_VILLAGER.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::m_217057_,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
