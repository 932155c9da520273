/*
 * Tests how the fat villager is drawn by passing one spawned villager through the entity render
 * dispatcher and checking the collected nodes: their textures, part poses and draw order, plus the
 * render state that comes back. Each test changes the shared villager (damage, motion, sleeping,
 * baby, villager data) and then calls render(). render() replaces the state field, so later checks
 * on state and offset() read the most recent frame. overlays() keeps only nodes with an order
 * above zero and trims their texture paths to short names for comparison. The second test swaps
 * the thread context class loader so that any resource name containing fat_villager_profession
 * resolves to the desert biome PNG's URL, and it restores the loader in finally.
 */
package com.belvinia.groxsvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import java.net.URL;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FatVillagerRenderTest {
    /**
     * Degrees-to-radians factor, so expected angles can be written in degrees; for example -60 *
     * DEG is about -1.0472.
     */
    private static final float DEG = (float) (Math.PI / 180.0);
    private static final String TEXTURES = "textures/entity/fat_villager/";
    /**
     * JUnit 5 creates a new test instance for each test method by default, so each test gets its
     * own flat level and its own villager at the block centre (0.5, 1, 0.5).
     */
    private final ServerLevel level = TestWorld.flat();
    private final FatVillager villager = TestWorld.spawn(level, GroxsVillagers.FAT_VILLAGER.get(), EntitySpawnReason.SPAWN_ITEM_USE, 0.5, 1, 0.5);
    /**
     * Render state from the latest render() call; it is null until the first render, so offset()
     * must come after render().
     */
    private FatVillagerRenderState state;

    @Test
    void rendersRollingCryingAndBiomeClothedVillagersFromTheDispatcher() {
        // An undamaged, unsleeping villager draws a single node with the plain texture.
        assertEquals(TEXTURES + "fat_villager.png", render().get(0).texture().getPath());
        // Damage plus sideways motion over ten ticks is what the next checks expect to produce the
        // crying texture and a rollProgress of 0.25.
        villager.hurtServer(level, level.damageSources().generic(), 1);
        villager.setDeltaMovement(0.2, 0, 0);
        TestWorld.tick(level, 10);
        List<SubmitNodeCollector.Node> nodes = render();
        assertEquals(1, nodes.size());
        assertEquals(TEXTURES + "crying_fat_villager.png", nodes.get(0).texture().getPath());
        assertTrue(state.crying);
        assertFalse(state.hasBiomeTexture);
        assertEquals(0.25F, state.rollProgress);
        assertEquals(0.8F, state.shadowRadius);
        assertEquals(Vec3.ZERO, offset());
        // While rolling, roll_root is turned a quarter turn (pi/2) about X.
        assertEquals((float) Math.PI / 2, nodes.get(0).parts().get("roll_root").xRot(), 1e-5);
        // The expected left leg angle is -87.5 + 46.25 = -41.25 degrees, about -0.72 rad.
        assertEquals((-87.5F + 46.25F) * DEG, nodes.get(0).parts().get("roll_root/body/left_leg").xRot(), 1e-5);
        assertTrue(part(nodes.get(0), "roll_root/body/body_upper").visible);

        // No bed is placed at (5, 1, 5). The sleeping offset there is straight up by 0.35, and the
        // roll rotation goes back to 0.
        villager.startSleeping(new BlockPos(5, 1, 5));
        nodes = render();
        assertEquals(new Vec3(0, 0.35, 0), offset());
        assertEquals(0, nodes.get(0).parts().get("roll_root").xRot());
        assertEquals(0.2617994F, nodes.get(0).parts().get("roll_root/body/left_leg").xRot());
        assertEquals(-60 * DEG, nodes.get(0).parts().get("roll_root/body/right_arm").yRot(), 1e-5);
        villager.stopSleeping();
        // With an east-facing bed head at (3, 1, 0), the sleeping offset gains 0.55 on X, so the
        // offset follows the bed's facing.
        level.setBlockAndUpdate(new BlockPos(3, 1, 0), Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST).setValue(BedBlock.PART, BedPart.HEAD));
        villager.startSleeping(new BlockPos(3, 1, 0));
        render();
        assertEquals(new Vec3(0.55, 0.35, 0), offset());
        villager.stopSleeping();

        // A desert baby with no profession gets a biome overlay, half the adult shadow (0.8 to
        // 0.4) and a head scale of 2.
        villager.setBaby(true);
        villager.setVillagerData(data(VillagerType.DESERT, VillagerProfession.NONE, 1));
        nodes = render();
        assertTrue(state.hasBiomeTexture);
        assertEquals(0.4F, state.shadowRadius);
        assertEquals(2, nodes.get(0).parts().get("roll_root/head").xScale());
        // The base node skips drawing the body and hides body_upper. The biome node (order 1)
        // shows body_upper and scales the root by 0.5.
        assertTrue(part(nodes.get(0), "roll_root/body").skipDraw);
        assertFalse(part(nodes.get(0), "roll_root/body/body_upper").visible);
        assertEquals(TEXTURES + "fat_villager_biome/fat_villager_desert.png", nodes.get(1).texture().getPath());
        assertEquals(1, nodes.get(1).order());
        assertTrue(part(nodes.get(1), "roll_root/body/body_upper").visible);
        assertEquals(0.5F, nodes.get(1).parts().get("").xScale());
    }

    @Test
    void professionLayerDrawsOnlyTheOverlaysThatApply() {
        // Profession overlay PNGs are looked up through the context class loader. The swap below
        // lets those names resolve, so the test can check which overlays apply.
        Thread thread = Thread.currentThread();
        ClassLoader classPath = thread.getContextClassLoader();
        URL png = classPath.getResource("assets/groxsvillagers/" + TEXTURES + "fat_villager_biome/fat_villager_desert.png");
        thread.setContextClassLoader(new ClassLoader(classPath) {
            @Override
            public URL getResource(String name) {
                return name.contains("fat_villager_profession") ? png : super.getResource(name);
            }
        });
        try {
            // Farmer level 3 gives gold, level 0 gives stone and level 9 gives diamond. A nitwit
            // gets no level overlay, NONE gets only the biome overlay, and plains gets no biome
            // overlay.
            assertEquals(List.of("biome/fat_villager_desert", "profession/fat_villager_farmer", "profession_level/fat_villager_gold"),
                    overlays(data(VillagerType.DESERT, VillagerProfession.FARMER, 3)));
            assertEquals(List.of("biome/fat_villager_desert", "profession/fat_villager_nitwit"),
                    overlays(data(VillagerType.DESERT, VillagerProfession.NITWIT, 3)));
            assertEquals(List.of("biome/fat_villager_desert"), overlays(data(VillagerType.DESERT, VillagerProfession.NONE, 3)));
            assertEquals(List.of("profession/fat_villager_farmer", "profession_level/fat_villager_stone"),
                    overlays(data(VillagerType.PLAINS, VillagerProfession.FARMER, 0)));
            assertEquals(List.of("profession/fat_villager_farmer", "profession_level/fat_villager_diamond"),
                    overlays(data(VillagerType.PLAINS, VillagerProfession.FARMER, 9)));
            // A baby keeps only the biome overlay, and an invisible villager gets no overlays at
            // all.
            villager.setBaby(true);
            assertEquals(List.of("biome/fat_villager_desert"), overlays(data(VillagerType.DESERT, VillagerProfession.FARMER, 3)));
            villager.setInvisible(true);
            assertEquals(List.of(), overlays(data(VillagerType.DESERT, VillagerProfession.FARMER, 3)));
        } finally {
            thread.setContextClassLoader(classPath);
        }
    }

    /**
     * Sets the data, renders, and maps each overlay path to a short name; for example TEXTURES +
     * "fat_villager_biome/fat_villager_desert.png" becomes "biome/fat_villager_desert".
     */
    private List<String> overlays(VillagerData data) {
        villager.setVillagerData(data);
        return render().stream().filter(node -> node.order() > 0)
                .map(node -> node.texture().getPath().replace(TEXTURES + "fat_villager_", "").replace(".png", "")).toList();
    }

    /**
     * The level parameter is the villager level and hides the level field. getOrThrow throws if a
     * key is not in the built-in registry.
     */
    private static VillagerData data(net.minecraft.resources.ResourceKey<VillagerType> type,
            net.minecraft.resources.ResourceKey<VillagerProfession> profession, int level) {
        return new VillagerData(BuiltInRegistries.VILLAGER_TYPE.getOrThrow(type), BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(profession), level);
    }

    /**
     * Uses a fresh collector and PoseStack on each call with partial tick 0, so nodes from earlier
     * renders never leak into the result.
     */
    private List<SubmitNodeCollector.Node> render() {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        state = (FatVillagerRenderState) Minecraft.getInstance().getEntityRenderDispatcher().render(villager, 0, new PoseStack(), collector);
        return collector.nodes();
    }

    @SuppressWarnings("unchecked")
    private Vec3 offset() {
        // Asks the villager's own renderer for its render offset, computed from the state kept by
        // the last render().
        return ((EntityRenderer<FatVillager, FatVillagerRenderState>) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(villager)).getRenderOffset(state);
    }

    private static ModelPart part(SubmitNodeCollector.Node node, String path) {
        // A one-element array because the lambda cannot assign a local variable. The walk keeps
        // the part whose full path equals the argument, and it returns null when no part matches.
        ModelPart[] found = new ModelPart[1];
        ((Model<?>) node.subject()).root().visit("", (name, part) -> found[0] = name.equals(path) ? part : found[0]);
        return found[0];
    }
}
