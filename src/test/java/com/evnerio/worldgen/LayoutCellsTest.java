/*
 * Tests the grid layouts for biome islands, ocean islands and deep dark zones. Each layout places
 * at most one feature per cell. Density 0 must give none, density 1 one in every cell, and turning
 * a layout's enable switch off removes it from both area and point lookups. Islands must also fit
 * inside their own cell with a margin, including cells at negative coordinates. Point lookups and
 * area lookups must agree. All changes go through the static config, which is restored after each
 * test.
 */
package com.evnerio.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnerio.config.ConfigDefaults;
import com.evnerio.config.PFSConfig;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.RandomState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LayoutCellsTest {
    /**
     * A fixed seed of 3, so the layouts the assertions see are the same on every run.
     */
    private final Climate.Sampler sampler = RandomState.create(3).m_224579_();

    @AfterEach
    void restoreDefaults() {
        ConfigDefaults.restore();
    }

    private static void setDensities(double density) {
        PFSConfig.BIOME_ISLAND_DENSITY.set(density);
        PFSConfig.OCEAN_DENSITY.set(density);
        PFSConfig.DEEP_DARK_ZONE_DENSITY.set(density);
    }

    /**
     * Probes one column every 16 blocks across the cell and stops at the first hit, so a zone
     * counts only if it covers one of those sampled columns.
     */
    private boolean deepDarkInCell(int cellX, int cellZ, int cellSize) {
        for (int x = cellX * cellSize; x < (cellX + 1) * cellSize; x += 16) {
            for (int z = cellZ * cellSize; z < (cellZ + 1) * cellSize; z += 16) {
                if (PFSDeepDarkLayout.contains(sampler, x, z, PFSConfig.values())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void densityZeroGivesNoneAndOneGivesOneInEveryCellUnlessSwitchedOff() {
        PFSConfig.Values defaults = PFSConfig.values();
        // Three cells on each side of zero span six cells per axis, -3c to 3c-1, which is why
        // density 1 expects 6 × 6 = 36 islands.
        int biomeSpan = 3 * defaults.biomeIslandCellSize();
        int oceanSpan = 3 * defaults.oceanCellSize();

        setDensities(0.0);
        // The areas are computed from defaults read before the density change, so the same 36
        // cells are queried at both densities.
        assertEquals(0, PFSBiomeIslandLayout.islandsForArea(sampler, -biomeSpan, biomeSpan - 1, -biomeSpan, biomeSpan - 1, PFSConfig.values()).size());
        assertEquals(0, PFSOceanIslandLayout.islandsForArea(sampler, -oceanSpan, oceanSpan - 1, -oceanSpan, oceanSpan - 1, PFSConfig.values()).size());
        assertFalse(deepDarkInCell(-1, 0, defaults.deepDarkZoneCellSize()));

        setDensities(1.0);
        assertEquals(36, PFSBiomeIslandLayout.islandsForArea(sampler, -biomeSpan, biomeSpan - 1, -biomeSpan, biomeSpan - 1, PFSConfig.values()).size());
        var oceans = PFSOceanIslandLayout.islandsForArea(sampler, -oceanSpan, oceanSpan - 1, -oceanSpan, oceanSpan - 1, PFSConfig.values());
        assertEquals(36, oceans.size());
        // Checks cells (-1, 1) and (0, 0), one on each side of zero.
        for (int cell = -1; cell <= 0; cell++) {
            assertTrue(deepDarkInCell(cell, -cell, defaults.deepDarkZoneCellSize()));
        }

        PFSConfig.OCEANS_ENABLED.set(false);
        PFSConfig.DEEP_DARK_ZONES_ENABLED.set(false);
        assertEquals(0, PFSOceanIslandLayout.islandsForArea(sampler, -oceanSpan, oceanSpan - 1, -oceanSpan, oceanSpan - 1, PFSConfig.values()).size());
        // Looks up the centre of an ocean island found while oceans were on, so this shows point
        // lookups honour the switch as well as area lookups.
        assertNull(PFSOceanIslandLayout.islandAt(sampler, oceans.get(0).centerX(), oceans.get(0).centerZ(), PFSConfig.values()));
        for (int cell = -1; cell <= 0; cell++) {
            assertFalse(deepDarkInCell(cell, -cell, defaults.deepDarkZoneCellSize()));
        }
    }

    @Test
    void eachIslandStaysInsideItsOwnCellAndNegativeColumnsFindTheCellBelow() {
        setDensities(1.0);
        PFSConfig.Values settings = PFSConfig.values();
        // Cells -2 to 1 on each axis give 16 cells, covering both signs so negative coordinates
        // must map to the cell below zero.
        for (int cellX = -2; cellX <= 1; cellX++) {
            for (int cellZ = -2; cellZ <= 1; cellZ++) {
                int size = settings.biomeIslandCellSize();
                var islands = PFSBiomeIslandLayout.islandsForArea(sampler, cellX * size, cellX * size + size - 1, cellZ * size, cellZ * size + size - 1, settings);
                assertEquals(1, islands.size());
                var island = islands.get(0);
                // The island's radius plus 6 blocks must lie within the cell on both axes.
                int reach = island.radius() + 6;
                assertInside(island.centerX(), reach, cellX, size);
                assertInside(island.centerZ(), reach, cellZ, size);
                assertEquals(island, PFSBiomeIslandLayout.islandAt(sampler, island.centerX(), island.centerZ(), settings));
                // & ~15 rounds down to the chunk's first block even for negatives: -5 & ~15 is
                // -16. Querying just that chunk must return the same single island.
                int chunkX = island.centerX() & ~15;
                int chunkZ = island.centerZ() & ~15;
                assertEquals(islands, PFSBiomeIslandLayout.islandsForArea(sampler, chunkX, chunkX + 15, chunkZ, chunkZ + 15, settings));

                size = settings.oceanCellSize();
                var oceans = PFSOceanIslandLayout.islandsForArea(sampler, cellX * size, cellX * size + size - 1, cellZ * size, cellZ * size + size - 1, settings);
                assertEquals(1, oceans.size());
                var ocean = oceans.get(0);
                assertInside(ocean.centerX(), ocean.radius() + 6, cellX, size);
                assertInside(ocean.centerZ(), ocean.radius() + 6, cellZ, size);
                assertEquals(ocean, PFSOceanIslandLayout.islandAt(sampler, ocean.centerX(), ocean.centerZ(), settings));
                chunkX = ocean.centerX() & ~15;
                chunkZ = ocean.centerZ() & ~15;
                assertEquals(oceans, PFSOceanIslandLayout.islandsForArea(sampler, chunkX, chunkX + 15, chunkZ, chunkZ + 15, settings));
            }
        }
    }

    private static void assertInside(int center, int reach, int cell, int cellSize) {
        // Inside means the whole span from center-reach to center+reach lies within the cell. For
        // cell -1 of size 100, that is -100 to -1.
        assertTrue(center - reach >= cell * cellSize && center + reach < (cell + 1) * cellSize,
            () -> center + " +- " + reach + " leaves cell " + cell);
    }
}
