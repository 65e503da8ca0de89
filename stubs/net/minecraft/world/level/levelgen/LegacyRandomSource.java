// Stand-in for Minecraft 1.20.1's LegacyRandomSource, written for this project: a RandomSource on
// the JDK's linear congruential generator.
package net.minecraft.world.level.levelgen;

import java.util.Random;
import net.minecraft.util.RandomSource;

public final class LegacyRandomSource implements RandomSource {
    private final Random random;

    public LegacyRandomSource(long seed) {
        this.random = new Random(seed);
    }

    @Override
    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    @Override
    public long m_188505_() {
        return random.nextLong();
    }

    @Override
    public double m_188500_() {
        return random.nextDouble();
    }

    @Override
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    @Override
    public float m_188501_() {
        return random.nextFloat();
    }
}
