// Stand-in for Minecraft's ServerLevel: the server's level, recording broadcast entity events and adding entities loaded from disk.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<EntityEvent> entityEvents = new ArrayList<>();

    public ServerLevel() { super(false); }
    public void broadcastEntityEvent(Entity entity, byte id) { entityEvents.add(new EntityEvent(entity, id)); }
    public void addLegacyChunkEntities(Stream<Entity> loaded) { loaded.forEach(entity -> addEntity(entity, true)); }

    public record EntityEvent(Entity entity, byte id) { }
}
