/*
 * Chooses a biome for each position in priority order. An ocean island from PFSOceanIslandLayout
 * gives the beach biome or an ocean biome. Otherwise a PFSDeepDarkLayout zone gives the deep-dark
 * biome, and a PFSBiomeIslandLayout island gives a land biome. Every other position falls back to
 * the spawn biome. The land and ocean lists are resolved lazily from the codec's holder sets, and
 * the island's biomeSeed picks the entry, so each island gets one biome.
 */
package com.evnerio.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.evnerio.config.PFSConfig;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraftforge.common.Tags;

public final class PFSBiomeSource extends BiomeSource {
    /**
     * deep_dark_biome may be absent; the constructor then substitutes spawnBiome, and the getter
     * writes that back as present.
     */
    public static final Codec<PFSBiomeSource> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Biome.f_47431_.fieldOf("spawn_biome").forGetter(PFSBiomeSource::spawnBiome),
        Biome.f_47432_.fieldOf("land_biomes").forGetter(PFSBiomeSource::landBiomeCandidates),
        Biome.f_47431_.optionalFieldOf("deep_dark_biome").forGetter(PFSBiomeSource::deepDarkBiome),
        Biome.f_47431_.fieldOf("beach_biome").forGetter(PFSBiomeSource::beachBiome),
        Biome.f_47432_.fieldOf("ocean_biomes").forGetter(PFSBiomeSource::oceanBiomeCandidates)
    ).apply(instance, PFSBiomeSource::new));

    private final Holder<Biome> spawnBiome;
    private final HolderSet<Biome> landBiomeCandidates;
    /**
     * Holds the filtered land list, and stays empty until a non-empty resolution is cached. It is
     * volatile so a list cached by one thread is seen by others.
     */
    private volatile List<Holder<Biome>> landBiomes;
    private final Holder<Biome> deepDarkBiome;
    private final Holder<Biome> beachBiome;
    private final HolderSet<Biome> oceanBiomeCandidates;
    private volatile List<Holder<Biome>> oceanBiomes;

    public PFSBiomeSource(
        Holder<Biome> spawnBiome,
        HolderSet<Biome> landBiomeCandidates,
        Optional<Holder<Biome>> deepDarkBiome,
        Holder<Biome> beachBiome,
        HolderSet<Biome> oceanBiomeCandidates
    ) {
        this.spawnBiome = spawnBiome;
        this.landBiomeCandidates = landBiomeCandidates;
        this.landBiomes = List.of();
        this.deepDarkBiome = deepDarkBiome.orElse(spawnBiome);
        this.beachBiome = beachBiome;
        this.oceanBiomeCandidates = oceanBiomeCandidates;
        this.oceanBiomes = List.of();
    }

    private Holder<Biome> spawnBiome() {
        return this.spawnBiome;
    }

    private HolderSet<Biome> landBiomeCandidates() {
        return this.landBiomeCandidates;
    }

    private Optional<Holder<Biome>> deepDarkBiome() {
        return Optional.of(this.deepDarkBiome);
    }

    private Holder<Biome> beachBiome() {
        return this.beachBiome;
    }

    private HolderSet<Biome> oceanBiomeCandidates() {
        return this.oceanBiomeCandidates;
    }

    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        // Lists each biome this source can return: the three fixed holders plus both resolved
        // lists. distinct drops repeats, since the fixed holders may also appear in the lists or
        // equal each other.
        return Stream.concat(
            Stream.concat(
                Stream.of(this.spawnBiome, this.beachBiome, this.deepDarkBiome),
                resolveLandBiomes().stream()
            ),
            resolveOceanBiomes().stream()
        ).distinct();
    }

    // Cached only once non-empty, so an unbound holder set is retried later.
    private List<Holder<Biome>> resolveLandBiomes() {
        List<Holder<Biome>> resolved = this.landBiomes;
        if (!resolved.isEmpty()) {
            return resolved;
        }

        resolved = this.landBiomeCandidates.m_203614_()
            .filter(PFSBiomeSource::isUsableLandBiome)
            .toList();
        if (!resolved.isEmpty()) {
            this.landBiomes = resolved;
        }
        return resolved;
    }

    /**
     * Uses the same caching as the land list, but keeps every ocean candidate without filtering.
     */
    private List<Holder<Biome>> resolveOceanBiomes() {
        List<Holder<Biome>> resolved = this.oceanBiomes;
        if (!resolved.isEmpty()) {
            return resolved;
        }

        resolved = this.oceanBiomeCandidates.m_203614_().toList();
        if (!resolved.isEmpty()) {
            this.oceanBiomes = resolved;
        }
        return resolved;
    }

    @Override
    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        // Quart coordinates are scaled by 4 to blocks, so the layouts are tested at the quart's
        // minimum corner.
        int blockX = quartX << 2;
        int blockZ = quartZ << 2;
        List<Holder<Biome>> resolvedLandBiomes = resolveLandBiomes();
        List<Holder<Biome>> resolvedOceanBiomes = resolveOceanBiomes();
        PFSConfig.Values settings = PFSConfig.values();
        PFSOceanIslandLayout.Descriptor ocean = PFSOceanIslandLayout.islandAt(sampler, blockX, blockZ, settings);
        if (ocean != null) {
            // An empty ocean list falls back to the beach biome, so an ocean island never yields a
            // land biome.
            if (ocean.isBeachAt(blockX, blockZ) || resolvedOceanBiomes.isEmpty()) {
                return this.beachBiome;
            }
            // floorMod keeps the index in range for negative seeds: seed -7 with 3 biomes picks
            // index 2.
            return resolvedOceanBiomes.get(Math.floorMod(ocean.biomeSeed(), resolvedOceanBiomes.size()));
        }

        if (PFSDeepDarkLayout.contains(sampler, blockX, blockZ, settings)) {
            return this.deepDarkBiome;
        }

        PFSBiomeIslandLayout.Descriptor island = PFSBiomeIslandLayout.islandAt(sampler, blockX, blockZ, settings);
        // Positions outside any island, or positions checked before land biomes resolve, get the
        // spawn biome.
        if (island == null || resolvedLandBiomes.isEmpty()) {
            return this.spawnBiome;
        }
        return resolvedLandBiomes.get(Math.floorMod(island.biomeSeed(), resolvedLandBiomes.size()));
    }

    /**
     * Rejects candidates carrying any of the listed vanilla tags or the Forge water, cave,
     * underground or void tags, and also rejects four specific biome keys.
     */
    private static boolean isUsableLandBiome(Holder<Biome> biome) {
        return !biome.m_203656_(BiomeTags.f_207603_)
            && !biome.m_203656_(BiomeTags.f_207605_)
            && !biome.m_203656_(BiomeTags.f_207612_)
            && !biome.m_203656_(BiomeTags.f_215818_)
            && !biome.m_203656_(Tags.Biomes.IS_WATER)
            && !biome.m_203656_(Tags.Biomes.IS_CAVE)
            && !biome.m_203656_(Tags.Biomes.IS_UNDERGROUND)
            && !biome.m_203656_(Tags.Biomes.IS_VOID)
            && !biome.m_203565_(Biomes.f_151784_)
            && !biome.m_203565_(Biomes.f_151785_)
            && !biome.m_203565_(Biomes.f_220594_)
            && !biome.m_203565_(Biomes.f_48173_);
    }
}
