// Stand-in for Minecraft's EntityRenderDispatcher: keeps the registered entity and block entity renderers and renders one into a collector.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BedRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_PROVIDERS = new HashMap<>();
    public final CameraRenderState camera = new CameraRenderState();
    // Renderers are made on first use, keyed by their provider, so a re-registered provider gets a new renderer.
    private final Map<Object, Object> renderers = new HashMap<>();
    private final Contexts context;

    static {
        registerEntity(EntityType.VILLAGER, VillagerRenderer::new);
        registerBlockEntity(BlockEntityType.BED, BedRenderer::new);
    }

    public EntityRenderDispatcher(ResourceManager resourceManager) {
        EntityModelSet models = new EntityModelSet();
        ItemModelResolver items = new ItemModelResolver();
        this.context = new Contexts(
                new EntityRendererProvider.Context(models, resourceManager, items, new PlayerSkinRenderCache()),
                new BlockEntityRendererProvider.Context(models, new SpriteGetter(), items));
    }

    public static <T extends Entity> void registerEntity(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static <T extends BlockEntity> void registerBlockEntity(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        BLOCK_PROVIDERS.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        EntityRendererProvider<?> provider = PROVIDERS.get(entity.getType());
        if (provider == null && entity instanceof Player) {
            // All players share one renderer here; the game keeps one per player model type, wide
            // or slim, and picks it from the player's skin.
            return (EntityRenderer<? super T, ?>) renderers.computeIfAbsent(AvatarRenderer.class, key -> new AvatarRenderer(context.entity()));
        }
        if (provider == null) {
            throw new IllegalStateException("No renderer registered for " + entity.getType());
        }
        return (EntityRenderer<? super T, ?>) renderers.computeIfAbsent(provider, key -> ((EntityRendererProvider<?>) key).create(context.entity()));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<? super T, ?> getBlockEntityRenderer(T blockEntity) {
        BlockEntityRendererProvider<?> provider = BLOCK_PROVIDERS.get(blockEntity.getType());
        if (provider == null) {
            throw new IllegalStateException("No renderer registered for " + blockEntity.getType());
        }
        return (BlockEntityRenderer<? super T, ?>) renderers.computeIfAbsent(provider, key -> ((BlockEntityRendererProvider<?>) key).create(context.blockEntity()));
    }

    // One frame for one entity: extract its state, then submit it at its position relative to the camera plus the render offset.
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderState render(T entity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector) {
        EntityRenderer<T, EntityRenderState> renderer = (EntityRenderer<T, EntityRenderState>) getRenderer(entity);
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        Vec3 offset = renderer.getRenderOffset(state);
        poseStack.pushPose();
        poseStack.translate((float) (state.x - camera.pos.x + offset.x), (float) (state.y - camera.pos.y + offset.y), (float) (state.z - camera.pos.z + offset.z));
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
        return state;
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderState renderBlockEntity(T blockEntity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector) {
        BlockEntityRenderer<T, BlockEntityRenderState> renderer = (BlockEntityRenderer<T, BlockEntityRenderState>) getBlockEntityRenderer(blockEntity);
        BlockEntityRenderState state = renderer.createRenderState();
        // Breaking progress is always null here, so no crumbling overlay is submitted; the game
        // passes the block's current destroy progress.
        renderer.extractRenderState(blockEntity, state, partialTick, camera.pos, null);
        poseStack.pushPose();
        poseStack.translate((float) (state.blockPos.getX() - camera.pos.x), (float) (state.blockPos.getY() - camera.pos.y), (float) (state.blockPos.getZ() - camera.pos.z));
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
        return state;
    }

    private record Contexts(EntityRendererProvider.Context entity, BlockEntityRendererProvider.Context blockEntity) {
    }
}
