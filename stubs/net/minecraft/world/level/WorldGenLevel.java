// Stand-in for Minecraft 1.20.1's WorldGenLevel, written for this project: the world seed and
// registries that the decoration step reads.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public final class WorldGenLevel {
    private final long seed;
    private final RegistryAccess registries;

    public WorldGenLevel(long seed, RegistryAccess registries) {
        this.seed = seed;
        this.registries = registries;
    }

    public long m_7328_() {
        return seed;
    }

    public RegistryAccess m_9598_() {
        return registries;
    }
}
