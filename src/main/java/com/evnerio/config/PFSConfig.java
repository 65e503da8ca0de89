/*
 * Declares every island, ocean, structure, ore and Deep Dark setting as a range-checked Forge
 * config entry inside one "worldgen" section, and builds the spec once in a static initializer.
 * Each public field is a live handle that Forge fills from the common config file after the entry
 * point registers SPEC. values() reads all the handles into a fresh Values record on each call. In
 * that step it raises every paired maximum to at least its minimum, so callers always receive a
 * non-reversed min..max range even when the file sets them the wrong way round.
 */
package com.evnerio.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Range-checked common configuration for island generation.
 */
public final class PFSConfig {
    /**
     * The builder is used only inside the static block, and the order of push, the defines, pop
     * and build sets the layout of the file, so any new entry must be defined between push and
     * pop.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Every handle is final and is assigned exactly once in the static block below, so a new field
     * has to be assigned there as well or the class will not compile.
     */
    public static final ForgeConfigSpec.IntValue CELL_SIZE;
    public static final ForgeConfigSpec.IntValue ISLAND_Y;
    public static final ForgeConfigSpec.IntValue MIN_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_RADIUS;
    public static final ForgeConfigSpec.IntValue MIN_THICKNESS;
    public static final ForgeConfigSpec.IntValue MAX_THICKNESS;
    public static final ForgeConfigSpec.IntValue SPAWN_RADIUS;
    public static final ForgeConfigSpec.IntValue SPAWN_STRUCTURE_EXCLUSION_RADIUS;
    public static final ForgeConfigSpec.IntValue BIOME_ISLAND_CELL_SIZE;
    /**
     * The density handles are doubles bounded to 0.0..1.0, unlike the integer handles around them.
     */
    public static final ForgeConfigSpec.DoubleValue BIOME_ISLAND_DENSITY;
    public static final ForgeConfigSpec.IntValue MIN_BIOME_ISLAND_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_BIOME_ISLAND_RADIUS;
    public static final ForgeConfigSpec.IntValue MIN_BIOME_ISLAND_THICKNESS;
    public static final ForgeConfigSpec.IntValue MAX_BIOME_ISLAND_THICKNESS;
    public static final ForgeConfigSpec.BooleanValue OCEANS_ENABLED;
    public static final ForgeConfigSpec.IntValue OCEAN_CELL_SIZE;
    public static final ForgeConfigSpec.DoubleValue OCEAN_DENSITY;
    public static final ForgeConfigSpec.IntValue MIN_OCEAN_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_OCEAN_RADIUS;
    public static final ForgeConfigSpec.IntValue OCEAN_WATER_DEPTH;
    public static final ForgeConfigSpec.IntValue OCEAN_BEACH_WIDTH;
    public static final ForgeConfigSpec.IntValue MONUMENT_RARITY;
    public static final ForgeConfigSpec.DoubleValue ISLAND_DENSITY;
    public static final ForgeConfigSpec.IntValue STRUCTURE_SUPPORT_MARGIN;
    public static final ForgeConfigSpec.IntValue STRUCTURE_SUPPORT_DEPTH;
    public static final ForgeConfigSpec.IntValue MINESHAFT_SURFACE_COVER;
    public static final ForgeConfigSpec.BooleanValue UNDERSIDE_ORES_ENABLED;
    public static final ForgeConfigSpec.IntValue UNDERSIDE_ORE_VEINS_PER_CHUNK;
    public static final ForgeConfigSpec.IntValue UNDERSIDE_ORE_VEIN_RADIUS;
    public static final ForgeConfigSpec.IntValue DEEPSLATE_START_DEPTH;
    public static final ForgeConfigSpec.BooleanValue DEEP_DARK_ZONES_ENABLED;
    public static final ForgeConfigSpec.IntValue DEEP_DARK_ZONE_CELL_SIZE;
    public static final ForgeConfigSpec.DoubleValue DEEP_DARK_ZONE_DENSITY;
    public static final ForgeConfigSpec.IntValue MIN_DEEP_DARK_ZONE_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_DEEP_DARK_ZONE_RADIUS;
    public static final ForgeConfigSpec.IntValue ANCIENT_CITY_RARITY;
    public static final ForgeConfigSpec.IntValue ANCIENT_CITY_CAVERN_MARGIN;
    public static final ForgeConfigSpec.IntValue ANCIENT_CITY_CAVERN_ROOF;
    public static final ForgeConfigSpec.IntValue ANCIENT_CITY_CAVERN_FLOOR;
    /**
     * SPEC is built last from the finished builder, and the entry point passes it to
     * registerConfig, which is how the handles above receive values from the file.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        // push opens the "worldgen" section, so every key defined below sits inside it until the
        // matching pop.
        BUILDER.comment("Pineapple's Floating Skies world generation.").push("worldgen");

        // defineInRange takes the key, the default and then the inclusive lower and upper bounds,
        // here 96 within 64..512.
        CELL_SIZE = BUILDER.comment("Width/depth of one island-placement cell in blocks.")
            .defineInRange("cellSize", 96, 64, 512);
        ISLAND_Y = BUILDER.comment("Average Y level of normal island tops.")
            .defineInRange("islandY", 120, -32, 280);
        // The minimum bounds (4..96) and the maximum bounds (4..128) overlap, so the file can hold
        // a maximum below the minimum, and values() repairs that ordering because the spec does
        // not.
        MIN_RADIUS = BUILDER.comment("Minimum horizontal radius of a normal island.")
            .defineInRange("minIslandRadius", 10, 4, 96);
        MAX_RADIUS = BUILDER.comment("Maximum horizontal radius of a normal island.")
            .defineInRange("maxIslandRadius", 27, 4, 128);
        MIN_THICKNESS = BUILDER.comment("Minimum center thickness of a normal island.")
            .defineInRange("minIslandThickness", 8, 4, 64);
        MAX_THICKNESS = BUILDER.comment("Maximum center thickness of a normal island.")
            .defineInRange("maxIslandThickness", 20, 4, 96);
        // The spawn island radius has its own bounds of 8..128 and is not paired with any maximum.
        SPAWN_RADIUS = BUILDER.comment("Radius of the guaranteed island centred at 0, 0.")
            .defineInRange("spawnIslandRadius", 20, 8, 128);
        SPAWN_STRUCTURE_EXCLUSION_RADIUS = BUILDER.comment(
                "Radius around 0, 0 where structure starts are not generated, keeping the spawn island and approach clear.")
            .defineInRange("spawnStructureExclusionRadius", 256, 32, 512);
        BIOME_ISLAND_CELL_SIZE = BUILDER.comment(
                "Width/depth of a rare large-biome island cell. Higher values place them farther apart.")
            .defineInRange("biomeIslandCellSize", 320, 224, 1024);
        BIOME_ISLAND_DENSITY = BUILDER.comment(
                "Chance that a biome-island cell contains one large biome island.")
            .defineInRange("biomeIslandDensity", 0.35, 0.0, 1.0);
        MIN_BIOME_ISLAND_RADIUS = BUILDER.comment("Minimum horizontal radius of a large biome island.")
            .defineInRange("minBiomeIslandRadius", 48, 24, 96);
        // The half-cell advice already holds within the bounds, since the largest radius, 96,
        // stays below 112, which is half of the smallest biome-island cell of 224.
        MAX_BIOME_ISLAND_RADIUS = BUILDER.comment(
                "Maximum horizontal radius of a large biome island. Keep this below half the biome-island cell size.")
            .defineInRange("maxBiomeIslandRadius", 72, 24, 96);
        MIN_BIOME_ISLAND_THICKNESS = BUILDER.comment("Minimum center thickness of a large biome island.")
            .defineInRange("minBiomeIslandThickness", 24, 8, 96);
        MAX_BIOME_ISLAND_THICKNESS = BUILDER.comment("Maximum center thickness of a large biome island.")
            .defineInRange("maxBiomeIslandThickness", 42, 8, 128);
        // define with a boolean default makes an entry that accepts only true or false.
        OCEANS_ENABLED = BUILDER.comment("Whether rare self-contained sky-ocean basins can generate.")
            .define("oceansEnabled", true);
        OCEAN_CELL_SIZE = BUILDER.comment(
                "Width/depth of one rare sky-ocean placement cell. Higher values place oceans farther apart.")
            .defineInRange("oceanCellSize", 640, 400, 2048);
        OCEAN_DENSITY = BUILDER.comment("Chance that an ocean-placement cell contains a sky ocean.")
            .defineInRange("oceanDensity", 0.18, 0.0, 1.0);
        MIN_OCEAN_RADIUS = BUILDER.comment("Minimum horizontal radius of a sky-ocean basin.")
            .defineInRange("minOceanRadius", 72, 40, 128);
        // The bounds already keep this below half the cell, because the largest radius, 128, is
        // under 200, half of the smallest ocean cell of 400.
        MAX_OCEAN_RADIUS = BUILDER.comment(
                "Maximum horizontal radius of a sky-ocean basin. Keep it below half the ocean cell size.")
            .defineInRange("maxOceanRadius", 108, 40, 128);
        OCEAN_WATER_DEPTH = BUILDER.comment("Typical water depth in a sky-ocean basin.")
            .defineInRange("oceanWaterDepth", 8, 3, 32);
        OCEAN_BEACH_WIDTH = BUILDER.comment("Width of the sandy containment rim around a sky ocean.")
            .defineInRange("oceanBeachWidth", 8, 3, 24);
        // A lower bound of 1 keeps the "one in this many" ratio from ever dividing by zero.
        MONUMENT_RARITY = BUILDER.comment(
                "Only one in this many eligible vanilla Ocean Monument placements is allowed. Higher values make monuments rarer.")
            .defineInRange("oceanMonumentRarity", 50, 1, 1000);
        ISLAND_DENSITY = BUILDER.comment("Chance that a non-spawn cell contains a normal island.")
            .defineInRange("islandDensity", 0.55, 0.0, 1.0);
        STRUCTURE_SUPPORT_MARGIN = BUILDER.comment("Extra horizontal terrain beyond each structure bounding box.")
            .defineInRange("structureSupportMargin", 12, 0, 96);
        STRUCTURE_SUPPORT_DEPTH = BUILDER.comment("Maximum center depth of a generated structure support island.")
            .defineInRange("structureSupportDepth", 40, 8, 128);
        MINESHAFT_SURFACE_COVER = BUILDER.comment("Solid terrain kept above a mineshaft's highest piece.")
            .defineInRange("mineshaftSurfaceCover", 8, 3, 32);
        UNDERSIDE_ORES_ENABLED = BUILDER.comment("Whether vanilla and modded overworld ores registered in Forge ores_in_ground/stone or ores_in_ground/deepslate tags generate on exposed stone and deepslate undersides.")
            .define("undersideOresEnabled", true);
        // Zero is inside the range, so a file can ask for no vein attempts in any chunk.
        UNDERSIDE_ORE_VEINS_PER_CHUNK = BUILDER.comment("Deterministic underside-ore vein attempts per generated chunk.")
            .defineInRange("undersideOreVeinsPerChunk", 3, 0, 24);
        // The vein radius has a floor of 1, so a deposit can never have a zero radius.
        UNDERSIDE_ORE_VEIN_RADIUS = BUILDER.comment("Maximum horizontal radius of each underside-ore deposit.")
            .defineInRange("undersideOreVeinRadius", 2, 1, 6);
        DEEPSLATE_START_DEPTH = BUILDER.comment(
                "Vertical depth below an island surface where exposed stone starts transitioning into deepslate. Thin islands never reach this layer.")
            .defineInRange("deepslateStartDepth", 12, 4, 64);
        DEEP_DARK_ZONES_ENABLED = BUILDER.comment("Whether rare Deep Dark regions are available for Ancient City generation.")
            .define("deepDarkZonesEnabled", true);
        // The lower bound of 448 is twice 224, and 224 exceeds the largest Deep Dark radius of 192
        // shown below.
        DEEP_DARK_ZONE_CELL_SIZE = BUILDER.comment("Width/depth of one rare Deep Dark region-placement cell.")
            .defineInRange("deepDarkZoneCellSize", 640, 448, 4096);
        DEEP_DARK_ZONE_DENSITY = BUILDER.comment("Chance that a Deep Dark region-placement cell contains a Deep Dark zone.")
            .defineInRange("deepDarkZoneDensity", 0.16, 0.0, 1.0);
        MIN_DEEP_DARK_ZONE_RADIUS = BUILDER.comment("Minimum horizontal radius of a Deep Dark biome zone.")
            .defineInRange("minDeepDarkZoneRadius", 96, 48, 192);
        // The largest radius, 192, stays below 224, half of the smallest Deep Dark cell of 448, so
        // the bounds alone uphold this advice.
        MAX_DEEP_DARK_ZONE_RADIUS = BUILDER.comment("Maximum horizontal radius of a Deep Dark biome zone. Keep it below half the Deep Dark cell size.")
            .defineInRange("maxDeepDarkZoneRadius", 144, 48, 192);
        // At its lower bound of 1, this rarity lets every eligible placement through.
        ANCIENT_CITY_RARITY = BUILDER.comment("Only one in this many eligible vanilla Ancient City placements is allowed. One preserves the normal eligible rate.")
            .defineInRange("ancientCityRarity", 1, 1, 100);
        ANCIENT_CITY_CAVERN_MARGIN = BUILDER.comment("Rock thickness around an Ancient City's reserved cavern.")
            .defineInRange("ancientCityCavernMargin", 20, 8, 64);
        ANCIENT_CITY_CAVERN_ROOF = BUILDER.comment("Solid deepslate roof thickness above an Ancient City bounding box.")
            .defineInRange("ancientCityCavernRoof", 20, 8, 64);
        // The floor's lower bound is 4, lower than the roof and margin bounds of 8.
        ANCIENT_CITY_CAVERN_FLOOR = BUILDER.comment("Solid deepslate floor depth below an Ancient City bounding box.")
            .defineInRange("ancientCityCavernFloor", 16, 4, 64);
        // pop closes the "worldgen" section opened by push, and it has to come before build so
        // that the spec holds balanced sections.
        BUILDER.pop();
        // build runs after every define, and from then on the handles above belong to SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * The private constructor stops instances from being created, because the class holds only
     * static handles and helpers.
     */
    private PFSConfig() {
    }

