/*
 * Tests the dumb villager through a player's item use, level ticks, save and load, breeding and
 * rendering. use puts a stack in the player's main hand and interacts with a villager. sounds
 * reads the sounds the level recorded, optionally only those tied to one entity. drawn and nodes
 * render an entity into a collector and describe each node by its order and texture. Feeding
 * starts a countdown that ends in a pooped state, water cleans it, and duct tape and shears switch
 * a taped state on and off.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.behavior.VillagerMakeLove;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.junit.jupiter.api.Test;

class DumbVillagerTest {
    /**
     * Field initializers run once per test instance, so each test gets its own world, player and
     * villager.
     */
    private final ServerLevel level = TestWorld.flat();
    private final Player player = new Player(level);
    private final DumbVillager villager = TestWorld.spawn(level, GroxsVillagers.DUMB_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, 0.5, 1, 0.5);

    @Test
    void feedingPoopsAfterTheCountdownAndWaterCleans() {
        ItemStack bread = new ItemStack(Items.BREAD, 2);
        assertEquals(InteractionResult.SUCCESS, use(villager, bread));
        assertEquals(1, bread.getCount());
        // The countdown after feeding lasts 101 ticks: the villager is still clean after 100 and
        // pooped after one more.
        TestWorld.tick(level, 100);
        assertFalse(villager.isPooped());
        TestWorld.tick(level, 1);
        assertTrue(villager.isPooped());
        // Only the eat and poop sounds are kept, so the check fixes their order whatever else was
        // played.
        assertEquals(List.of(SoundEvents.GENERIC_EAT.value(), GroxsVillagers.DUMB_VILLAGER_POOP.get()),
                sounds(null).stream().filter(s -> s == SoundEvents.GENERIC_EAT.value() || s == GroxsVillagers.DUMB_VILLAGER_POOP.get()).toList());
        use(villager, new ItemStack(Items.WATER_BUCKET));
        assertFalse(villager.isPooped());
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
    }

    @Test
    void stewsLeaveABowlCreativeTakesNothingAndBusyVillagersFallThrough() {
        use(villager, new ItemStack(Items.MUSHROOM_STEW));
        assertTrue(player.getMainHandItem().is(Items.BOWL));
        ItemStack bread = new ItemStack(Items.BREAD);
        // The stew's countdown is still running, so this feed is refused and sets an unhappy
        // counter of 40.
        use(villager, bread);
        assertEquals(40, villager.getUnhappyCounter());
        TestWorld.tick(level, 101);
        // The next three attempts come while pooped, while taped but clean, and before that while
        // busy. The check below shows none of them took bread.
        use(villager, bread);
        use(villager, new ItemStack(GroxsVillagers.DUCT_TAPE.get()));
        use(villager, new ItemStack(Items.WATER_BUCKET));
        use(villager, bread);
        assertEquals(1, bread.getCount());
        use(villager, new ItemStack(Items.SHEARS));
        // instabuild marks creative mode. Feeding still starts the countdown, as the poop 101
        // ticks later shows, but the bread is not used up and the water bucket is not emptied.
        player.getAbilities().instabuild = true;
        use(villager, bread);
        assertEquals(1, bread.getCount());
        TestWorld.tick(level, 101);
        assertTrue(villager.isPooped());
        use(villager, new ItemStack(Items.WATER_BUCKET));
        assertTrue(player.getMainHandItem().is(Items.WATER_BUCKET));
    }

    @Test
    void ductTapeTapesAndShearsUntapeDroppingTheTape() {
        ItemStack tape = new ItemStack(GroxsVillagers.DUCT_TAPE.get(), 2);
        use(villager, tape);
        assertTrue(villager.isTaped());
        assertEquals(1, tape.getCount());
        ItemStack shears = new ItemStack(Items.SHEARS);
        use(villager, shears);
        assertFalse(villager.isTaped());
        // Shearing costs one point of durability and drops exactly one tape at the villager's
        // position.
        assertEquals(1, shears.getDamageValue());
        ItemEntity drop = (ItemEntity) level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).findFirst().orElseThrow();
        assertTrue(drop.getItem().is(GroxsVillagers.DUCT_TAPE.get()) && drop.getItem().getCount() == 1);
        assertEquals(villager.position(), drop.position());
        assertEquals(List.of(SoundEvents.SLIME_BLOCK_PLACE, SoundEvents.SHEEP_SHEAR), sounds(villager));
    }

    @Test
    void tapedSoundsHurtAndTapeThrottledDeathAndSilence() {
        // Taped, the hurt at time 100 plays the tape sound. An ambient sound at 125, 25 ticks
        // later, is held back, while the one at 126 plays. The second call at 126 is held back
        // again, and death plays its own sound regardless.
        level.setGameTime(100);
        use(villager, new ItemStack(GroxsVillagers.DUCT_TAPE.get()));
        villager.hurtServer(level, level.damageSources().generic(), 1.0F);
        level.setGameTime(125);
        villager.playAmbientSound();
        assertEquals(2, sounds(villager).size());
        level.setGameTime(126);
        villager.playAmbientSound();
        villager.playAmbientSound();
        villager.hurtServer(level, level.damageSources().generic(), 100.0F);
        SoundEvent tape = GroxsVillagers.DUMB_VILLAGER_TAPE.get();
        assertEquals(List.of(SoundEvents.SLIME_BLOCK_PLACE, tape, tape, GroxsVillagers.DUMB_VILLAGER_DEATH.get()), sounds(villager));
        // An untaped villager plays its normal hurt and ambient sounds, and setSilent stops the
        // ambient one.
        DumbVillager other = TestWorld.spawn(level, GroxsVillagers.DUMB_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, 3, 1, 3);
        other.hurtServer(level, level.damageSources().generic(), 1.0F);
        other.playAmbientSound();
        other.setSilent(true);
        other.playAmbientSound();
        assertEquals(List.of(GroxsVillagers.DUMB_VILLAGER_HURT.get(), GroxsVillagers.DUMB_VILLAGER_AMBIENT.get()), sounds(other));
    }

    @Test
    void randomPoopFromASeededRandom() {
        // With seed 42 the villager poops without being fed after more than 1000 ticks. The
        // 200000-tick cap keeps a failing run finite.
        villager.getRandom().setSeed(42L);
        int ticks = 0;
        while (!villager.isPooped() && ticks < 200000) {
            level.tick();
            ticks++;
        }
        assertTrue(ticks > 1000 && ticks < 200000, "pooped after " + ticks);
        assertTrue(sounds(null).contains(GroxsVillagers.DUMB_VILLAGER_POOP.get()));
    }

    @Test
    void flagsAndCountdownAreSavedAndLoaded() {
        use(villager, new ItemStack(Items.BREAD));
        villager.setTaped(true);
        // The copy is saved while the countdown runs, so ticking 101 ticks poops it and shows the
        // countdown carried over.
        DumbVillager copy = load(save(villager));
        assertTrue(copy.isTaped());
        TestWorld.tick(level, 101);
        assertTrue(copy.isPooped());
        Map<String, Object> saved = save(copy);
        // After pooping the saved timer is -1, alongside both flags.
        assertEquals(List.of(true, -1, true), Stream.of("IsPooped", "PoopTimer", "IsTaped").map(saved::get).toList());
        saved.put("IsPooped", false);
        saved.put("IsTaped", false);
        // Without a PoopTimer entry and with both flags cleared, the loaded villager accepts food,
        // so a missing timer loads as idle.
        saved.remove("PoopTimer");
        ItemStack bread = new ItemStack(Items.BREAD);
        use(load(saved), bread);
        assertEquals(0, bread.getCount());
    }

    @Test
    void offspringIsDumbWithThisParentsTypeAndCountsAsAVillager() {
        villager.setVillagerData(data(VillagerType.DESERT, VillagerProfession.FARMER, 3));
        Villager partner = TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 2, 1, 2);
        // The child of a dumb villager and a vanilla villager is a dumb villager that takes the
        // dumb parent's desert type.
        Villager baby = VillagerMakeLove.breed(level, villager, partner);
        assertInstanceOf(DumbVillager.class, baby);
        assertTrue(baby.isBaby());
        assertTrue(baby.getVillagerData().type().is(VillagerType.DESERT));
        // The dumb villager also passes an is check against the vanilla villager type.
        assertTrue(villager.is(EntityType.VILLAGER));
    }

    @Test
    void rendererDrawsDumbTexturesAndPoopAndTapeOverlays() {
        villager.setPooped(true);
        villager.setTaped(true);
        // Each entry is a node's render order followed by its texture: body at 0, type clothing at
        // 1, poop at 4 and tape at 5.
        assertEquals(List.of("0 groxsvillagers:textures/entity/dumb_villager.png", "1 minecraft:textures/entity/villager/type/plains.png",
                "4 groxsvillagers:textures/entity/dumb_villager_poop.png", "5 groxsvillagers:textures/entity/dumb_villager_tape.png"), drawn(villager));
        List<SubmitNodeCollector.Node> adult = nodes(villager);
        // The body and poop nodes share one model, while the clothing node uses a
        // DumbVillagerClothingModel. The baby's clothing model is a different instance.
        assertSame(adult.get(0).subject(), adult.get(2).subject());
        assertInstanceOf(DumbVillagerClothingModel.class, adult.get(1).subject());
        villager.setBaby(true);
        villager.setTaped(false);
        assertNotSame(adult.get(1).subject(), nodes(villager).get(1).subject());
        assertEquals(List.of("0 groxsvillagers:textures/entity/dumb_villager_baby.png", "1 minecraft:textures/entity/villager/baby/plains.png",
                "4 groxsvillagers:textures/entity/dumb_villager_poop.png"), drawn(villager));
        villager.setInvisible(true);
        // An invisible villager submits no nodes at all.
        assertEquals(List.of(), drawn(villager));
    }

    @Test
    void professionLayersBuildTypeProfessionAndBadgeTextures() {
        for (EntityType<? extends Villager> type : List.of(GroxsVillagers.DUMB_VILLAGER.get(), GroxsVillagers.UGLY_VILLAGER.get())) {
            Villager v = TestWorld.spawn(level, type, EntitySpawnReason.SPAWN_ITEM_USE, 3, 1, 3);
            v.setVillagerData(data(VillagerType.DESERT, VillagerProfession.FARMER, 0));
            // Level 0 still shows the stone badge and level 7 shows diamond, so levels outside the
            // range draw the nearest end.
            assertEquals(List.of("1 type/desert", "2 profession/farmer", "3 profession_level/stone"), clothing(v));
            v.setVillagerData(data(VillagerType.SNOW, VillagerProfession.LIBRARIAN, 7));
            assertEquals(List.of("1 type/snow", "2 profession/librarian", "3 profession_level/diamond"), clothing(v));
            v.setVillagerData(data(VillagerType.SNOW, VillagerProfession.NITWIT, 2));
            // A nitwit gets no badge, and no profession gets only the type texture.
            assertEquals(List.of("1 type/snow", "2 profession/nitwit"), clothing(v));
            v.setVillagerData(data(VillagerType.SNOW, VillagerProfession.NONE, 2));
            assertEquals(List.of("1 type/snow"), clothing(v));
            v.setBaby(true);
            v.setVillagerData(data(VillagerType.SWAMP, VillagerProfession.FARMER, 2));
            // A baby draws only its baby type texture, whatever its profession.
            assertEquals(List.of("1 baby/swamp"), clothing(v));
        }
    }

    static List<SubmitNodeCollector.Node> nodes(Entity entity) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // Renders through the game's dispatcher at partial tick 0 into a new collector, so each
        // call sees only this entity's nodes.
        Minecraft.getInstance().getEntityRenderDispatcher().render(entity, 0.0F, new PoseStack(), collector);
        return collector.nodes();
    }

    static List<String> drawn(Entity entity) {
        // A node without a texture is described by its subject instead.
        return nodes(entity).stream().map(n -> n.order() + " " + (n.texture() != null ? n.texture() : n.subject())).toList();
    }

    private static List<String> clothing(Villager v) {
        // Keeps orders 1 to 3 and strips the vanilla villager texture prefix and .png, so
        // expectations read like type/desert.
        return drawn(v).stream().filter(s -> s.matches("[123] .*"))
                .map(s -> s.replaceAll("minecraft:textures/entity/villager/|\\.png", "")).toList();
    }

    private static VillagerData data(ResourceKey<VillagerType> type, ResourceKey<VillagerProfession> profession, int level) {
        return new VillagerData(BuiltInRegistries.VILLAGER_TYPE.getOrThrow(type), BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(profession), level);
    }

    private InteractionResult use(Villager target, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.interactOn(target, InteractionHand.MAIN_HAND);
    }

    private List<SoundEvent> sounds(Entity source) {
        // A null source returns every recorded sound; otherwise only the sounds tied to that
        // entity.
        return level.playedSounds.stream().filter(s -> source == null || s.entity() == source).map(s -> s.sound()).toList();
    }

    private static Map<String, Object> save(Entity entity) {
        ValueOutput out = new ValueOutput();
        entity.saveWithoutId(out);
        return out.values();
    }

    private DumbVillager load(Map<String, Object> saved) {
        // Creates the entity with the LOAD reason, reads the saved values into it, and adds it the
        // way chunk loading does, so it ticks with the level.
        DumbVillager loaded = GroxsVillagers.DUMB_VILLAGER.get().create(level, EntitySpawnReason.LOAD);
        loaded.load(new ValueInput(saved));
        level.addLegacyChunkEntities(Stream.of(loaded));
        return loaded;
    }
}
