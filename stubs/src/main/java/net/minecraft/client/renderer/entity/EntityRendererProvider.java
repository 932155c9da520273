// Stand-in for Minecraft's EntityRendererProvider: makes a renderer from the shared context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /**
     * This Context carries only four services; Minecraft's also hands renderers dispatchers, the
     * font and other shared helpers.
     */
    class Context {
        private final EntityModelSet modelSet;
        private final ResourceManager resourceManager;
        private final ItemModelResolver itemModelResolver;
        private final PlayerSkinRenderCache playerSkinRenderCache;

        public Context(EntityModelSet modelSet, ResourceManager resourceManager, ItemModelResolver itemModelResolver,
                PlayerSkinRenderCache playerSkinRenderCache) {
            this.modelSet = modelSet;
            this.resourceManager = resourceManager;
            this.itemModelResolver = itemModelResolver;
            this.playerSkinRenderCache = playerSkinRenderCache;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public ModelPart bakeLayer(ModelLayerLocation location) {
            return modelSet.bakeLayer(location);
        }

        public ResourceManager getResourceManager() {
            return resourceManager;
        }

        public ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }

        public PlayerSkinRenderCache getPlayerSkinRenderCache() {
            return playerSkinRenderCache;
        }
    }
}
