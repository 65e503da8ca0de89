// Stand-in for Minecraft 1.20.1's PositionalRandomFactory, written for this project: a random
// stream for each position, the same for the same factory and position.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public final class PositionalRandomFactory {
    private final long seed;

    public PositionalRandomFactory(long seed) {
        this.seed = seed;
    }

    public RandomSource m_213715_(int x, int y, int z) {
        long positionSeed = (x * 3129871L) ^ (z * 116129781L) ^ y;
        positionSeed = positionSeed * positionSeed * 42317861L + positionSeed * 11L;
        return new LegacyRandomSource((positionSeed >> 16) ^ seed);
    }
}
