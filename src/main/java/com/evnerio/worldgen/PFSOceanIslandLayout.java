/*
 * Decides, for each square grid cell, whether it holds one round area with a noisy edge, and
 * describes that area's shape for terrain generation. The decision comes from the cell coordinates
 * and the climate sampled at the cell corner, so the same cell always gives the same result.
 * islandsForArea scans every cell overlapping a block rectangle, while islandAt checks only the
 * cell holding one block. Both go through descriptorForCell, which returns null for an empty cell.
 * A Descriptor then answers per-column questions about outline, beach ring, water and heights, and
 * nothing is stored between calls.
 */
package com.evnerio.worldgen;

import com.evnerio.config.PFSConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.biome.Climate;

public final class PFSOceanIslandLayout {
	/**
	 * Both noise terms in noisyRadius stay within ±1, so the outline strays at most 4.2 + 1.4 =
	 * 5.6 blocks from the radius, and 6 covers that.
	 */
	private static final int EDGE_NOISE_PADDING = 6;

	private PFSOceanIslandLayout() {}

	public static List<Descriptor> islandsForArea(
		Climate.Sampler sampler,
		int minX,
		int maxX,
		int minZ,
		int maxZ,
		PFSConfig.Values settings
	) {
		if (!settings.oceansEnabled()) {
			return List.of();
		}

		int cellSize = settings.oceanCellSize();
		// floorDiv rounds toward negative infinity, so with a cell size of 256, block -1 falls in
		// cell -1, not cell 0.
		int minCellX = Math.floorDiv(minX, cellSize);
		int maxCellX = Math.floorDiv(maxX, cellSize);
		int minCellZ = Math.floorDiv(minZ, cellSize);
		int maxCellZ = Math.floorDiv(maxZ, cellSize);
		List<Descriptor> islands = new ArrayList<>();

		for (int cellX = minCellX; cellX <= maxCellX; cellX++) {
			for (int cellZ = minCellZ; cellZ <= maxCellZ; cellZ++) {
				Descriptor island = descriptorForCell(sampler, cellX, cellZ, settings);
				// A descriptor is built for every overlapping cell, but it is only kept if its
				// padded bounding square reaches the rectangle.
				if (island != null && island.intersects(minX, maxX, minZ, maxZ)) {
					islands.add(island);
				}
			}
		}

		return islands;
	}

	public static Descriptor islandAt(Climate.Sampler sampler, int blockX, int blockZ, PFSConfig.Values settings) {
		if (!settings.oceansEnabled()) {
			return null;
		}

		int cellSize = settings.oceanCellSize();
		Descriptor island = descriptorForCell(
			sampler,
			Math.floorDiv(blockX, cellSize),
			Math.floorDiv(blockZ, cellSize),
			settings
		);
		// Centers are placed so the padded outline stays inside its own cell, which is why
		// checking only the block's cell is enough.
		return island != null && island.contains(blockX, blockZ) ? island : null;
	}

	private static Descriptor descriptorForCell(
		Climate.Sampler sampler,
		int cellX,
		int cellZ,
		PFSConfig.Values settings
	) {
		int cellSize = settings.oceanCellSize();
		// The block coordinates of the cell's minimum corner are divided by 4 before sampling, at
		// height 0.
		Climate.TargetPoint climate = sampler.m_183445_(
			Math.floorDiv(cellX * cellSize, 4),
			0,
			Math.floorDiv(cellZ * cellSize, 4)
		);
		long cellSeed =
			mix64(
				(cellX * 231892397L)
				^ (cellZ * 42317861L)
				^ Long.rotateLeft(climate.f_187003_(), 7)
				^ Long.rotateLeft(climate.f_187004_(), 19)
				^ Long.rotateLeft(climate.f_187005_(), 31)
				^ Long.rotateLeft(climate.f_187006_(), 43)
				^ Long.rotateLeft(climate.f_187008_(), 53)
			);

		// The density acts as a probability, so a density of 0.25 keeps about a quarter of cells.
		// A density of 0 or less keeps none.
		if (unit(mix64(cellSeed ^ 0x6d32f45aL)) >= settings.oceanDensity()) {
			return null;
		}

		// Keep the island and its noisy edge inside its own cell
		int edgePadding = settings.maxOceanRadius() + EDGE_NOISE_PADDING;
		// With a cell size of 256 and a maximum radius of 40, the padding is 46 and the interior
		// width is 164. Centers then land 46 to 209 blocks into the cell.
		int interiorWidth = cellSize - edgePadding * 2;
		int centerX = cellX * cellSize + edgePadding + (int)(unit(mix64(cellSeed ^ 0x1e7a9b35L)) * interiorWidth);
		int centerZ = cellZ * cellSize + edgePadding + (int)(unit(mix64(cellSeed ^ 0x73c5de21L)) * interiorWidth);
		int radius =
			range(
				cellSeed ^ 0x5a6e2c19L,
				settings.minOceanRadius(),
				settings.maxOceanRadius()
			);
		// signedUnit × 2 lies in [-2, 2), so rounding moves the water level by -2 to +2 from
		// islandY.
		int waterLevel = settings.islandY() + (int)Math.round(signedUnit(mix64(cellSeed ^ 0x2b1df786L)) * 2.0);
		int waterDepth =
			settings.oceanWaterDepth() + (int)(unit(mix64(cellSeed ^ 0x49a2b867L)) * 3.0);
		return new Descriptor(
			centerX,
			centerZ,
			radius,
			waterLevel,
			waterDepth,
			settings.oceanBeachWidth(),
			mix64(cellSeed ^ 0x7e3d4ab1L),
			mix64(cellSeed ^ 0x4c9a2ef7L)
		);
	}

