// Stand-in for Minecraft's VillagerData: a villager's type, profession and level.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;

public record VillagerData(Holder<VillagerType> type, Holder<VillagerProfession> profession, int level) {
    public VillagerData withType(Holder<VillagerType> type) { return new VillagerData(type, profession, level); }

    public VillagerData withProfession(Holder<VillagerProfession> profession) {
        return new VillagerData(type, profession, level);
    }

    /**
     * Unlike Minecraft, levels below 1 are kept, not raised.
     */
    public VillagerData withLevel(int level) { return new VillagerData(type, profession, level); }
}