    /**
     * values() builds a new record on every call, so changes to the loaded config show up in later
     * calls, and it reads the handles of each min/max pair before the clamp. For example,
     * minIslandRadius 30 with maxIslandRadius 20 gives maxRadius = Math.max(30, 20) = 30, a
     * single-value range of 30..30, while minIslandRadius 10 with maxIslandRadius 27 keeps 10..27.
     */
    public static Values values() {
        var minRadius = MIN_RADIUS.get();
        var maxRadius = Math.max(minRadius, MAX_RADIUS.get());
        var minThickness = MIN_THICKNESS.get();
        var maxThickness = Math.max(minThickness, MAX_THICKNESS.get());
        var minBiomeRadius = MIN_BIOME_ISLAND_RADIUS.get();
        var maxBiomeRadius = Math.max(minBiomeRadius, MAX_BIOME_ISLAND_RADIUS.get());
        var minBiomeThickness = MIN_BIOME_ISLAND_THICKNESS.get();
        var maxBiomeThickness = Math.max(minBiomeThickness, MAX_BIOME_ISLAND_THICKNESS.get());
        // The arguments are positional and must follow the record's component order exactly,
        // because two neighbouring ints that are swapped still compile. The ocean and Deep Dark
        // maxima get the same Math.max repair inline, where each minimum handle is read a second
        // time.
        return new Values(
            CELL_SIZE.get(), ISLAND_Y.get(), minRadius, maxRadius,
            minThickness, maxThickness, SPAWN_RADIUS.get(),
            SPAWN_STRUCTURE_EXCLUSION_RADIUS.get(),
            BIOME_ISLAND_CELL_SIZE.get(), BIOME_ISLAND_DENSITY.get(),
            minBiomeRadius, maxBiomeRadius, minBiomeThickness, maxBiomeThickness,
            OCEANS_ENABLED.get(), OCEAN_CELL_SIZE.get(), OCEAN_DENSITY.get(),
            MIN_OCEAN_RADIUS.get(), Math.max(MIN_OCEAN_RADIUS.get(), MAX_OCEAN_RADIUS.get()),
            OCEAN_WATER_DEPTH.get(), OCEAN_BEACH_WIDTH.get(), MONUMENT_RARITY.get(),
            ISLAND_DENSITY.get(),
            STRUCTURE_SUPPORT_MARGIN.get(), STRUCTURE_SUPPORT_DEPTH.get(),
            MINESHAFT_SURFACE_COVER.get(), UNDERSIDE_ORES_ENABLED.get(),
            UNDERSIDE_ORE_VEINS_PER_CHUNK.get(), UNDERSIDE_ORE_VEIN_RADIUS.get(),
            DEEPSLATE_START_DEPTH.get(), DEEP_DARK_ZONES_ENABLED.get(),
            DEEP_DARK_ZONE_CELL_SIZE.get(), DEEP_DARK_ZONE_DENSITY.get(),
            MIN_DEEP_DARK_ZONE_RADIUS.get(), Math.max(MIN_DEEP_DARK_ZONE_RADIUS.get(), MAX_DEEP_DARK_ZONE_RADIUS.get()),
            ANCIENT_CITY_RARITY.get(), ANCIENT_CITY_CAVERN_MARGIN.get(), ANCIENT_CITY_CAVERN_ROOF.get(), ANCIENT_CITY_CAVERN_FLOOR.get());
    }