	private static int range(long seed, int minimum, int maximum) {
		// The range is inclusive. For 10..20 there are 11 steps, and since unit stays below 1, the
		// result never passes the maximum.
		return minimum + (int)(unit(mix64(seed)) * (maximum - minimum + 1));
	}

	private static double unit(long value) {
		// The top 53 bits are scaled into [0, 1).
		return (value >>> 11) * (1.0D / (1L << 53));
	}

	private static double signedUnit(long value) {
		return unit(value) * 2.0D - 1.0D;
	}

	private static long mix64(long value) {
		value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
		value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
		return value ^ (value >>> 31);
	}

	/**
	 * Random corner values in [-1, 1) sit on a grid of the given scale and are blended with
	 * smoothstep weights, so the result also stays in [-1, 1).
	 */
	private static double valueNoise(long seed, int x, int z, int scale) {
		int gridX = Math.floorDiv(x, scale);
		int gridZ = Math.floorDiv(z, scale);
		double localX = Math.floorMod(x, scale) / (double) scale;
		double localZ = Math.floorMod(z, scale) / (double) scale;
		double smoothX = smoothStep(localX);
		double smoothZ = smoothStep(localZ);
		double corner00 = signedUnit(mix64(seed ^ gridX * 341873128712L ^ gridZ * 132897987541L));
		double corner10 = signedUnit(mix64(seed ^ (gridX + 1) * 341873128712L ^ gridZ * 132897987541L));
		double corner01 = signedUnit(mix64(seed ^ gridX * 341873128712L ^ (gridZ + 1) * 132897987541L));
		double corner11 = signedUnit(mix64(seed ^ (gridX + 1) * 341873128712L ^ (gridZ + 1) * 132897987541L));
		return lerp(smoothZ, lerp(smoothX, corner00, corner10), lerp(smoothX, corner01, corner11));
	}

	private static double smoothStep(double value) {
		return value * value * (3.0D - 2.0D * value);
	}

	private static double lerp(double amount, double first, double second) {
		return first + amount * (second - first);
	}

	public record Descriptor(
		int centerX,
		int centerZ,
		int radius,
		int waterLevel,
		int waterDepth,
		int beachWidth,
		long shapeSeed,
		long biomeSeed
	) {

		public boolean intersects(int minX, int maxX, int minZ, int maxZ) {
			// This is a bounding-square test and can accept rectangles that miss the actual
			// outline.
			int padding = radius + EDGE_NOISE_PADDING;
			return maxX >= centerX - padding
				&& minX <= centerX + padding
				&& maxZ >= centerZ - padding
				&& minZ <= centerZ + padding;
		}

		public boolean contains(int x, int z) {
			return distanceFromCenter(x, z) <= noisyRadius(x, z);
		}

		public boolean isBeachAt(int x, int z) {
			// There is no outer limit here, so this is also true outside the outline.
			return distanceFromCenter(x, z) >= noisyRadius(x, z) - beachWidth * 1.5;
		}

		public boolean isWaterAt(int x, int z) {
			Column column = columnAt(x, z);
			return column != null && column.surfaceY() < waterLevel;
		}

		public Column columnAt(int x, int z) {
			double distance = distanceFromCenter(x, z);
			double outerRadius = noisyRadius(x, z);
			if (distance > outerRadius) {
				return null;
			}

			// Progress is 0 inside the shore band and reaches 1 at the outline. With waterDepth 5,
			// the surface runs from waterLevel-5 at the center up to waterLevel+1 at the edge.
			double shoreStart = Math.max(0.0, outerRadius - beachWidth);
			double shoreProgress =
				Math.max(0.0, Math.min(1.0, (distance - shoreStart) / Math.max(1.0, beachWidth)));
			double shapedSurface =
				-waterDepth + (waterDepth + 1.0) * smoothStep(shoreProgress);
			int surfaceY = waterLevel + (int)Math.round(
				shapedSurface + valueNoise(shapeSeed ^ 0x1b7d95a3L, x, z, 9) * 1.0
			);

			// Falloff is 1 at the center and 0 at the outline. With waterDepth 5, the depth is 23
			// at the center and about 7 at the edge, which the lower bound raises to 12.
			double falloff = Math.max(0.0, 1.0 - distance / Math.max(1.0, outerRadius));
			int floorDepth =
				Math.max(
					12,
					(int)Math.round(
						(waterDepth + 18) * (0.30 + 0.70 * Math.pow(falloff, 0.58))
							+ valueNoise(shapeSeed ^ 0x5f2c7e19L, x, z, 12) * 1.5
					)
				);
			return new Column(surfaceY, surfaceY - floorDepth);
		}

		private double distanceFromCenter(int x, int z) {
			double dx = x - centerX;
			double dz = z - centerZ;
			return Math.sqrt(dx * dx + dz * dz);
		}

		private double noisyRadius(int x, int z) {
			return radius + valueNoise(shapeSeed ^ 0x4d8a16e7L, x, z, 24) * 4.2
				+ valueNoise(shapeSeed ^ 0x3a6f92b1L, x, z, 8) * 1.4;
		}
	}

	public record Column(int surfaceY, int bottomY) {
	}
}
