/*
 * Checks the blocks that the generator's fill places in whole chunks against the layout classes:
 * spawn island layering, island density, biome island surfaces, empty deep-dark columns, ocean
 * water, and agreement of the generator's column and height queries with the placed blocks. Chunks
 * come from Worlds.fill, or from fill here with a new PFSChunkGenerator over a chosen
 * PFSBiomeSource. Columns to check are found with Worlds.find and the layouts' static queries.
 * Each test may change further settings, and defaults are restored afterwards.
 */
package com.evnerio.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnerio.config.ConfigDefaults;
import com.evnerio.config.PFSConfig;
import com.evnerio.example.FloatingSkiesExample;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TerrainTest {
    private final FloatingSkiesExample world = new FloatingSkiesExample(1);
    /**
     * Taken from the same random state that fill hands the generator, so the layout queries here
     * describe the world the chunks were filled for.
     */
    private final Climate.Sampler sampler = world.randomState.m_224579_();

    @BeforeEach
    void onlyTheSpawnIslandAndOceans() {
        PFSConfig.ISLAND_DENSITY.set(0.0);
        PFSConfig.BIOME_ISLAND_DENSITY.set(0.0);
        PFSConfig.OCEAN_DENSITY.set(1.0);
    }

    @AfterEach
    void restoreDefaults() {
        ConfigDefaults.restore();
    }

    private static int top(ChunkAccess chunk, int x, int z) {
        // Subtracting one gives the y of the topmost block the heightmap counts; the tests read
        // -65 as a column where nothing was placed, since chunks here start at y -64.
        return chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG).height(x & 15, z & 15) - 1;
    }

    private static void assertBlock(Block expected, ChunkAccess chunk, int x, int y, int z) {
        assertTrue(Worlds.at(chunk, x, y, z).m_60713_(expected), () -> "at y " + y + ": " + Worlds.at(chunk, x, y, z));
    }

    private ChunkAccess fill(PFSBiomeSource source, int chunkX, int chunkZ) {
        // Builds a separate generator over the given source so a test can swap biomes; the chunk's
        // y range is fixed at -64 and 384 rather than taken from a generator.
        return new PFSChunkGenerator(source).m_213974_(Runnable::run, null, world.randomState, world.structureManager,
            new ChunkAccess(new ChunkPos(chunkX, chunkZ), -64, 384)).join();
    }

    private int[] oceanColumn(boolean water) {
        return Worlds.find((x, z) -> {
            var ocean = PFSOceanIslandLayout.islandAt(sampler, x, z, PFSConfig.values());
            // islandAt gives null outside any ocean island, so that check comes first; true finds
            // a column where the ocean island is water, false a column on an ocean island that is
            // not water there.
            return ocean != null && ocean.isWaterAt(x, z) == water;
        });
    }

    @Test
    void spawnIslandHasItsBiomesSurfaceThenFillerThenDeepslateBelowTheStartDepth() {
        // With a start depth of 16, the column is expected to change to f_152550_ somewhere
        // between 13 and 18 blocks below the top, with f_50440_, f_50493_ and f_50069_ above that.
        PFSConfig.DEEPSLATE_START_DEPTH.set(16);
        ChunkAccess chunk = Worlds.fill(world, 0, 0);
        int top = top(chunk, 0, 0);
        assertBlock(Blocks.f_50440_, chunk, 0, top, 0);
        assertBlock(Blocks.f_50493_, chunk, 0, top - 3, 0);
        assertBlock(Blocks.f_50069_, chunk, 0, top - 4, 0);
        assertBlock(Blocks.f_50069_, chunk, 0, top - 13, 0);
        assertBlock(Blocks.f_152550_, chunk, 0, top - 18, 0);

        // A source with desert first and empty lists; top from the default chunk is reused, so the
        // island's height must not depend on the biome, while its blocks are expected to change.
        var desert = new PFSBiomeSource(Worlds.biome(world.registries, "desert"), HolderSet.direct(List.of()), Optional.empty(),
            Worlds.biome(world.registries, "beach"), HolderSet.direct(List.of()));
        ChunkAccess sandy = fill(desert, 0, 0);
        assertBlock(Blocks.f_49992_, sandy, 0, top, 0);
        assertBlock(Blocks.f_49992_, sandy, 0, top - 3, 0);
        assertBlock(Blocks.f_50062_, sandy, 0, top - 15, 0);
    }

    @Test
    void normalIslandsAwayFromSpawnFollowTheIslandDensity() {
        PFSConfig.OCEANS_ENABLED.set(false);
        PFSConfig.DEEP_DARK_ZONES_ENABLED.set(false);
        // With cellSize 96, cell 1, 0 centres its island in x 128..159 and z 32..63: chunks 8..9, 2..3.
        for (double density : new double[] {0.0, 1.0}) {
            PFSConfig.ISLAND_DENSITY.set(density);
            // Starts at -65, the empty-column value of top, so any block placed in the four chunks
            // raises it.
            int highest = -65;
            for (int chunkX = 8; chunkX <= 9; chunkX++) {
                for (int chunkZ = 2; chunkZ <= 3; chunkZ++) {
                    ChunkAccess chunk = Worlds.fill(world, chunkX, chunkZ);
                    for (int x = 0; x < 16; x++) {
                        for (int z = 0; z < 16; z++) {
                            highest = Math.max(highest, top(chunk, x, z));
                        }
                    }
                }
            }
            assertEquals(density > 0, highest > -65, "density " + density);
        }
    }

    @Test
    void biomeIslandsAreToppedByTheSurfaceOfTheirOwnLandBiome() {
        PFSConfig.OCEANS_ENABLED.set(false);
        PFSConfig.DEEP_DARK_ZONES_ENABLED.set(false);
        PFSConfig.BIOME_ISLAND_DENSITY.set(1.0);
        Holder<Biome> desert = Worlds.biome(world.registries, "desert");
        var source = new PFSBiomeSource(Worlds.biome(world.registries, "plains"),
            HolderSet.direct(List.of(desert, Worlds.biome(world.registries, "mushroom_fields"))), Optional.empty(),
            Worlds.biome(world.registries, "beach"), HolderSet.direct(List.of()));
        int size = PFSConfig.values().biomeIslandCellSize();
        Set<Holder<Biome>> seen = new HashSet<>();
        for (int cell = 1; cell <= 4; cell++) {
            // Takes cells 1 to 4 along x in the first row of cells; get(0) takes the first island
            // in each area, so with density 1 every cell must hold one. Coordinates are divided by
            // four for the biome query and by 16 for the chunk.
            var island = PFSBiomeIslandLayout.islandsForArea(sampler, cell * size, cell * size + size - 1, 0, size - 1, PFSConfig.values()).get(0);
            int x = island.centerX();
            int z = island.centerZ();
            Holder<Biome> biome = source.m_203407_(x >> 2, 0, z >> 2, sampler);
            seen.add(biome);
            ChunkAccess chunk = fill(source, x >> 4, z >> 4);
            assertBlock(biome == desert ? Blocks.f_49992_ : Blocks.f_50195_, chunk, x, top(chunk, x, z), z);
        }
        assertEquals(2, seen.size());
    }

    @Test
    void deepDarkZoneColumnsGetNoIslandBlocks() {
        PFSConfig.OCEANS_ENABLED.set(false);
        PFSConfig.DEEP_DARK_ZONE_DENSITY.set(1.0);
        PFSConfig.BIOME_ISLAND_DENSITY.set(1.0);
        // Both densities are 1 so that a column lying both in a zone and on a biome island is
        // found; top being -65 there means the zone left it empty.
        int[] column = Worlds.find((x, z) -> PFSDeepDarkLayout.contains(sampler, x, z, PFSConfig.values())
            && PFSBiomeIslandLayout.islandAt(sampler, x, z, PFSConfig.values()) != null);

        ChunkAccess chunk = Worlds.fill(world, column[0] >> 4, column[1] >> 4);

        assertEquals(-65, top(chunk, column[0], column[1]));
    }

    @Test
    void waterFillsAnOceanBasinFromItsFloorUpToItsWaterLevelOnly() {
        int[] basin = oceanColumn(true);
        var ocean = PFSOceanIslandLayout.islandAt(sampler, basin[0], basin[1], PFSConfig.values());
        int floor = ocean.columnAt(basin[0], basin[1]).surfaceY();
        ChunkAccess chunk = Worlds.fill(world, basin[0] >> 4, basin[1] >> 4);

        assertBlock(Blocks.f_49992_, chunk, basin[0], floor, basin[1]);
        // Water is expected from one above the floor up to and including the water level, and top
        // equal to the water level shows that nothing lies above it.
        for (int y = floor + 1; y <= ocean.waterLevel(); y++) {
            assertBlock(Blocks.f_49990_, chunk, basin[0], y, basin[1]);
        }
        assertEquals(ocean.waterLevel(), top(chunk, basin[0], basin[1]));

        int[] rim = oceanColumn(false);
        ChunkAccess rimChunk = Worlds.fill(world, rim[0] >> 4, rim[1] >> 4);
        assertFalse(Worlds.at(rimChunk, rim[0], top(rimChunk, rim[0], rim[1]), rim[1]).m_60713_(Blocks.f_49990_));
    }

    @Test
    void heightQueriesAgreeWithThePlacedBlocksAndFallBackToIslandYOverAir() {
        int[] basin = oceanColumn(true);
        int[] open = Worlds.find((x, z) -> x > 64 && PFSOceanIslandLayout.islandAt(sampler, x, z, PFSConfig.values()) == null);
        // Three chunks: the one at the origin, one holding an ocean basin, and one past x 64 with
        // no ocean island.
        for (ChunkAccess chunk : List.of(Worlds.fill(world, 0, 0), Worlds.fill(world, basin[0] >> 4, basin[1] >> 4),
                Worlds.fill(world, open[0] >> 4, open[1] >> 4))) {
            for (int x = chunk.m_7697_().m_45604_(); x <= chunk.m_7697_().m_45608_(); x++) {
                for (int z = chunk.m_7697_().m_45605_(); z <= chunk.m_7697_().m_45609_(); z++) {
                    NoiseColumn column = world.generator.m_214184_(x, z, chunk, world.randomState);
                    for (int y = -64; y < 320; y++) {
                        // assertSame demands the very same state objects, not merely equal ones,
                        // at every y from -64 to 319.
                        assertSame(Worlds.at(chunk, x, y, z), column.state(y));
                    }
                    for (Heightmap.Types type : Heightmap.Types.values()) {
                        int placed = chunk.m_6005_(type).height(x & 15, z & 15);
                        // Where the chunk's heightmap is -64, nothing counted was placed in the
                        // column, and the generator must then answer 121 instead.
                        assertEquals(placed == -64 ? 121 : placed, world.generator.m_214096_(x, z, type, chunk, world.randomState));
                    }
                }
            }
        }
    }
}
