// Stand-in for Minecraft 1.20.1's BiomeSource, written for this project: the members that the
// project overrides, and the host's codec that dispatches on "type".
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public abstract class BiomeSource {
    public static final Codec<BiomeSource> f_47888_ = Codec.dispatch(BuiltInRegistries.BIOME_SOURCE);

    protected abstract Codec<? extends BiomeSource> m_5820_();

    protected abstract Stream<Holder<Biome>> m_274359_();

    public abstract Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
