/*
 * Tests the ugly villager and the wet bed it leaves behind. Waking it by a click, a hit, or a
 * click on its bed wets both halves of the bed on the server but not on a client. The wet flag is
 * an attachment on the bed block entity; it survives save and load, carries into the dropped item
 * and back into a newly placed bed. The file also checks the ugly villager's own sounds and
 * offspring and the renderers for both. Each test gets a new world, player and ugly villager at
 * 4.5, 4.5; placeBed() returns the foot, and head() takes the head to lie south of it.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.behavior.VillagerMakeLove;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.state.properties.BedPart;
import org.junit.jupiter.api.Test;

class UglyVillagerTest {
    private final ServerLevel level = TestWorld.flat();
    private final Player player = new Player(level);
    private final UglyVillager villager = TestWorld.spawn(level, GroxsVillagers.UGLY_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, 4.5, 1, 4.5);

    @Test
    void clickingOrHittingASleepingUglyVillagerOrClickingItsBedWakesItAndWetsTheBed() {
        // The farmer profession gives the villager trades, so the second click can open trading
        // while the waking click does not.
        BlockPos foot = placeBed(new ItemStack(Items.RED_BED), BlockPos.ZERO);
        villager.setVillagerData(villager.getVillagerData().withProfession(BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.FARMER)));
        villager.startSleeping(head(foot));
        // A click on the sleeper succeeds, but it only wakes the villager and wets both halves of
        // its bed.
        assertEquals(InteractionResult.SUCCESS, player.interactOn(villager, InteractionHand.MAIN_HAND));
        assertFalse(villager.isSleeping());
        assertNull(villager.getTradingPlayer());
        assertTrue(wet(level, foot) && wet(level, head(foot)));
        player.interactOn(villager, InteractionHand.MAIN_HAND);
        assertSame(player, villager.getTradingPlayer());

        // A hit while asleep wets the bed it lies in, and clicking another bed's foot wakes the
        // sleeper in it and wets that bed's head.
        BlockPos hitIn = placeBed(new ItemStack(Items.RED_BED), new BlockPos(6, 0, 0));
        villager.startSleeping(head(hitIn));
        villager.hurtServer(level, level.damageSources().generic(), 1.0F);
        BlockPos clicked = placeBed(new ItemStack(Items.RED_BED), new BlockPos(-6, 0, 0));
        villager.startSleeping(head(clicked));
        assertEquals(InteractionResult.SUCCESS, player.useItemOn(InteractionHand.MAIN_HAND, clicked, Direction.UP));
        assertFalse(villager.isSleeping());
        assertTrue(wet(level, hitIn) && wet(level, head(clicked)));
    }

    @Test
    void onTheClientWakingWetsNothing() {
        // On a client level the click still returns SUCCESS but the villager stays asleep, and
        // waking it through stopSleeping wets neither half.
        ClientLevel client = new ClientLevel();
        // Here the foot is at the origin and the head to its north, set directly rather than
        // through placeBed.
        BlockPos head = BlockPos.ZERO.relative(Direction.NORTH);
        client.setBlock(BlockPos.ZERO, Blocks.RED_BED.defaultBlockState(), 3);
        client.setBlock(head, Blocks.RED_BED.defaultBlockState().setValue(BedBlock.PART, BedPart.HEAD), 3);
        UglyVillager sleeper = GroxsVillagers.UGLY_VILLAGER.get().create(client, EntitySpawnReason.LOAD);
        sleeper.startSleeping(BlockPos.ZERO);
        assertEquals(InteractionResult.SUCCESS, new Player(client).interactOn(sleeper, InteractionHand.MAIN_HAND));
        assertTrue(sleeper.isSleeping());
        sleeper.stopSleeping();
        assertFalse(wet(client, BlockPos.ZERO) || wet(client, head));
    }

    @Test
    void ownSoundsAndUglyOffspringOfItsType() {
        // The hurt sound and the ambient sound are both the ugly villager sound, and nothing else
        // is recorded.
        villager.hurtServer(level, level.damageSources().generic(), 1.0F);
        villager.playAmbientSound();
        assertEquals(List.of(GroxsVillagers.UGLY_VILLAGER_SOUND.get(), GroxsVillagers.UGLY_VILLAGER_SOUND.get()),
                level.playedSounds.stream().map(Level.PlayedSound::sound).toList());
        villager.setVillagerData(villager.getVillagerData().withType(BuiltInRegistries.VILLAGER_TYPE.getOrThrow(VillagerType.TAIGA)));
        // Breeding with a plain villager must give an ugly baby of the taiga type set on the ugly
        // parent, and the ugly villager still counts as the vanilla villager type.
        Villager baby = VillagerMakeLove.breed(level, villager, TestWorld.spawn(level, EntityType.VILLAGER, EntitySpawnReason.SPAWN_ITEM_USE, 2, 1, 2));
        assertInstanceOf(UglyVillager.class, baby);
        assertTrue(baby.getVillagerData().type().is(VillagerType.TAIGA));
        assertTrue(villager.is(EntityType.VILLAGER));
    }

    @Test
    void aBrokenWetBedDropsAWetBedItemThatPlacesAWetBed() {
        // A bed item carrying the wet component places a wet bed. Breaking its head drops an item
        // with the component set, and that item again places a wet bed.
        ItemStack item = new ItemStack(Items.RED_BED);
        item.set(GroxsVillagers.WET_BED_ITEM_COMPONENT.get(), true);
        BlockPos foot = placeBed(item, BlockPos.ZERO);
        assertTrue(wet(level, foot) && wet(level, head(foot)));
        player.startDestroyBlock(head(foot), Direction.UP);
        ItemStack drop = drops().get(0);
        assertEquals(Boolean.TRUE, drop.get(GroxsVillagers.WET_BED_ITEM_COMPONENT.get()));
        BlockPos again = placeBed(drop, new BlockPos(6, 0, 0));
        assertTrue(wet(level, again) && wet(level, head(again)));
    }

    @Test
    void eitherHalfMakesTheBedWetAndTheFlagIsSaved() {
        BlockPos foot = placeBed(new ItemStack(Items.RED_BED), BlockPos.ZERO);
        BedBlockEntity head = (BedBlockEntity) level.getBlockEntity(head(foot));
        // Marking only the head makes WetBedData report both halves wet, while the stone under the
        // foot, which has no bed block entity, reads as dry.
        head.setData(GroxsVillagers.WET_BED_ATTACHMENT, true);
        assertTrue(WetBedData.isWet(level, foot) && WetBedData.isWet(level, head(foot)));
        assertFalse(WetBedData.isWet(level, foot.below()));
        // A fresh block entity given the serialized attachments reads as wet, so the flag survives
        // a save and load.
        BedBlockEntity loaded = new BedBlockEntity(head.getBlockPos(), head.getBlockState());
        loaded.deserializeAttachments(head.serializeAttachments());
        assertTrue(WetBedData.isWet(loaded));
        // Breaking the foot, whose own block entity carries no flag, still drops a wet item.
        player.startDestroyBlock(foot, Direction.UP);
        assertEquals(Boolean.TRUE, drops().get(0).get(GroxsVillagers.WET_BED_ITEM_COMPONENT.get()));
    }

    @Test
    void aDryBedItemClearsAnOlderWetPlacement() {
        // Stone where the wet bed's head would go makes that placement fail, and the dry bed
        // placed next must not pick up the wet flag.
        level.setBlockAndUpdate(new BlockPos(0, 1, 1), Blocks.STONE.defaultBlockState());
        ItemStack item = new ItemStack(Items.RED_BED);
        item.set(GroxsVillagers.WET_BED_ITEM_COMPONENT.get(), true);
        placeBed(item, BlockPos.ZERO);
        BlockPos foot = placeBed(new ItemStack(Items.RED_BED), new BlockPos(6, 0, 0));
        assertTrue(level.getBlockState(foot).getBlock() instanceof BedBlock);
        assertFalse(wet(level, foot) || wet(level, head(foot)));
    }

    @Test
    void uglyRendererDrawsItsTexturesClothingAndItems() {
        // A level 2 farmer with stone on its head, an apple in hand and an unhappy counter of 40
        // fixes every layer the renderer draws, in the order listed.
        villager.setVillagerData(villager.getVillagerData().withProfession(BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.FARMER)).withLevel(2));
        villager.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.STONE));
        villager.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.APPLE));
        villager.setUnhappyCounter(40);
        assertEquals(List.of("0 groxsvillagers:textures/entity/ugly_villager.png", "0 1 minecraft:stone", "1 minecraft:textures/entity/villager/type/plains.png",
                "2 minecraft:textures/entity/villager/profession/farmer.png", "3 minecraft:textures/entity/villager/profession_level/iron.png",
                "0 1 minecraft:apple"), DumbVillagerTest.drawn(villager));
        List<SubmitNodeCollector.Node> adult = DumbVillagerTest.nodes(villager);
        // With the unhappy counter set, the head part is drawn with an x rotation of 0.4.
        assertEquals(0.4F, adult.get(0).parts().get("head").xRot());
        villager.setBaby(true);
        List<SubmitNodeCollector.Node> baby = DumbVillagerTest.nodes(villager);
        assertEquals("0 groxsvillagers:textures/entity/baby_ugly_villager.png", DumbVillagerTest.drawn(villager).get(0));
        // A baby draws its own texture, and its first and third nodes use different model objects
        // from the adult's.
        assertNotSame(adult.get(0).subject(), baby.get(0).subject());
        assertNotSame(adult.get(2).subject(), baby.get(2).subject());
    }

    @Test
    void wetBedRendererDrawsTheWetOverlayOverEachWetHalf() {
        // A dry bed draws only the vanilla red bed texture. Each wet half adds the wet overlay
        // after it, and the two halves use different model objects for the overlay.
        BlockPos dry = placeBed(new ItemStack(Items.RED_BED), new BlockPos(6, 0, 0));
        assertEquals(List.of("minecraft:entity/bed/red"), bed(dry).stream().map(n -> n.texture().toString()).toList());
        ItemStack item = new ItemStack(Items.RED_BED);
        item.set(GroxsVillagers.WET_BED_ITEM_COMPONENT.get(), true);
        BlockPos foot = placeBed(item, BlockPos.ZERO);
        List<SubmitNodeCollector.Node> footNodes = bed(foot);
        List<SubmitNodeCollector.Node> headNodes = bed(head(foot));
        for (List<SubmitNodeCollector.Node> nodes : List.of(footNodes, headNodes)) {
            assertEquals(List.of("minecraft:entity/bed/red", "groxsvillagers:entity/bed/wet_bed"), nodes.stream().map(n -> n.texture().toString()).toList());
        }
        assertNotSame(footNodes.get(1).subject(), headNodes.get(1).subject());
    }

    /**
     * Renders the bed block entity at pos and checks that the render state's wet flag agrees with
     * WetBedData before returning the drawn nodes.
     */
    private List<SubmitNodeCollector.Node> bed(BlockPos pos) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        WetBedRenderState state = (WetBedRenderState) Minecraft.getInstance().getEntityRenderDispatcher()
                .renderBlockEntity(level.getBlockEntity(pos), 0.0F, new PoseStack(), collector);
        assertEquals(WetBedData.isWet(level, pos), state.wet);
        return collector.nodes();
    }

    /**
     * Uses the stack on the top face of on, so the bed's foot goes in the block above, which is
     * what this returns.
     */
    private BlockPos placeBed(ItemStack bed, BlockPos on) {
        player.setItemInHand(InteractionHand.MAIN_HAND, bed);
        player.useItemOn(InteractionHand.MAIN_HAND, on, Direction.UP);
        return on.above();
    }

    private static BlockPos head(BlockPos foot) {
        return foot.relative(Direction.SOUTH);
    }

    /**
     * Collects every item entity in the level, so tests read the first drop after a single break.
     */
    private List<ItemStack> drops() {
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
    }

    /**
     * True only for a bed block entity whose attachment is already present and true; a missing
     * attachment or a spot with no bed reads as dry, and no data is created.
     */
    private static boolean wet(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof BedBlockEntity bed && Boolean.TRUE.equals(bed.getExistingDataOrNull(GroxsVillagers.WET_BED_ATTACHMENT));
    }
}
