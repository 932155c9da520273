// Stand-in for Minecraft's DamageSource: the kind of damage and the entities that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public class DamageSource {
    private final String msgId;
    private final @Nullable Entity directEntity;
    private final @Nullable Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public @Nullable Entity getDirectEntity() { return directEntity; }
    public @Nullable Entity getEntity() { return causingEntity; }

    @Override
    public String toString() { return "DamageSource(" + msgId + ")"; }
}
