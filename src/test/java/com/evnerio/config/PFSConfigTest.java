/*
 * Tests PFSConfig.values(), which reads the live config into a Values record. Each test sets
 * entries directly. The @AfterEach restore puts every entry back to its default, because the
 * config is static and shared by every test class.
 */
package com.evnerio.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PFSConfigTest {
    @AfterEach
    void restoreDefaults() {
        ConfigDefaults.restore();
    }

    @Test
    void valuesReadsTheLiveValues() {
        PFSConfig.CELL_SIZE.set(200);
        PFSConfig.OCEANS_ENABLED.set(false);
        PFSConfig.DEEP_DARK_ZONE_DENSITY.set(0.5);
        PFSConfig.ANCIENT_CITY_CAVERN_FLOOR.set(33);

        PFSConfig.Values values = PFSConfig.values();

        assertEquals(200, values.cellSize());
        assertEquals(false, values.oceansEnabled());
        assertEquals(0.5, values.deepDarkZoneDensity());
        assertEquals(33, values.ancientCityCavernFloor());
        // islandY is never set here, so this checks that an untouched entry reads through as 120.
        assertEquals(120, values.islandY());
    }

    @Test
    void everyMaximumBelowItsMinimumIsRaisedToIt() {
        PFSConfig.MIN_RADIUS.set(40);
        PFSConfig.MAX_RADIUS.set(20);
        PFSConfig.MIN_THICKNESS.set(30);
        PFSConfig.MAX_THICKNESS.set(12);
        PFSConfig.MIN_BIOME_ISLAND_RADIUS.set(90);
        PFSConfig.MAX_BIOME_ISLAND_RADIUS.set(30);
        PFSConfig.MIN_BIOME_ISLAND_THICKNESS.set(60);
        PFSConfig.MAX_BIOME_ISLAND_THICKNESS.set(10);
        PFSConfig.MIN_OCEAN_RADIUS.set(120);
        PFSConfig.MAX_OCEAN_RADIUS.set(50);
        PFSConfig.MIN_DEEP_DARK_ZONE_RADIUS.set(180);
        PFSConfig.MAX_DEEP_DARK_ZONE_RADIUS.set(60);

        PFSConfig.Values values = PFSConfig.values();

        // Each maximum set below its minimum comes back raised to that minimum: MAX_RADIUS 20
        // under MIN_RADIUS 40 reads as 40.
        assertEquals(40, values.maxRadius());
        assertEquals(30, values.maxThickness());
        assertEquals(90, values.maxBiomeIslandRadius());
        assertEquals(60, values.maxBiomeIslandThickness());
        assertEquals(120, values.maxOceanRadius());
        assertEquals(180, values.maxDeepDarkZoneRadius());
        // The minimum itself is left as set, not lowered to meet the maximum.
        assertEquals(40, values.minRadius());
    }
}
