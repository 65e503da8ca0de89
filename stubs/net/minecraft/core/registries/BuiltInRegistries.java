// Stand-in for Minecraft 1.20.1's BuiltInRegistries, written for this project: the host's static
// registries of blocks and of the chunk generator and biome source codecs.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.f_256747_);
    public static final Registry<Codec<? extends ChunkGenerator>> CHUNK_GENERATOR = new Registry<>(Registries.f_256783_);
    public static final Registry<Codec<? extends BiomeSource>> BIOME_SOURCE = new Registry<>(Registries.f_256826_);
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = Map.of(
        Registries.f_256747_, f_256975_, Registries.f_256783_, CHUNK_GENERATOR, Registries.f_256826_, BIOME_SOURCE);

    private BuiltInRegistries() {
    }

    /** The static registry of that key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BY_KEY.get(key);
    }
}
