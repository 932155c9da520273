// Stand-in for Minecraft's Attributes: the entity stats the world reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * These carry no minimum or maximum, unlike Minecraft's ranged attributes.
     */
    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20.0D);
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.7D);
    public static final Attribute FOLLOW_RANGE = new Attribute("follow_range", 32.0D);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attack_damage", 2.0D);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("knockback_resistance", 0.0D);
    public static final Attribute STEP_HEIGHT = new Attribute("step_height", 0.6D);

    private Attributes() { }
}
