/*
 * Places at most one roughly circular floating island in each square cell of biomeIslandCellSize
 * blocks, deriving every property from a seed built from the cell coordinates and the climate
 * sampled at the cell's corner. islandsForArea and islandAt both go through descriptorForCell,
 * which rejects the cell by density or returns a Descriptor. The Descriptor then tests membership
 * and builds terrain columns with value noise keyed by its shapeSeed, so repeated calls for a cell
 * agree as long as the sampler gives the same climate.
 */
package com.evnerio.worldgen;

import com.evnerio.config.PFSConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.biome.Climate;

public final class PFSBiomeIslandLayout {
    /**
     * Margin beyond the base radius for the noisy edge: the two noise terms in contains add at
     * most 4.2 + 1.4 = 5.6 blocks, which stays under 6.
     */
    private static final int EDGE_NOISE_PADDING = 6;

    private PFSBiomeIslandLayout() {}

    /**
     * Walks every cell overlapped by the inclusive block box; floorDiv puts negative blocks in the
     * right cell (block -1 with size 256 is cell -1, not 0). Cells without an island, or whose
     * padded square misses the box, are skipped.
     */
    public static List<Descriptor> islandsForArea(Climate.Sampler sampler, int minX, int maxX, int minZ, int maxZ, PFSConfig.Values settings) {
        int cellSize = settings.biomeIslandCellSize();
        int minCellX = Math.floorDiv(minX, cellSize);
        int maxCellX = Math.floorDiv(maxX, cellSize);
        int minCellZ = Math.floorDiv(minZ, cellSize);
        int maxCellZ = Math.floorDiv(maxZ, cellSize);

        List<Descriptor> islands = new ArrayList<>();
        for (int cellX = minCellX; cellX <= maxCellX; cellX++) {
            for (int cellZ = minCellZ; cellZ <= maxCellZ; cellZ++) {
                Descriptor island = descriptorForCell(sampler, cellX, cellZ, settings);
                if (island != null && island.intersects(minX, maxX, minZ, maxZ)) {
                    islands.add(island);
                }
            }
        }
        return islands;
    }

    /**
     * Only the block's own cell is checked, relying on the inset in descriptorForCell to keep each
     * island inside its cell.
     */
    public static Descriptor islandAt(Climate.Sampler sampler, int blockX, int blockZ, PFSConfig.Values settings) {
        int cellSize = settings.biomeIslandCellSize();
        Descriptor island = descriptorForCell(sampler, Math.floorDiv(blockX, cellSize), Math.floorDiv(blockZ, cellSize), settings);
        return island != null && island.contains(blockX, blockZ) ? island : null;
    }

    private static Descriptor descriptorForCell(Climate.Sampler sampler, int cellX, int cellZ, PFSConfig.Values settings) {
        int cellSize = settings.biomeIslandCellSize();
        // The climate is sampled at the cell's minimum corner, converted from blocks to quart
        // coordinates by dividing by 4. Its five values are rotated by different amounts so each
        // lands on different bits before the XOR.
        Climate.TargetPoint climate = sampler.m_183445_(Math.floorDiv(cellX * cellSize, 4), 0, Math.floorDiv(cellZ * cellSize, 4));
        long cellSeed = mix64(
            (long) cellX * 341873128712L ^ (long) cellZ * 132897987541L
                ^ climate.f_187003_() ^ Long.rotateLeft(climate.f_187004_(), 11)
                ^ Long.rotateLeft(climate.f_187005_(), 23)
                ^ Long.rotateLeft(climate.f_187006_(), 37) ^ Long.rotateLeft(climate.f_187008_(), 49)
        );

        // A cell gets an island with probability biomeIslandDensity, since the draw is uniform in
        // [0, 1): density 0 rejects every cell and 1 accepts every cell.
        if (unit(mix64(cellSeed ^ 0x4a1b4d8eL)) >= settings.biomeIslandDensity()) {
            return null;
        }

        // The inset plus an offset within the interior keeps the noisy disc inside the cell; e.g.
        // size 256 and max radius 40 give inset 46, interior 164 and centres 46 to 209 blocks into
        // the cell.
        int inset = settings.maxBiomeIslandRadius() + EDGE_NOISE_PADDING;
        int interior = cellSize - inset * 2;
        int offsetX = (int) (unit(mix64(cellSeed ^ 0x6dd9b215L)) * interior);
        int offsetZ = (int) (unit(mix64(cellSeed ^ 0x0c74a39bL)) * interior);
        int radius = range(cellSeed ^ 0x51a2e7c3L, settings.minBiomeIslandRadius(), settings.maxBiomeIslandRadius());
        int thickness = range(cellSeed ^ 0x1ee7b689L, settings.minBiomeIslandThickness(), settings.maxBiomeIslandThickness());
        // Adds a whole number from -4 to +4, because the signed draw times 4 lies in [-4, 4)
        // before rounding.
        int surfaceY = settings.islandY() + (int) Math.round(signedUnit(mix64(cellSeed ^ 0x3185b2f7L)) * 4.0);

        return new Descriptor(
            cellX * cellSize + inset + offsetX,
            cellZ * cellSize + inset + offsetZ,
            radius,
            thickness,
            surfaceY,
            mix64(cellSeed ^ 0x74e9a125L),
            mix64(cellSeed ^ 0x55c1e6dbL)
        );
    }

