// Stand-in for Minecraft 1.20.1's RandomState, written for this project: what the host derives
// from the world seed, a positional random factory per id and the climate sampler.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final long seed;
    private final Climate.Sampler sampler;

    private RandomState(long seed) {
        this.seed = seed;
        this.sampler = new Climate.Sampler(seed);
    }

    public static RandomState create(long seed) {
        return new RandomState(seed);
    }

    public PositionalRandomFactory m_224565_(ResourceLocation id) {
        return new PositionalRandomFactory(new LegacyRandomSource(seed ^ id.toString().hashCode() * 0x5DEECE66DL).m_188505_());
    }

    public Climate.Sampler m_224579_() {
        return sampler;
    }
}
