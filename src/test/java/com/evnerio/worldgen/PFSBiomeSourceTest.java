/*
 * Tests how PFSBiomeSource picks a biome per column. The order is: an ocean island's biome, or the
 * beach at its rim; then a deep dark zone; then a land island's biome; then the spawn biome. Empty
 * ocean and land lists fall back to the beach and spawn biomes. The land list is also filtered of
 * tagged and fixed biomes. Every density is set to 1 before each test so each layout exists in
 * every cell, which lets Worlds.find locate a column for each overlap.
 */
package com.evnerio.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evnerio.config.ConfigDefaults;
import com.evnerio.config.PFSConfig;
import com.evnerio.example.FloatingSkiesExample;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraftforge.common.Tags;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PFSBiomeSourceTest {
    /**
     * Uses the example host's registry, so holders looked up by name are the same objects the
     * source returns and assertSame can compare them.
     */
    private final RegistryAccess registries = FloatingSkiesExample.hostRegistries();
    /**
     * The same seeded sampler feeds both the source and the layout queries below, so the layout
     * the predicates see is the one the source used.
     */
    private final Climate.Sampler sampler = RandomState.create(1).m_224579_();
    private final Holder<Biome> plains = Worlds.biome(registries, "plains");
    private final Holder<Biome> beach = Worlds.biome(registries, "beach");

    @BeforeEach
    void everyLayoutInEveryCell() {
        PFSConfig.OCEAN_DENSITY.set(1.0);
        PFSConfig.DEEP_DARK_ZONE_DENSITY.set(1.0);
        PFSConfig.BIOME_ISLAND_DENSITY.set(1.0);
    }

    @AfterEach
    void restoreDefaults() {
        ConfigDefaults.restore();
    }

    private PFSBiomeSource source(List<Holder<Biome>> land, List<Holder<Biome>> oceans) {
        // Arguments in order: spawn biome plains, the land biomes, the deep dark biome, the beach,
        // then the ocean biomes.
        return new PFSBiomeSource(plains, HolderSet.direct(land), Optional.of(Worlds.biome(registries, "deep_dark")), beach, HolderSet.direct(oceans));
    }

    private Holder<Biome> biomeAt(PFSBiomeSource source, int[] column) {
        // Shifted right by 2 to the coordinates m_203407_ takes, with y fixed at 0.
        return source.m_203407_(column[0] >> 2, 0, column[1] >> 2, sampler);
    }

    private PFSOceanIslandLayout.Descriptor ocean(int x, int z) {
        return PFSOceanIslandLayout.islandAt(sampler, x, z, PFSConfig.values());
    }

    private boolean deepDark(int x, int z) {
        return PFSDeepDarkLayout.contains(sampler, x, z, PFSConfig.values());
    }

    private boolean landIsland(int x, int z) {
        return PFSBiomeIslandLayout.islandAt(sampler, x, z, PFSConfig.values()) != null;
    }

    @Test
    void oceanThenDeepDarkThenLandIslandThenSpawnBiome() {
        Holder<Biome> forest = Worlds.biome(registries, "forest");
        Holder<Biome> warmOcean = Worlds.biome(registries, "warm_ocean");
        PFSBiomeSource source = source(List.of(forest), List.of(warmOcean));

        // Each search picks a column in one overlap, so every assertion below isolates one step of
        // the priority order.
        int[] oceanOverZone = Worlds.find((x, z) -> ocean(x, z) != null && !ocean(x, z).isBeachAt(x, z) && deepDark(x, z));
        int[] beachOverZone = Worlds.find((x, z) -> ocean(x, z) != null && ocean(x, z).isBeachAt(x, z) && deepDark(x, z));
        int[] zoneOverIsland = Worlds.find((x, z) -> ocean(x, z) == null && deepDark(x, z) && landIsland(x, z));
        int[] island = Worlds.find((x, z) -> ocean(x, z) == null && !deepDark(x, z) && landIsland(x, z));
        int[] open = Worlds.find((x, z) -> ocean(x, z) == null && !deepDark(x, z) && !landIsland(x, z));

        // An ocean's interior wins over the deep dark zone beneath it.
        assertSame(warmOcean, biomeAt(source, oceanOverZone));
        // The ocean island's rim gives beach even where a deep dark zone lies underneath.
        assertSame(beach, biomeAt(source, beachOverZone));
        // Without an ocean, the deep dark zone wins over a land island.
        assertSame(Worlds.biome(registries, "deep_dark"), biomeAt(source, zoneOverIsland));
        assertSame(forest, biomeAt(source, island));
        assertSame(plains, biomeAt(source, open));
    }

    @Test
    void emptyOceanAndLandListsFallBackToTheBeachAndSpawnBiomes() {
        PFSBiomeSource source = source(List.of(), List.of());

        // With no ocean biomes, an ocean island's interior gets the beach biome.
        assertSame(beach, biomeAt(source, Worlds.find((x, z) -> ocean(x, z) != null && !ocean(x, z).isBeachAt(x, z))));
        // With no land biomes, a land island gets the spawn biome, plains.
        assertSame(plains, biomeAt(source, Worlds.find((x, z) -> ocean(x, z) == null && !deepDark(x, z) && landIsland(x, z))));
    }

    @Test
    void landFilterDropsWaterCaveUndergroundVoidAndTheFixedBiomes() {
        Registry<Biome> biomes = new Registry<>(Registries.f_256952_);
        Holder<Biome> meadow = biomes.register(new ResourceLocation("test", "meadow"), new Biome());
        List<Holder<Biome>> candidates = new ArrayList<>(List.of(meadow));
        // Eight tags, each bound to a fresh biome named after the tag's path, so each tag alone
        // must cause its biome to be dropped.
        for (TagKey<Biome> tag : List.of(BiomeTags.f_207603_, BiomeTags.f_207605_, BiomeTags.f_207612_, BiomeTags.f_215818_,
                Tags.Biomes.IS_WATER, Tags.Biomes.IS_CAVE, Tags.Biomes.IS_UNDERGROUND, Tags.Biomes.IS_VOID)) {
            Holder<Biome> tagged = biomes.register(new ResourceLocation("test", tag.location().path()), new Biome());
            biomes.bindTag(tag, List.of(tagged));
            candidates.add(tagged);
        }
        // Four fixed biome keys are registered untagged, so only their identity can exclude them.
        for (ResourceKey<Biome> fixed : List.of(Biomes.f_151784_, Biomes.f_151785_, Biomes.f_220594_, Biomes.f_48173_)) {
            candidates.add(biomes.register(fixed.location(), new Biome()));
        }
        PFSBiomeSource source = new PFSBiomeSource(plains, HolderSet.direct(candidates), Optional.empty(), plains, HolderSet.direct(List.of()));

        // Only meadow survives the filter. plains is listed once even though it is passed as both
        // the spawn and the beach biome.
        assertEquals(List.of(plains, meadow), source.m_274359_().toList());
    }
}
