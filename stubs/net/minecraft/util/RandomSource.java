// Stand-in for Minecraft 1.20.1's RandomSource, written for this project: a seeded random stream.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

public interface RandomSource {
    static RandomSource m_216335_(long seed) {
        return new LegacyRandomSource(seed);
    }

    void setSeed(long seed);

    long m_188505_();

    /** A double in [0, 1). */
    double m_188500_();

    /** An int in [0, bound); IllegalArgumentException when bound <= 0. */
    int m_188503_(int bound);

    /** A float in [0, 1). */
    float m_188501_();
}
