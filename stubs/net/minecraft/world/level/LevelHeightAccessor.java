// Stand-in for Minecraft 1.20.1's LevelHeightAccessor, written for this project: a height range.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** The lowest y. */
    int m_141937_();

    /** One above the highest y. */
    int m_151558_();
}
