// Stand-in for Minecraft 1.20.1's WorldgenRandom, written for this project: a RandomSource that
// can be reseeded from a level seed and a chunk position.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public final class WorldgenRandom implements RandomSource {
    private final RandomSource random;

    public WorldgenRandom(RandomSource random) {
        this.random = random;
    }

    /** Reseeds from the level seed and chunk coordinates, so each chunk of a world gets its own stream. */
    public void m_190068_(long levelSeed, int chunkX, int chunkZ) {
        setSeed(levelSeed);
        long multiplierX = m_188505_() | 1L;
        long multiplierZ = m_188505_() | 1L;
        setSeed(chunkX * multiplierX + chunkZ * multiplierZ ^ levelSeed);
    }

    @Override
    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    @Override
    public long m_188505_() {
        return random.m_188505_();
    }

    @Override
    public double m_188500_() {
        return random.m_188500_();
    }

    @Override
    public int m_188503_(int bound) {
        return random.m_188503_(bound);
    }

    @Override
    public float m_188501_() {
        return random.m_188501_();
    }
}
