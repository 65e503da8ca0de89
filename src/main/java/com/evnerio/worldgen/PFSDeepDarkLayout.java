/*
 * Decides whether a block column lies in a deep-dark zone, with at most one noisy disc per square
 * cell of deepDarkZoneCellSize blocks. Each disc is chosen and placed from a seed built from the
 * cell coordinates and the climate at the cell's corner. contains returns false at once when zones
 * are disabled; otherwise it builds the cell's Descriptor and tests the block against its
 * noise-warped radius.
 */
package com.evnerio.worldgen;

import com.evnerio.config.PFSConfig;

import net.minecraft.world.level.biome.Climate;

public final class PFSDeepDarkLayout {
    /**
     * Exceeds the most the two noise terms can add to the radius, 8 + 3 = 11 blocks, so the inset
     * keeps each zone inside its cell and one cell lookup is enough.
     */
    private static final int EDGE_NOISE_PADDING = 14;

    private PFSDeepDarkLayout() {
    }

    public static boolean contains(Climate.Sampler sampler, int blockX, int blockZ, PFSConfig.Values settings) {
        if (!settings.deepDarkZonesEnabled()) {
            return false;
        }

        int cellSize = settings.deepDarkZoneCellSize();
        Descriptor descriptor = descriptorForCell(
            sampler,
            Math.floorDiv(blockX, cellSize),
            Math.floorDiv(blockZ, cellSize),
            settings
        );
        return descriptor != null && descriptor.contains(blockX, blockZ);
    }

    private static Descriptor descriptorForCell(Climate.Sampler sampler, int cellX, int cellZ, PFSConfig.Values settings) {
        int cellSize = settings.deepDarkZoneCellSize();
        Climate.TargetPoint climate = sampler.m_183445_(Math.floorDiv(cellX * cellSize, 4), 0, Math.floorDiv(cellZ * cellSize, 4));
        // The extra constant in the mix keeps these seeds apart from the biome-island seeds of a
        // cell with the same coordinates and climate.
        long cellSeed = mix64(
            (long) cellX * 341873128712L ^ (long) cellZ * 132897987541L
                ^ climate.f_187003_() ^ Long.rotateLeft(climate.f_187004_(), 11)
                ^ Long.rotateLeft(climate.f_187005_(), 23)
                ^ Long.rotateLeft(climate.f_187006_(), 37) ^ Long.rotateLeft(climate.f_187008_(), 49)
                ^ 0x444545505f444152L
        );

        // Each cell gets a zone with probability deepDarkZoneDensity, compared against a uniform
        // draw in [0, 1).
        if (unit(mix64(cellSeed ^ 0x46f0d10dL)) >= settings.deepDarkZoneDensity()) {
            return null;
        }

        int inset = settings.maxDeepDarkZoneRadius() + EDGE_NOISE_PADDING;
        // Clamping to 1 keeps the offset at zero, not negative, when the cell is narrower than
        // twice the inset.
        int interior = Math.max(1, cellSize - inset * 2);
        int centerX = cellX * cellSize + inset + (int) (unit(mix64(cellSeed ^ 0x6db2a8f1L)) * interior);
        int centerZ = cellZ * cellSize + inset + (int) (unit(mix64(cellSeed ^ 0x1ce45679L)) * interior);
        int radius = range(cellSeed ^ 0x79d1ca58L, settings.minDeepDarkZoneRadius(), settings.maxDeepDarkZoneRadius());
        return new Descriptor(centerX, centerZ, radius, cellSeed);
    }

    private static int range(long seed, int minimum, int maximum) {
        // Inclusive range: minimum 30 and maximum 50 scale the draw by 21, giving 30 to 50.
        return minimum + (int) Math.floor(unit(mix64(seed)) * (maximum - minimum + 1));
    }

    // Maps the top 53 bits to [0, 1).
    private static double unit(long value) {
        return (value >>> 11) * 0x1.0p-53;
    }

    private static double valueNoise(long seed, int x, int z, int scale) {
        int gridX = Math.floorDiv(x, scale);
        int gridZ = Math.floorDiv(z, scale);
        // Subtracting the grid start gives a fraction in [0, 1) even for negative x, matching what
        // floorMod would give.
        double fractionX = (x - (double) gridX * scale) / scale;
        double fractionZ = (z - (double) gridZ * scale) / scale;
        double smoothX = smoothStep(fractionX);
        double smoothZ = smoothStep(fractionZ);

        double a = hashToSignedUnit(seed, gridX, gridZ);
        double b = hashToSignedUnit(seed, gridX + 1, gridZ);
        double c = hashToSignedUnit(seed, gridX, gridZ + 1);
        double d = hashToSignedUnit(seed, gridX + 1, gridZ + 1);
        return lerp(smoothZ, lerp(smoothX, a, b), lerp(smoothX, c, d));
    }

    private static double hashToSignedUnit(long seed, int x, int z) {
        return unit(mix64(seed ^ (long) x * 341873128712L ^ (long) z * 132897987541L)) * 2.0 - 1.0;
    }

    private static double smoothStep(double value) {
        return value * value * (3.0 - (2.0 * value));
    }

    private static double lerp(double amount, double first, double second) {
        return first + amount * (second - first);
    }

    // SplitMix64 finalizer.
    private static long mix64(long value) {
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        return value ^ (value >>> 31);
    }

    public record Descriptor(
        int centerX,
        int centerZ,
        int radius,
        long seed
    ) {
        /**
         * Takes the real distance and compares it to the noisy radius, which shifts by up to 8
         * blocks from coarse noise and up to 3 from fine noise.
         */
        private boolean contains(int x, int z) {
            double dx = x - this.centerX;
            double dz = z - this.centerZ;
            double distance = Math.sqrt(dx * dx + dz * dz);
            double noisyRadius = this.radius
                + valueNoise(this.seed ^ 0x15d49a8bL, x, z, 24) * 8.0
                + valueNoise(this.seed ^ 0x7f83e0d2L, x, z, 8) * 3.0;
            return distance <= noisyRadius;
        }
    }
}
