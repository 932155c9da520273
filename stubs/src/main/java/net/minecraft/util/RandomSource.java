// Stand-in for Minecraft's RandomSource: a seedable random number source (a java.util.Random).
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    public RandomSource(long seed) {
        super(seed);
    }

    public static RandomSource create() {
        return new RandomSource(System.nanoTime());
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }
}
