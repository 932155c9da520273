// Stand-in for Minecraft's Villager: villager data, unhappiness, trading partner, attributes, sounds and offspring.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public class Villager extends AgeableMob {
    private VillagerData villagerData;
    private int unhappyCounter;
    private @Nullable Player tradingPlayer;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        this.villagerData = new VillagerData(BuiltInRegistries.VILLAGER_TYPE.getOrThrow(VillagerType.PLAINS),
                BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.NONE), 1);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5D).add(Attributes.FOLLOW_RANGE, 48.0D);
    }

    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData villagerData) { this.villagerData = villagerData; }
    public int getUnhappyCounter() { return unhappyCounter; }
    public void setUnhappyCounter(int unhappyCounter) { this.unhappyCounter = unhappyCounter; }
    public @Nullable Player getTradingPlayer() { return tradingPlayer; }
    public void setTradingPlayer(@Nullable Player tradingPlayer) { this.tradingPlayer = tradingPlayer; }
    public boolean isTrading() { return tradingPlayer != null; }

    @Override
    public void tick() {
        super.tick();
        if (unhappyCounter > 0) {
            unhappyCounter--;
        }
    }

    // Babies and villagers without trades shake their heads; others start trading with the player.
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!isAlive() || isTrading() || isSleeping()) {
            return super.mobInteract(player, hand);
        }
        Holder<VillagerProfession> profession = villagerData.profession();
        if (isBaby() || profession.is(VillagerProfession.NONE) || profession.is(VillagerProfession.NITWIT)) {
            unhappyCounter = 40;
            if (!level().isClientSide()) {
                playSound(SoundEvents.VILLAGER_NO, getSoundVolume(), getVoicePitch());
            }
        } else if (!level().isClientSide()) {
            // This only records the partner; no offers or trading screen are opened, unlike
            // Minecraft.
            setTradingPlayer(player);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * There is no trade sound here, while Minecraft plays a trading sound while trading.
     */
    @Override
    protected @Nullable SoundEvent getAmbientSound() { return isSleeping() ? null : SoundEvents.VILLAGER_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) { return SoundEvents.VILLAGER_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.VILLAGER_DEATH; }

    @Override
    public @Nullable Villager getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The baby's type always comes from the biome here; Minecraft uses the biome only half the
        // time and otherwise takes one parent's type.
        Villager baby = EntityType.VILLAGER.create(level, EntitySpawnReason.BREEDING);
        if (baby != null) {
            baby.setVillagerData(baby.getVillagerData().withType(
                    level.registryAccess().getOrThrow(VillagerType.byBiome(level.getBiome(blockPosition())))));
        }
        return baby;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // This writes three flat keys, while Minecraft stores type, profession and level together
        // under one VillagerData entry, so the saves don't match.
        villagerData.type().unwrapKey().ifPresent(key -> output.putString("VillagerType", key.identifier().toString()));
        villagerData.profession().unwrapKey().ifPresent(key -> output.putString("VillagerProfession", key.identifier().toString()));
        output.putInt("VillagerLevel", villagerData.level());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        VillagerData data = villagerData.withLevel(input.getIntOr("VillagerLevel", villagerData.level()));
        var type = input.getString("VillagerType").flatMap(id -> BuiltInRegistries.VILLAGER_TYPE.get(Identifier.parse(id)));
        var profession = input.getString("VillagerProfession").flatMap(id -> BuiltInRegistries.VILLAGER_PROFESSION.get(Identifier.parse(id)));
        if (type.isPresent()) {
            data = data.withType(type.get());
        }
        villagerData = profession.isPresent() ? data.withProfession(profession.get()) : data;
    }
}