    /**
     * Inclusive range: with minimum 10 and maximum 20 the draw is scaled by 11, truncated to
     * 0..10, and yields 10 to 20.
     */
    private static int range(long seed, int minimum, int maximum) {
        return minimum + (int) (unit(mix64(seed)) * (maximum - minimum + 1));
    }

    // Maps the top 53 bits to [0, 1).
    private static double unit(long value) {
        return (value >>> 11) * 0x1.0p-53;
    }

    private static double signedUnit(long value) {
        return unit(value) * 2.0 - 1.0;
    }

    // SplitMix64 finalizer.
    private static long mix64(long value) {
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        return value ^ (value >>> 31);
    }

    /**
     * Smoothed value noise in [-1, 1]: the four surrounding grid corners get hashed values that
     * are blended bilinearly with smoothStep weights. floorMod keeps the fraction non-negative, so
     * x = -1 with scale 22 is in grid cell -1 at fraction 21/22.
     */
    private static double valueNoise(long seed, int x, int z, int scale) {
        int gridX = Math.floorDiv(x, scale);
        int gridZ = Math.floorDiv(z, scale);
        double localX = Math.floorMod(x, scale) / (double) scale;
        double localZ = Math.floorMod(z, scale) / (double) scale;
        double smoothX = smoothStep(localX);
        double smoothZ = smoothStep(localZ);

        double a = signedUnit(mix64(seed ^ (long) gridX * 341873128712L ^ (long) gridZ * 132897987541L));
        double b = signedUnit(mix64(seed ^ (long) (gridX + 1) * 341873128712L ^ (long) gridZ * 132897987541L));
        double c = signedUnit(mix64(seed ^ (long) gridX * 341873128712L ^ (long) (gridZ + 1) * 132897987541L));
        double d = signedUnit(mix64(seed ^ (long) (gridX + 1) * 341873128712L ^ (long) (gridZ + 1) * 132897987541L));
        return lerp(smoothZ, lerp(smoothX, a, b), lerp(smoothX, c, d));
    }

    private static double smoothStep(double value) {
        return value * value * (3.0 - (2.0 * value));
    }

    private static double lerp(double amount, double first, double second) {
        return first + amount * (second - first);
    }

    public record Descriptor(int centerX, int centerZ, int radius, int thickness, int baseSurfaceY, long shapeSeed, long biomeSeed) {
        public boolean intersects(int minX, int maxX, int minZ, int maxZ) {
            int extent = radius + EDGE_NOISE_PADDING;
            return maxX >= centerX - extent
                && minX <= centerX + extent
                && maxZ >= centerZ - extent
                && minZ <= centerZ + extent;
        }

        /**
         * Compares squared distances, so no square root is needed.
         */
        public boolean contains(int x, int z) {
            double dx = x - centerX;
            double dz = z - centerZ;
            double noisyRadius = radius
                + valueNoise(shapeSeed ^ 0x2a9d6b8eL, x, z, 22) * 4.2
                + valueNoise(shapeSeed ^ 0x7f4a7c15L, x, z, 7) * 1.4;
            return dx * dx + dz * dz <= noisyRadius * noisyRadius;
        }

        /**
         * Uses the same outline as contains and returns null outside it. falloff is 1 at the
         * centre and 0 at the rim, so with thickness 20 the depth is about 20 at the centre and 6
         * at the rim, plus or minus 2 from noise, and never below 6.
         */
        public Column columnAt(int x, int z) {
            double dx = x - centerX;
            double dz = z - centerZ;
            double distance = Math.sqrt(dx * dx + dz * dz);
            double noisyRadius = radius
                + valueNoise(shapeSeed ^ 0x2a9d6b8eL, x, z, 22) * 4.2
                + valueNoise(shapeSeed ^ 0x7f4a7c15L, x, z, 7) * 1.4;
            if (distance > noisyRadius) {
                return null;
            }

            // The divisor is at least 1, so a tiny noisy radius cannot produce a huge ratio.
            double falloff = Math.max(0.0, 1.0 - distance / Math.max(1.0, noisyRadius));
            int surfaceY = baseSurfaceY + (int) Math.round(
                valueNoise(shapeSeed ^ 0x19c4e51dL, x, z, 18) * 3.0
                    + valueNoise(shapeSeed ^ 0x51e95e31L, x, z, 6) * 1.4
            );
            int depth = Math.max(6, (int) Math.round(thickness * (0.30 + 0.70 * Math.pow(falloff, 0.58))
                + valueNoise(shapeSeed ^ 0x63d83595L, x, z, 10) * 2.0));
            return new Column(surfaceY, surfaceY - depth);
        }
    }

    public record Column(int surfaceY, int bottomY) {
    }
}
