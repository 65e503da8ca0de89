package com.evnerio.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnerio.config.ConfigDefaults;
import com.evnerio.config.PFSConfig;
import com.evnerio.example.FloatingSkiesExample;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.NoiseColumn;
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
        return chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG).height(x & 15, z & 15) - 1;
    }

    private static void assertBlock(Block expected, ChunkAccess chunk, int x, int y, int z) {
        assertTrue(Worlds.at(chunk, x, y, z).m_60713_(expected), () -> "at y " + y + ": " + Worlds.at(chunk, x, y, z));
    }

    private int[] oceanColumn(boolean water) {
        return Worlds.find((x, z) -> {
            var ocean = PFSOceanIslandLayout.islandAt(sampler, x, z, PFSConfig.values());
            return ocean != null && ocean.isWaterAt(x, z) == water;
        });
    }

    @Test
    void spawnIslandHasItsBiomesSurfaceThenFillerThenDeepslateBelowTheStartDepth() {
        ChunkAccess chunk = Worlds.fill(world, 0, 0);
        int top = top(chunk, 0, 0);
        assertBlock(Blocks.f_50440_, chunk, 0, top, 0);
        assertBlock(Blocks.f_50493_, chunk, 0, top - 3, 0);
        assertBlock(Blocks.f_50069_, chunk, 0, top - 4, 0);
        assertBlock(Blocks.f_152550_, chunk, 0, top - 15, 0);

        var desert = new PFSBiomeSource(Worlds.biome(world.registries, "desert"), HolderSet.direct(List.of()), Optional.empty(),
            Worlds.biome(world.registries, "beach"), HolderSet.direct(List.of()));
        ChunkAccess sandy = new PFSChunkGenerator(desert).m_213974_(Runnable::run, null, world.randomState, world.structureManager,
            new ChunkAccess(chunk.m_7697_(), -64, 384)).join();
        assertBlock(Blocks.f_49992_, sandy, 0, top, 0);
        assertBlock(Blocks.f_49992_, sandy, 0, top - 3, 0);
        assertBlock(Blocks.f_50062_, sandy, 0, top - 15, 0);
    }

    @Test
    void deepDarkZoneColumnsGetNoIslandBlocks() {
        PFSConfig.OCEANS_ENABLED.set(false);
        PFSConfig.DEEP_DARK_ZONE_DENSITY.set(1.0);
        PFSConfig.BIOME_ISLAND_DENSITY.set(1.0);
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
        for (ChunkAccess chunk : List.of(Worlds.fill(world, 0, 0), Worlds.fill(world, basin[0] >> 4, basin[1] >> 4),
                Worlds.fill(world, open[0] >> 4, open[1] >> 4))) {
            for (int x = chunk.m_7697_().m_45604_(); x <= chunk.m_7697_().m_45608_(); x++) {
                for (int z = chunk.m_7697_().m_45605_(); z <= chunk.m_7697_().m_45609_(); z++) {
                    NoiseColumn column = world.generator.m_214184_(x, z, chunk, world.randomState);
                    for (int y = -64; y < 320; y++) {
                        assertSame(Worlds.at(chunk, x, y, z), column.state(y));
                    }
                    int floor = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG).height(x & 15, z & 15);
                    int height = world.generator.m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, chunk, world.randomState);
                    assertEquals(floor == -64 ? 121 : floor, height);
                }
            }
        }
    }
}