    /** Immutable copy of the live values, with each maximum raised to at least its minimum. */
    public record Values(
        int cellSize,
        int islandY,
        int minRadius,
        int maxRadius,
        int minThickness,
        int maxThickness,
        int spawnRadius,
        int spawnStructureExclusionRadius,
        int biomeIslandCellSize,
        double biomeIslandDensity,
        int minBiomeIslandRadius,
        int maxBiomeIslandRadius,
        int minBiomeIslandThickness,
        int maxBiomeIslandThickness,
        boolean oceansEnabled,
        int oceanCellSize,
        double oceanDensity,
        int minOceanRadius,
        int maxOceanRadius,
        int oceanWaterDepth,
        int oceanBeachWidth,
        int oceanMonumentRarity,
        double islandDensity,
        int structureMargin,
        int structureDepth,
        int mineshaftSurfaceCover,
        boolean undersideOresEnabled,
        int undersideOreVeinsPerChunk,
        int undersideOreVeinRadius,
        int deepslateStartDepth,
        boolean deepDarkZonesEnabled,
        int deepDarkZoneCellSize,
        double deepDarkZoneDensity,
        int minDeepDarkZoneRadius,
        int maxDeepDarkZoneRadius,
        int ancientCityRarity,
        int ancientCityCavernMargin,
        int ancientCityCavernRoof,
        int ancientCityCavernFloor
    ) {
    }
}
