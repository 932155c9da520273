// Stand-in for Minecraft's VillagerMakeLove: the breeding step, called by a test in place of the villagers' brain.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.npc.villager.Villager;
import org.jspecify.annotations.Nullable;

public class VillagerMakeLove {
    public static @Nullable Villager breed(ServerLevel level, Villager parent, Villager partner) {
        Villager child = parent.getBreedOffspring(level, partner);
        if (child == null) {
            return null;
        }
        child.setAge(AgeableMob.BABY_START_AGE);
        child.snapTo(parent.getX(), parent.getY(), parent.getZ(), 0.0F, 0.0F);
        level.addFreshEntity(child);
        return child;
    }
}
