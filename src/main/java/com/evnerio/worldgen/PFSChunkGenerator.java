/*
 * Generates terrain as floating islands over empty space and adapts structure generation to fit
 * them. The async fill step gathers three island sets for the chunk: per-cell natural islands and
 * the PFSBiomeIslandLayout and PFSOceanIslandLayout descriptors. It writes only the highest column
 * at each x/z, with materials picked from the biome, then pours basin water into the air above. A
 * later step builds support islands and cavern shells around structure starts that reference the
 * chunk, runs the parent step, then scatters ores on exposed undersides. Structure starts get a
 * spawn exclusion radius and seed-based rarity gates, and the height and column queries recompute
 * the same natural columns the fill step uses.
 */
package com.evnerio.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.evnerio.PineapplesFloatingSkies;
import com.evnerio.config.PFSConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.structures.MineshaftStructure;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.Tags;

/**
 * Keeps no state of its own beyond the biome source held by the parent class. Every method reads
 * PFSConfig.values() anew, so a config change affects chunks generated after it, while chunks
 * already written keep the layout they were built with.
 */
public final class PFSChunkGenerator extends ChunkGenerator {
    /**
     * Only the biome_source field is serialized and handed straight to the constructor, so no
     * island settings are saved with the generator; they always come from PFSConfig at generation
     * time.
     */
    public static final Codec<PFSChunkGenerator> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(generator -> generator.f_62137_)
    ).apply(instance, PFSChunkGenerator::new));

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final BlockState GRASS = Blocks.f_50440_.m_49966_();
    private static final BlockState DIRT = Blocks.f_50493_.m_49966_();
    private static final BlockState STONE = Blocks.f_50069_.m_49966_();
    private static final BlockState SAND = Blocks.f_49992_.m_49966_();
    private static final BlockState RED_SAND = Blocks.f_49993_.m_49966_();
    private static final BlockState SANDSTONE = Blocks.f_50062_.m_49966_();
    private static final BlockState TERRACOTTA = Blocks.f_50352_.m_49966_();
    private static final BlockState MYCELIUM = Blocks.f_50195_.m_49966_();
    private static final BlockState GRAVEL = Blocks.f_49994_.m_49966_();
    private static final BlockState DEEPSLATE = Blocks.f_152550_.m_49966_();
    private static final BlockState TUFF = Blocks.f_152496_.m_49966_();
    private static final BlockState WATER = Blocks.f_49990_.m_49966_();
    /**
     * Forge block tags looked up in the built-in block registry; the default state of each member
     * block becomes a candidate underside ore.
     */
    private static final TagKey<Block> OVERWORLD_STONE_ORES = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", "ores_in_ground/stone"));
    private static final TagKey<Block> OVERWORLD_DEEPSLATE_ORES = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", "ores_in_ground/deepslate"));
    /**
     * Cache of resolved ore states, replaced only by a non-empty immutable list. Volatile, so a
     * list published by one generation thread is visible to others. While it is empty, every call
     * looks the tags up again.
     */
    private static volatile List<BlockState> overworldOreStates = List.of();

    /**
     * Each profile is surface block, filler block for the DIRT_DEPTH layers just below it, and
     * deep block for everything lower.
     */
    private static final TerrainProfile GRASS_TERRAIN = new TerrainProfile(GRASS, DIRT, STONE);
    private static final TerrainProfile SAND_TERRAIN = new TerrainProfile(SAND, SAND, SANDSTONE);
    private static final TerrainProfile BADLANDS_TERRAIN = new TerrainProfile(RED_SAND, RED_SAND, TERRACOTTA);
    private static final TerrainProfile MUSHROOM_TERRAIN = new TerrainProfile(MYCELIUM, DIRT, STONE);
    private static final TerrainProfile STONE_TERRAIN = new TerrainProfile(STONE, STONE, STONE);
    private static final TerrainProfile GRAVEL_TERRAIN = new TerrainProfile(GRAVEL, GRAVEL, STONE);
    private static final TerrainProfile DEEP_DARK_TERRAIN = new TerrainProfile(DEEPSLATE, TUFF, DEEPSLATE);

    /**
     * Added to the island reach when deciding which cells can touch an area. Island.columnAt can
     * push an edge out by at most 3.4 + 1.2 = 4.6 blocks, because valueNoise stays within [-1, 1],
     * so 6 covers it.
     */
    private static final int EDGE_NOISE_PADDING = 6;
    /**
     * With surfaceY 100, y 100 gets the surface block, y 97 to 99 get filler, and y 96 and below
     * get the deep block.
     */
    private static final int DIRT_DEPTH = 3;
    /**
     * Reported minimum Y and total height; with 384 the top exclusive Y is -64 + 384 = 320.
     */
    private static final int VANILLA_MIN_Y = -64;
    private static final int VANILLA_GEN_DEPTH = 384;

    public PFSChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * Island lists are gathered on the calling thread for the chunk's inclusive block bounds, then
     * the executor task writes land and afterwards water. fillOceanWater only writes into cells
     * that are still air above the chosen column, so it relies on the land already being in place.
     */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        PFSConfig.Values settings = PFSConfig.values();
        // Same salt as naturalColumnAt, so per-cell randoms, and with them the islands, match
        // between chunk filling and single-column height queries.
        PositionalRandomFactory islandRandom = randomState.m_224565_(PineapplesFloatingSkies.id("floating_island_cells"));
        List<Island> islands = naturalIslandsForArea(islandRandom, chunk.m_7697_().m_45604_(), chunk.m_7697_().m_45608_(), chunk.m_7697_().m_45605_(), chunk.m_7697_().m_45609_(), settings);
        List<PFSBiomeIslandLayout.Descriptor> biomeIslands = PFSBiomeIslandLayout.islandsForArea(randomState.m_224579_(), chunk.m_7697_().m_45604_(), chunk.m_7697_().m_45608_(), chunk.m_7697_().m_45605_(), chunk.m_7697_().m_45609_(), settings);
        List<PFSOceanIslandLayout.Descriptor> oceanIslands = PFSOceanIslandLayout.islandsForArea(randomState.m_224579_(), chunk.m_7697_().m_45604_(), chunk.m_7697_().m_45608_(), chunk.m_7697_().m_45605_(), chunk.m_7697_().m_45609_(), settings);
        // The lambda captures the settings snapshot taken above, so one chunk is built from a
        // single consistent set of values even if the config changes meanwhile.
        return CompletableFuture.supplyAsync(() -> {
            fillNaturalTerrain(chunk, islands, biomeIslands, oceanIslands, randomState, settings);
            fillOceanWater(chunk, islands, biomeIslands, oceanIslands);
            return chunk;
        }, executor);
    }

    /**
     * Support and cavern terrain exists only once structure starts are known, so it is added here
     * rather than in the fill step. Caverns go first and supports only fill cells that are still
     * air, so cavern material wins where they overlap. Ores are placed after the parent call
     * returns, so they see any blocks it added.
     */
    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        PFSConfig.Values settings = PFSConfig.values();
        StructureTerrain structureTerrain = referencedStructureTerrain(level, structureManager, chunk, settings);
        fillCityCavernTerrain(chunk, structureTerrain.cityCaverns());
        fillSupportTerrain(chunk, structureTerrain.supports(), settings);
        super.m_213609_(level, chunk, structureManager);
        placeUndersideOres(level, chunk, settings);
    }

    /**
     * Scatters roughly circular ore patches on the bottom faces of STONE or DEEPSLATE blocks in
     * this chunk. Each vein takes a center inside the chunk, a radius in [1, 1 +
     * undersideOreVeinRadius) and one ore state. Each column inside the circle is kept with
     * probability 0.82 and converts its lowest exposed host block.
     */
    private static void placeUndersideOres(WorldGenLevel level, ChunkAccess chunk, PFSConfig.Values settings) {
        if (!settings.undersideOresEnabled() || settings.undersideOreVeinsPerChunk() == 0) {
            return;
        }

        List<BlockState> oreStates = resolveUndersideOreStates();
        if (oreStates.isEmpty()) {
            return;
        }

        ChunkPos chunkPos = chunk.m_7697_();
        // Seeded from the level seed, the chunk coordinates and a fixed salt, so ore layout
        // repeats for the same chunk and does not share a stream with the other seeded gates in
        // this class.
        long seed = mix64(level.m_7328_()
                ^ (long) chunkPos.f_45578_ * 341873128712L
                ^ (long) chunkPos.f_45579_ * 132897987541L
                ^ 0x4F52455F554E4445L);
        RandomSource random = RandomSource.m_216335_(seed);
        int minX = chunkPos.m_45604_();
        int maxX = chunkPos.m_45608_();
        int minZ = chunkPos.m_45605_();
        int maxZ = chunkPos.m_45609_();

        for (int attempt = 0; attempt < settings.undersideOreVeinsPerChunk(); attempt++) {
            int centerX = minX + random.m_188503_(16);
            int centerZ = minZ + random.m_188503_(16);
            double radius = 1.0 + random.m_188500_() * settings.undersideOreVeinRadius();
            double radiusSquared = radius * radius;
            BlockState oreState = oreStates.get(random.m_188503_(oreStates.size()));
            // Bounds the square scan. For example, radius 2.6 gives ceiling 3, a 7x7 square in
            // which only offsets with x² + z² ≤ 6.76 pass the circle test.
            int radiusCeiling = (int) Math.ceil(radius);

            for (int offsetX = -radiusCeiling; offsetX <= radiusCeiling; offsetX++) {
                for (int offsetZ = -radiusCeiling; offsetZ <= radiusCeiling; offsetZ++) {
                    // Short-circuit evaluation draws the float only for in-circle offsets. The
                    // random sequence therefore depends on the radius, and reordering these tests
                    // would change every later vein in the chunk.
                    if (offsetX * offsetX + offsetZ * offsetZ > radiusSquared || random.m_188501_() > 0.82F) {
                        continue;
                    }

                    int x = centerX + offsetX;
                    int z = centerZ + offsetZ;
                    // Veins centered near the chunk edge are clipped here rather than written into
                    // neighbouring chunks.
                    if (x < minX || x > maxX || z < minZ || z > maxZ) {
                        continue;
                    }

                    // Integer.MIN_VALUE means this column has no stone or deepslate with air
                    // directly below it.
                    int undersideY = exposedOreHostUndersideY(chunk, x, z);
                    if (undersideY != Integer.MIN_VALUE) {
                        chunk.m_6978_(new BlockPos(x, undersideY, z), oreState, false);
                    }
                }
            }
        }

    }

    /**
     * Returns the cached list when it is non-empty; otherwise it merges both tags, stone tag
     * first, and caches the result only if something was found.
     */
    private static List<BlockState> resolveUndersideOreStates() {
        List<BlockState> cached = overworldOreStates;
        if (!cached.isEmpty()) {
            return cached;
        }

        List<BlockState> resolved = new ArrayList<>();
        appendOreStates(resolved, OVERWORLD_STONE_ORES);
        appendOreStates(resolved, OVERWORLD_DEEPSLATE_ORES);
        if (!resolved.isEmpty()) {
            // Published as an immutable copy so readers sharing the cached list can never see it
            // change.
            resolved = List.copyOf(resolved);
            overworldOreStates = resolved;
        }
        return resolved;
    }

    /**
     * An absent tag adds nothing. States already in the list are skipped, so a block present in
     * both tags appears once, at its first position.
     */
    private static void appendOreStates(List<BlockState> states, TagKey<Block> tag) {
        BuiltInRegistries.f_256975_.m_203431_(tag).ifPresent(oreBlocks -> oreBlocks.m_203614_()
                .map(Holder::m_203334_)
                .map(Block::m_49966_)
                .filter(state -> !states.contains(state))
                .forEach(states::add));
    }

    /**
     * Scans upward and returns the lowest host block whose block below is air. It starts at minY +
     * 1 because the block at y - 1 must exist within the chunk.
     */
    private static int exposedOreHostUndersideY(ChunkAccess chunk, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int minY = chunk.m_141937_();
        for (int y = minY + 1; y < chunk.m_151558_(); y++) {
            pos.m_122178_(x, y, z);
            BlockState host = chunk.m_8055_(pos);
            if (!host.m_60713_(Blocks.f_50069_) && !host.m_60713_(Blocks.f_152550_)) {
                continue;
            }

            pos.m_122178_(x, y - 1, z);
            if (chunk.m_8055_(pos).m_60795_()) {
                return y;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Creates structure starts for this chunk. Chunks within the spawn exclusion radius get none
     * at all. For every other chunk, each structure set without a valid start here, and whose
     * placement accepts this chunk, is tried. A single-entry set is tried once, after its rarity
     * gate. A multi-entry set does a weighted draw without replacement until one entry succeeds, a
     * rarity gate rejects the pick, or no entries remain.
     */
    @Override
    public void m_255037_(RegistryAccess registryAccess, ChunkGeneratorStructureState structureState, StructureManager structureManager, ChunkAccess chunk, StructureTemplateManager templateManager) {
        if (isSpawnStructureExclusionChunk(chunk.m_7697_(), PFSConfig.values().spawnStructureExclusionRadius())) {
            return;
        }

        ChunkPos chunkPos = chunk.m_7697_();
        SectionPos sectionPos = SectionPos.m_175562_(chunk);
        RandomState randomState = structureState.m_255046_();
        for (Holder<StructureSet> structureSetHolder : structureState.m_255252_()) {
            StructureSet structureSet = structureSetHolder.m_203334_();
            List<StructureSet.StructureSelectionEntry> entries = structureSet.f_210003_();
            // A valid start for any entry of the set at this section means the set is already
            // satisfied, so no second start is made.
            if (hasValidStart(entries, structureManager, sectionPos, chunk)) {
                continue;
            }
            // The set's placement decides from the chunk coordinates whether this chunk is a
            // candidate at all.
            if (!structureSet.f_210004_().m_255071_(structureState, chunkPos.f_45578_, chunkPos.f_45579_)) {
                continue;
            }

            if (entries.size() == 1) {
                StructureSet.StructureSelectionEntry entry = entries.get(0);
                // Rarity gates apply only to their own entry type; any other entry is tried
                // straight away.
                if ((!isMonumentEntry(entry) || shouldGenerateOceanMonument(structureState.m_254887_(), chunkPos))
                        && (!isAncientCityEntry(entry) || shouldGenerateAncientCity(structureState.m_254887_(), chunkPos))) {
                    tryGeneratePfsStructure(entry, structureManager, registryAccess, randomState, templateManager, structureState.m_254887_(), chunk, chunkPos, sectionPos);
                }
                continue;
            }

            List<StructureSet.StructureSelectionEntry> remaining = new ArrayList<>(entries);
            // Reseeded from the level seed and chunk coordinates, so the same world picks the same
            // entries every time.
            WorldgenRandom selectionRandom = new WorldgenRandom(new LegacyRandomSource(0L));
            selectionRandom.m_190068_(structureState.m_254887_(), chunkPos.f_45578_, chunkPos.f_45579_);
            int totalWeight = remaining.stream().mapToInt(StructureSet.StructureSelectionEntry::f_210027_).sum();

            while (!remaining.isEmpty()) {
                // Walks the cumulative weights. With weights [3, 1] and total 4, draws 0 to 2 stop
                // at index 0 (x - 3 < 0). Draw 3 leaves 0, which is not below zero, then 0 - 1 < 0
                // stops at index 1.
                int selectedWeight = selectionRandom.m_188503_(totalWeight);
                int selectedIndex;
                for (selectedIndex = 0; selectedIndex < remaining.size(); selectedIndex++) {
                    selectedWeight -= remaining.get(selectedIndex).f_210027_();
                    if (selectedWeight < 0) {
                        break;
                    }
                }

                StructureSet.StructureSelectionEntry entry = remaining.get(selectedIndex);
                // A rarity-rejected pick ends the attempt for the whole set
                if ((isMonumentEntry(entry) && !shouldGenerateOceanMonument(structureState.m_254887_(), chunkPos))
                        || (isAncientCityEntry(entry) && !shouldGenerateAncientCity(structureState.m_254887_(), chunkPos))) {
                    break;
                }

                // Success ends the set. A failed start removes only that entry and draws again
                // among the rest.
                if (tryGeneratePfsStructure(entry, structureManager, registryAccess, randomState, templateManager, structureState.m_254887_(), chunk, chunkPos, sectionPos)) {
                    break;
                }

                // Shrinks the total along with the list, so the next draw stays within the
                // remaining weights.
                totalWeight -= entry.f_210027_();
                remaining.remove(selectedIndex);
            }
        }
    }

    /**
     * A start counts only when it exists and reports itself valid.
     */
    private static boolean hasValidStart(List<StructureSet.StructureSelectionEntry> entries, StructureManager structureManager, SectionPos sectionPos, ChunkAccess chunk) {
        for (StructureSet.StructureSelectionEntry entry : entries) {
            StructureStart start = structureManager.m_220512_(sectionPos, entry.f_210026_().m_203334_(), chunk);
            if (start != null && start.m_73603_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carries the existing start's reference count into the newly generated start. The structure's
     * own m_226559_() set supplies the acceptance test passed to generation. The start is recorded
     * in the structure manager only when it comes back valid.
     */
    private boolean tryGeneratePfsStructure(StructureSet.StructureSelectionEntry entry, StructureManager structureManager, RegistryAccess registryAccess, RandomState randomState, StructureTemplateManager templateManager, long levelSeed, ChunkAccess chunk, ChunkPos chunkPos, SectionPos sectionPos) {
        Structure structure = entry.f_210026_().m_203334_();
        StructureStart existingStart = structureManager.m_220512_(sectionPos, structure, chunk);
        int references = existingStart == null ? 0 : existingStart.m_73608_();
        StructureStart start = structure.m_226596_(registryAccess, this, f_62137_, randomState, templateManager, levelSeed, chunkPos, references, chunk, structure.m_226559_()::m_203333_);
        if (!start.m_73603_()) {
            return false;
        }

        structureManager.m_220516_(sectionPos, structure, start, chunk);
        return true;
    }

    private static boolean isMonumentEntry(StructureSet.StructureSelectionEntry entry) {
        return entry.f_210026_().m_203334_() instanceof OceanMonumentStructure;
    }

    private static boolean isAncientCityEntry(StructureSet.StructureSelectionEntry entry) {
        return entry.f_210026_().m_203565_(BuiltinStructures.f_226492_);
    }

    /**
     * Deterministic one-in-rarity gate per chunk. floorMod keeps the remainder non-negative for
     * negative hashes, so rarity 4 passes about a quarter of chunks and rarity 1 passes every
     * chunk. The rarity must be positive, because floorMod by zero throws.
     */
    private static boolean shouldGenerateOceanMonument(long levelSeed, ChunkPos chunkPos) {
        int rarity = PFSConfig.values().oceanMonumentRarity();
        long value = mix64(levelSeed ^ (long) chunkPos.f_45578_ * 341873128712L ^ (long) chunkPos.f_45579_ * 132897987541L ^ 0x4D4F4E554D454E54L);
        return Math.floorMod(value, rarity) == 0;
    }

    /**
     * Same scheme as the monument gate but with a different salt, so the two gates pass
     * independent sets of chunks.
     */
    private static boolean shouldGenerateAncientCity(long levelSeed, ChunkPos chunkPos) {
        int rarity = PFSConfig.values().ancientCityRarity();
        long value = mix64(levelSeed ^ (long) chunkPos.f_45578_ * 341873128712L ^ (long) chunkPos.f_45579_ * 132897987541L ^ 0x414E4349454E5443L);
        return Math.floorMod(value, rarity) == 0;
    }

    /**
     * The three overrides that follow have empty bodies, so this generator does no work in those
     * steps.
     */
    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving carvingStep) {
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    @Override
    public int m_6331_() {
        return VANILLA_GEN_DEPTH;
    }

    @Override
    public int m_142062_() {
        return VANILLA_MIN_Y;
    }

    /**
     * Returned as a fixed 63, independent of the configured island height.
     */
    @Override
    public int m_6337_() {
        return 63;
    }

    /**
     * One above the configured island Y, clamped into the level's build range.
     */
    @Override
    public int m_142051_(LevelHeightAccessor levelHeightAccessor) {
        return clampToWorld(PFSConfig.values().islandY() + 1, levelHeightAccessor);
    }

    /**
     * Rebuilds the natural column at x, z exactly as the chunk fill does and returns one above its
     * surface. Support islands and caverns are added later and are not part of this answer.
     * Columns without natural land report islandY + 1 instead of the world bottom.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types heightmapType, LevelHeightAccessor levelHeightAccessor, RandomState randomState) {
        PFSConfig.Values settings = PFSConfig.values();
        IslandColumn column = naturalColumnAt(randomState, x, z, settings);
        if (column != null) {
            PFSOceanIslandLayout.Descriptor ocean = PFSOceanIslandLayout.islandAt(randomState.m_224579_(), x, z, settings);
            // Over a basin, the water that fillOceanWater places counts for the types that count water.
            if (ocean != null && ocean.isWaterAt(x, z) && column.surfaceY() < ocean.waterLevel() && heightmapType.m_64299_().test(WATER)) {
                return clampToWorld(ocean.waterLevel() + 1, levelHeightAccessor);
            }
            return clampToWorld(column.surfaceY() + 1, levelHeightAccessor);
        }
        return clampToWorld(settings.islandY() + 1, levelHeightAccessor);
    }

    /**
     * Builds one column matching what the fill and water steps write at x, z, indexed by y - minY
     * and defaulting to AIR. Unlike the chunk fill, the terrain profile is looked up for this
     * column alone, without the 4x4 cache.
     */
    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor levelHeightAccessor, RandomState randomState) {
        int minY = levelHeightAccessor.m_141937_();
        int maxY = levelHeightAccessor.m_151558_();
        BlockState[] states = new BlockState[maxY - minY];
        Arrays.fill(states, AIR);
        PFSConfig.Values settings = PFSConfig.values();

        IslandColumn column = naturalColumnAt(randomState, x, z, settings);
        if (column != null) {
            TerrainProfile terrain = terrainAt(x, z, randomState);
            int from = Math.max(minY, column.bottomY());
            int to = Math.min(maxY - 1, column.surfaceY());
            for (int y = from; y <= to; y++) {
                states[y - minY] = materialFor(y, column.surfaceY(), terrain, x, z, settings);
            }
        }

        // Same water rule as fillOceanWater: only over land whose surface lies below the basin's
        // water level, from one above the surface up to the water level inclusive.
        PFSOceanIslandLayout.Descriptor ocean = PFSOceanIslandLayout.islandAt(randomState.m_224579_(), x, z, settings);
        if (ocean != null && ocean.isWaterAt(x, z) && column != null && column.surfaceY() < ocean.waterLevel()) {
            int from = Math.max(minY, column.surfaceY() + 1);
            int to = Math.min(maxY - 1, ocean.waterLevel());
            for (int y = from; y <= to; y++) {
                states[y - minY] = WATER;
            }
        }

        return new NoiseColumn(minY, states);
    }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
        info.add("PFS: sparse floating islands");
    }

    /**
     * For each column, the first ocean descriptor reporting water there sets the level. Water
     * fills air from one above the highest natural column's surface up to that level inclusive.
     * For example, surface 90 and level 94 fill y 91 to 94. Columns with no land, or land at or
     * above the level, stay dry.
     */
    private static void fillOceanWater(ChunkAccess chunk, List<Island> islands, List<PFSBiomeIslandLayout.Descriptor> biomeIslands, List<PFSOceanIslandLayout.Descriptor> oceanIslands) {
        if (oceanIslands.isEmpty()) {
            return;
        }

        Heightmap oceanFloor = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap worldSurface = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        ChunkPos chunkPos = chunk.m_7697_();
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        for (int x = chunkPos.m_45604_(); x <= chunkPos.m_45608_(); x++) {
            for (int z = chunkPos.m_45605_(); z <= chunkPos.m_45609_(); z++) {
                PFSOceanIslandLayout.Descriptor ocean = null;
                for (PFSOceanIslandLayout.Descriptor candidate : oceanIslands) {
                    if (candidate.isWaterAt(x, z)) {
                        ocean = candidate;
                        break;
                    }
                }
                if (ocean == null) {
                    continue;
                }

                // The land under the water is the highest column from all three island sets, not
                // only from the ocean island that owns the water.
                IslandColumn column = highestNaturalColumn(islands, biomeIslands, oceanIslands, x, z);
                if (column == null || column.surfaceY() >= ocean.waterLevel()) {
                    continue;
                }

                int from = Math.max(chunk.m_141937_(), column.surfaceY() + 1);
                int to = Math.min(chunk.m_151558_() - 1, ocean.waterLevel());
                for (int y = from; y <= to; y++) {
                    mutablePos.m_122178_(x, y, z);
                    if (!chunk.m_8055_(mutablePos).m_60795_()) {
                        continue;
                    }
                    chunk.m_6978_(mutablePos, WATER, false);
                    updateHeightmaps(oceanFloor, worldSurface, x, y, z, WATER);
                }
            }
        }
    }

    /**
     * Writes the highest natural column at each x, z from bottomY to surfaceY inclusive,
     * overwriting what is there. Lower islands overlapping the same column are not written at all.
     * Deep-dark cavern zones are skipped entirely, which naturalColumnAt mirrors by returning
     * null.
     */
    private void fillNaturalTerrain(ChunkAccess chunk, List<Island> islands, List<PFSBiomeIslandLayout.Descriptor> biomeIslands, List<PFSOceanIslandLayout.Descriptor> oceanIslands, RandomState randomState, PFSConfig.Values settings) {
        if (islands.isEmpty() && biomeIslands.isEmpty() && oceanIslands.isEmpty()) {
            return;
        }

        Heightmap oceanFloor = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap worldSurface = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        ChunkPos chunkPos = chunk.m_7697_();
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        TerrainProfile[] profiles = new TerrainProfile[16];

        for (int x = chunkPos.m_45604_(); x <= chunkPos.m_45608_(); x++) {
            for (int z = chunkPos.m_45605_(); z <= chunkPos.m_45609_(); z++) {
                if (isDeepDarkCavernZone(randomState.m_224579_(), x, z, settings)) {
                    continue;
                }

                IslandColumn column = highestNaturalColumn(islands, biomeIslands, oceanIslands, x, z);
                if (column == null) {
                    continue;
                }

                // One cached profile per 4x4 biome quad within the chunk
                int profileIndex = (((x & 15) >> 2) << 2) | ((z & 15) >> 2);
                // For example, local x 9 and z 14 give (9 >> 2) = 2 and (14 >> 2) = 3, so index (2
                // << 2) | 3 = 11; the biome is sampled once per quad.
                TerrainProfile terrain = profiles[profileIndex];
                if (terrain == null) {
                    terrain = terrainAt(x, z, randomState);
                    profiles[profileIndex] = terrain;
                }
                // Clamps to the chunk's build range so columns reaching past the world limits are
                // cut instead of written out of bounds.
                int from = Math.max(chunk.m_141937_(), column.bottomY());
                int to = Math.min(chunk.m_151558_() - 1, column.surfaceY());
                for (int y = from; y <= to; y++) {
                    BlockState state = materialFor(y, column.surfaceY(), terrain, x, z, settings);
                    mutablePos.m_122178_(x, y, z);
                    chunk.m_6978_(mutablePos, state, false);
                    updateHeightmaps(oceanFloor, worldSurface, x, y, z, state);
                }
            }
        }
    }

    /**
     * Fills only air, so blocks already placed, natural or from structures, are never replaced. At
     * each x, z the support with the highest surface wins, and its own terrain profile chooses the
     * materials.
     */
    private static void fillSupportTerrain(ChunkAccess chunk, List<SupportIsland> supports, PFSConfig.Values settings) {
        if (supports.isEmpty()) {
            return;
        }

        Heightmap oceanFloor = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap worldSurface = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        ChunkPos chunkPos = chunk.m_7697_();
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        for (int x = chunkPos.m_45604_(); x <= chunkPos.m_45608_(); x++) {
            for (int z = chunkPos.m_45605_(); z <= chunkPos.m_45609_(); z++) {
                SupportIsland support = highestSupportIsland(supports, x, z);
                if (support == null) {
                    continue;
                }

                // Non-null here, because highestSupportIsland returns only a support whose column
                // exists at this x, z.
                IslandColumn column = support.columnAt(x, z);
                int from = Math.max(chunk.m_141937_(), column.bottomY());
                int to = Math.min(chunk.m_151558_() - 1, column.surfaceY());
                for (int y = from; y <= to; y++) {
                    mutablePos.m_122178_(x, y, z);
                    if (!chunk.m_8055_(mutablePos).m_60795_()) {
                        continue;
                    }
                    BlockState state = materialFor(y, column.surfaceY(), support.terrain(), x, z, settings);
                    chunk.m_6978_(mutablePos, state, false);
                    updateHeightmaps(oceanFloor, worldSurface, x, y, z, state);
                }
            }
        }
    }

    /**
     * Each cavern fills air in its shell column, leaving the cavity box untouched and choosing
     * tuff or deepslate per block from noise. Because only air is filled, an earlier cavern's
     * material stays where two caverns overlap.
     */
    private static void fillCityCavernTerrain(ChunkAccess chunk, List<CityCavern> caverns) {
        if (caverns.isEmpty()) {
            return;
        }

        Heightmap oceanFloor = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap worldSurface = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        ChunkPos chunkPos = chunk.m_7697_();
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        for (CityCavern cavern : caverns) {
            for (int x = chunkPos.m_45604_(); x <= chunkPos.m_45608_(); x++) {
                for (int z = chunkPos.m_45605_(); z <= chunkPos.m_45609_(); z++) {
                    IslandColumn column = cavern.columnAt(x, z);
                    if (column == null) {
                        continue;
                    }

                    int from = Math.max(chunk.m_141937_(), column.bottomY());
                    int to = Math.min(chunk.m_151558_() - 1, column.surfaceY());
                    for (int y = from; y <= to; y++) {
                        if (cavern.isCavity(x, y, z)) {
                            continue;
                        }
                        mutablePos.m_122178_(x, y, z);
                        if (!chunk.m_8055_(mutablePos).m_60795_()) {
                            continue;
                        }
                        BlockState state = cavern.materialAt(x, y, z);
                        chunk.m_6978_(mutablePos, state, false);
                        updateHeightmaps(oceanFloor, worldSurface, x, y, z, state);
                    }
                }
            }
        }
    }

    /**
     * Heightmaps take chunk-local coordinates, so x and z are masked to 0..15; every written block
     * goes to both worldgen heightmaps.
     */
    private static void updateHeightmaps(Heightmap oceanFloor, Heightmap worldSurface, int x, int y, int z, BlockState state) {
        oceanFloor.m_64249_(x & 15, y, z & 15, state);
        worldSurface.m_64249_(x & 15, y, z & 15, state);
    }

    /**
     * Samples the biome at quart coordinates (x >> 2, 0, z >> 2), always at y 0. The checks run in
     * order and the first match wins: the first key gives DEEP_DARK_TERRAIN, and a biome matching
     * both a sand rule and a later rule gets sand. Anything unmatched gets GRASS_TERRAIN.
     */
    private TerrainProfile terrainAt(int x, int z, RandomState randomState) {
        Holder<Biome> biome = this.f_62137_.m_203407_(x >> 2, 0, z >> 2, randomState.m_224579_());
        if (biome.m_203565_(Biomes.f_220594_)) {
            return DEEP_DARK_TERRAIN;
        }
        if (biome.m_203565_(Biomes.f_48203_) || biome.m_203565_(Biomes.f_48217_)
                || biome.m_203565_(Biomes.f_48148_) || biome.m_203565_(Biomes.f_48166_)
                || biome.m_203565_(Biomes.f_48167_) || biome.m_203565_(Biomes.f_48174_)
                || biome.m_203565_(Biomes.f_48168_) || biome.m_203565_(Biomes.f_48211_)
                || biome.m_203656_(Tags.Biomes.IS_DESERT) || biome.m_203656_(Tags.Biomes.IS_SANDY)
                || biome.m_203656_(Tags.Biomes.IS_WATER)) {
            return SAND_TERRAIN;
        }
        if (biome.m_203565_(Biomes.f_48159_) || biome.m_203565_(Biomes.f_48194_) || biome.m_203565_(Biomes.f_186753_)) {
            return BADLANDS_TERRAIN;
        }
        if (biome.m_203565_(Biomes.f_48215_) || biome.m_203656_(Tags.Biomes.IS_MUSHROOM)) {
            return MUSHROOM_TERRAIN;
        }
        if (biome.m_203565_(Biomes.f_186760_) || biome.m_203565_(Biomes.f_186757_) || biome.m_203565_(Biomes.f_186758_)
                || biome.m_203565_(Biomes.f_186759_)) {
            return STONE_TERRAIN;
        }
        if (biome.m_203565_(Biomes.f_186766_) || biome.m_203656_(Tags.Biomes.IS_WASTELAND)) {
            return GRAVEL_TERRAIN;
        }
        return GRASS_TERRAIN;
    }

    /**
     * The deepslate switch applies only to profiles whose deep block is the STONE block. For
     * example, surfaceY 100, deepslateStartDepth 20 and noise 0.4 give round(0.8) = 1, so
     * transitionY is 81. Then y ≤ 81 is deepslate and y 82 to 96 is stone; the noise moves the
     * boundary by at most two blocks.
     */
    private static BlockState materialFor(int y, int surfaceY, TerrainProfile terrain, int x, int z, PFSConfig.Values settings) {
        if (y == surfaceY) {
            return terrain.surface();
        }
        if (y >= surfaceY - DIRT_DEPTH) {
            return terrain.filler();
        }

        BlockState deep = terrain.deep();
        if (deep.m_60713_(Blocks.f_50069_)) {
            // The noise seed is a fixed constant, so the boundary wobble depends only on x and z,
            // not on the world seed.
            int transitionY = surfaceY - settings.deepslateStartDepth() + (int) Math.round(valueNoise(4923354981648780353L, x, z, 12) * 2.0);
            if (y <= transitionY) {
                return DEEPSLATE;
            }
        }
        return deep;
    }

    /**
     * Visits every start referenced from this chunk. Valid starts of the builtin structure matched
     * by isAncientCity get both per-piece supports and a cavern shell. Every other start,
     * including an invalid one of that structure, goes to addSupportForStart, which drops invalid
     * starts.
     */
    private static StructureTerrain referencedStructureTerrain(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk, PFSConfig.Values settings) {
        List<SupportIsland> supports = new ArrayList<>();
        List<CityCavern> cityCaverns = new ArrayList<>();
        Registry<Structure> structures = level.m_9598_().m_175515_(Registries.f_256944_);
        ChunkPos chunkPos = chunk.m_7697_();
        BlockPos queryPos = new BlockPos(chunkPos.m_151390_(), 0, chunkPos.m_151393_());
        structureManager.m_220522_(queryPos).forEach((structure, references) -> {
            // Resolves the structure's registry key and compares it with the builtin key, because
            // the structure value alone is passed to this callback.
            boolean isAncientCity = structures.m_7854_(structure).filter(BuiltinStructures.f_226492_::equals).isPresent();
            structureManager.m_220480_(structure, references, start -> {
                if (isAncientCity && start.m_73603_()) {
                    addAncientCitySupport(supports, start, settings);
                    addAncientCityCavern(cityCaverns, start.m_73601_(), settings);
                } else {
                    addSupportForStart(supports, start, settings);
                }
            });
        });
        return new StructureTerrain(supports, cityCaverns);
    }

    /**
     * Adds one support per piece box, or one for the whole start box when it has no pieces.
     * Scaling each half-extent by √2 puts the box corners exactly on the ellipse before the margin
     * is added. For example, a 20-wide box with margin 8 gets radius 10 × 1.414 + 8 ≈ 22.1.
     */
    private static void addAncientCitySupport(List<SupportIsland> supports, StructureStart start, PFSConfig.Values settings) {
        List<BoundingBox> boxes = start.m_73602_().isEmpty()
                ? List.of(start.m_73601_())
                : start.m_73602_().stream().map(StructurePiece::m_73547_).toList();

        int margin = Math.max(8, settings.ancientCityCavernMargin());
        for (BoundingBox box : boxes) {
            int topY = box.m_162396_() - 1;
            // Pieces whose support top would fall below VANILLA_MIN_Y get no support.
            if (topY < VANILLA_MIN_Y) {
                continue;
            }

            long seed = mix64(box.m_162395_() * 341873128712L ^ box.m_162398_() * 132897987541L ^ box.m_162396_());
            supports.add(new SupportIsland(
                    (box.m_162395_() + box.m_162399_()) * 0.5,
                    (box.m_162398_() + box.m_162401_()) * 0.5,
                    (((box.m_162399_() - box.m_162395_() + 1) * 0.5) * Math.sqrt(2.0)) + margin,
                    (((box.m_162401_() - box.m_162398_() + 1) * 0.5) * Math.sqrt(2.0)) + margin,
                    topY,
                    Math.max(8, settings.ancientCityCavernFloor()),
                    seed,
                    DEEP_DARK_TERRAIN
            ));
        }
    }

    /**
     * Shell sizes are raised to fixed floors: outer margin at least 48, cavity margin at least 12
     * or a quarter of the outer margin, roof at least 32 and floor at least 28. For a box spanning
     * x 0 to 99, radiusX is 50 + 48 = 98. The hollow cavity is the box widened by the cavity
     * margin and extended 8 above its top.
     */
    private static void addAncientCityCavern(List<CityCavern> caverns, BoundingBox box, PFSConfig.Values settings) {
        int outerMargin = Math.max(48, settings.ancientCityCavernMargin());
        int cavityMargin = Math.max(12, outerMargin / 4);
        int roofThickness = Math.max(32, settings.ancientCityCavernRoof());
        int floorThickness = Math.max(28, settings.ancientCityCavernFloor());
        double radiusX = Math.max(24.0, (box.m_162399_() - box.m_162395_() + 1) * 0.5 + outerMargin);
        double radiusZ = Math.max(24.0, (box.m_162401_() - box.m_162398_() + 1) * 0.5 + outerMargin);
        long seed = mix64(box.m_162395_() * 341873128712L ^ box.m_162398_() * 132897987541L ^ box.m_162399_() * 42317861L ^ box.m_162401_() * 971761L ^ box.m_162396_() * 31L ^ 0x414E4349454E5443L);
        caverns.add(new CityCavern(
                (box.m_162395_() + box.m_162399_()) * 0.5,
                (box.m_162398_() + box.m_162401_()) * 0.5,
                radiusX,
                radiusZ,
                box.m_162400_() + roofThickness,
                box.m_162396_() - floorThickness,
                box.m_162395_() - cavityMargin,
                box.m_162399_() + cavityMargin,
                box.m_162398_() - cavityMargin,
                box.m_162401_() + cavityMargin,
                box.m_162396_(),
                box.m_162400_() + 8,
                seed
        ));
    }

    /**
     * Invalid starts add nothing. Mineshafts get a deep buried support and monuments get one sand
     * support over their whole box. Other starts get a grass support per piece, or one for the
     * whole box when there are no pieces.
     */
    private static void addSupportForStart(List<SupportIsland> supports, StructureStart start, PFSConfig.Values settings) {
        if (!start.m_73603_()) {
            return;
        }

        if (start.m_226861_() instanceof MineshaftStructure) {
            addBuriedMineshaftSupport(supports, start.m_73601_(), settings);
            return;
        }

        if (start.m_226861_() instanceof OceanMonumentStructure) {
            addSupportForBox(supports, start.m_73601_(), settings, SAND_TERRAIN);
            return;
        }

        List<StructurePiece> pieces = start.m_73602_();
        if (pieces.isEmpty()) {
            addSupportForBox(supports, start.m_73601_(), settings);
            return;
        }

        for (StructurePiece piece : pieces) {
            addSupportForBox(supports, piece.m_73547_(), settings);
        }
    }

    private static void addSupportForBox(List<SupportIsland> supports, BoundingBox box, PFSConfig.Values settings) {
        addSupportForBox(supports, box, settings, GRASS_TERRAIN);
    }

    /**
     * The top sits one below the box floor, but never below VANILLA_MIN_Y + 4. Radii are half the
     * box extent plus structureMargin, at least 5, and depth comes from structureDepth.
     */
    private static void addSupportForBox(List<SupportIsland> supports, BoundingBox box, PFSConfig.Values settings, TerrainProfile terrain) {
        int topY = Math.max(VANILLA_MIN_Y + 4, box.m_162396_() - 1);
        double radiusX = Math.max(5.0, (box.m_162399_() - box.m_162395_() + 1) * 0.5 + settings.structureMargin());
        double radiusZ = Math.max(5.0, (box.m_162401_() - box.m_162398_() + 1) * 0.5 + settings.structureMargin());
        long supportSeed = mix64(box.m_162395_() * 341873128712L ^ box.m_162398_() * 132897987541L ^ box.m_162399_() * 42317861L ^ box.m_162401_() * 971761L ^ box.m_162396_());
        supports.add(new SupportIsland(
                (box.m_162395_() + box.m_162399_()) * 0.5,
                (box.m_162398_() + box.m_162401_()) * 0.5,
                radiusX,
                radiusZ,
                topY,
                settings.structureDepth(),
                supportSeed,
                terrain
        ));
    }

    /**
     * Buries the mineshaft: the top sits mineshaftSurfaceCover above the box top, and the depth is
     * raised enough to reach 8 below the box floor at the center. For example, box Y 10 to 40 with
     * cover 6 gives topY 46 and minimumDepth 44. Full falloff at the center then puts the bottom
     * at 2.
     */
    private static void addBuriedMineshaftSupport(List<SupportIsland> supports, BoundingBox box, PFSConfig.Values settings) {
        int topY = Math.max(VANILLA_MIN_Y + 4, box.m_162400_() + settings.mineshaftSurfaceCover());
        int minimumDepth = topY - box.m_162396_() + 8;
        double radiusX = Math.max(8.0, (box.m_162399_() - box.m_162395_() + 1) * 0.5 + settings.structureMargin());
        double radiusZ = Math.max(8.0, (box.m_162401_() - box.m_162398_() + 1) * 0.5 + settings.structureMargin());
        long supportSeed = mix64(box.m_162395_() * 341873128712L ^ box.m_162398_() * 132897987541L ^ box.m_162399_() * 42317861L ^ box.m_162401_() * 971761L ^ box.m_162400_() * 31L);
        supports.add(new SupportIsland(
                (box.m_162395_() + box.m_162399_()) * 0.5,
                (box.m_162398_() + box.m_162401_()) * 0.5,
                radiusX,
                radiusZ,
                topY,
                Math.max(settings.structureDepth(), minimumDepth),
                supportSeed,
                GRASS_TERRAIN
        ));
    }

    /**
     * Returns the spawn island, if the area can reach it, plus at most one island per grid cell.
     * Cells are scanned with the area widened by maxRadius plus padding, so islands centered in
     * neighbouring cells are still found. The random draws run in a fixed order (density, center
     * X, center Z, radius, thickness, height, seed), and reordering them would move every island.
     */
    private static List<Island> naturalIslandsForArea(PositionalRandomFactory randomFactory, int minX, int maxX, int minZ, int maxZ, PFSConfig.Values settings) {
        List<Island> islands = new ArrayList<>();
        int reach = settings.maxRadius() + EDGE_NOISE_PADDING;
        int cellSize = settings.cellSize();

        if (areaCanReachSpawn(minX, maxX, minZ, maxZ, settings.spawnRadius() + EDGE_NOISE_PADDING)) {
            RandomSource spawnRandom = randomFactory.m_213715_(0, 0, 0);
            // The spawn island is centered at the origin with spawnRadius and a thickness of at
            // least 20 or maxThickness + 8. It takes its seed from the random at position (0, 0,
            // 0).
            islands.add(new Island(0, 0, settings.spawnRadius(), Math.max(settings.maxThickness() + 8, 20), settings.islandY(), spawnRandom.m_188505_()));
        }

        int minCellX = Math.floorDiv(minX - reach, cellSize);
        int maxCellX = Math.floorDiv(maxX + reach, cellSize);
        int minCellZ = Math.floorDiv(minZ - reach, cellSize);
        int maxCellZ = Math.floorDiv(maxZ + reach, cellSize);

        for (int cellX = minCellX; cellX <= maxCellX; cellX++) {
            for (int cellZ = minCellZ; cellZ <= maxCellZ; cellZ++) {
                // Cell (0, 0) is reserved for the spawn island, so it never gets a random island
                // as well.
                if (cellX == 0 && cellZ == 0) {
                    continue;
                }

                RandomSource random = randomFactory.m_213715_(cellX, 0, cellZ);
                // Keeps a cell with probability islandDensity; for example, density 0.3 keeps
                // about 30% of cells.
                if (random.m_188500_() > settings.islandDensity()) {
                    continue;
                }

                // Insets the center so islands mostly stay inside their cell. With cellSize 64 and
                // maxRadius 20, inset is min(21, 26) = 21 and interior is 64 - 42 = 22, so centers
                // fall in [cell × 64 + 21, cell × 64 + 42].
                int inset = Math.min(cellSize / 3, settings.maxRadius() + EDGE_NOISE_PADDING);
                int interior = Math.max(1, cellSize - inset * 2);
                int centerX = cellX * cellSize + inset + random.m_188503_(interior);
                int centerZ = cellZ * cellSize + inset + random.m_188503_(interior);
                int radius = randomRange(random, settings.minRadius(), settings.maxRadius());
                int thickness = randomRange(random, settings.minThickness(), settings.maxThickness());
                // nextInt(7) - 3 shifts each island between 3 below and 3 above islandY.
                int surfaceY = settings.islandY() + random.m_188503_(7) - 3;
                islands.add(new Island(centerX, centerZ, radius, thickness, surfaceY, random.m_188505_()));
            }
        }

        return islands;
    }

    /**
     * Single-point version of the chunk fill's column search. The cell list and per-cell randoms
     * depend only on position and the RandomState, so the result matches what fillNaturalTerrain
     * writes at x, z.
     */
    private static IslandColumn naturalColumnAt(RandomState randomState, int x, int z, PFSConfig.Values settings) {
        if (isDeepDarkCavernZone(randomState.m_224579_(), x, z, settings)) {
            return null;
        }

        PositionalRandomFactory randomFactory = randomState.m_224565_(PineapplesFloatingSkies.id("floating_island_cells"));
        List<Island> normalIslands = naturalIslandsForArea(randomFactory, x, x, z, z, settings);
        List<PFSBiomeIslandLayout.Descriptor> biomeIslands = PFSBiomeIslandLayout.islandsForArea(randomState.m_224579_(), x, x, z, z, settings);
        List<PFSOceanIslandLayout.Descriptor> oceanIslands = PFSOceanIslandLayout.islandsForArea(randomState.m_224579_(), x, x, z, z, settings);
        return highestNaturalColumn(normalIslands, biomeIslands, oceanIslands, x, z);
    }

    /**
     * A deep-dark layout zone suppresses natural land unless an ocean island sits at the same x,
     * z.
     */
    private static boolean isDeepDarkCavernZone(Climate.Sampler sampler, int x, int z, PFSConfig.Values settings) {
        return PFSDeepDarkLayout.contains(sampler, x, z, settings) && PFSOceanIslandLayout.islandAt(sampler, x, z, settings) == null;
    }

    /**
     * The highest surface wins. Comparisons are strict, so on a tie the earlier source keeps the
     * column, in the order natural, biome, ocean.
     */
    private static IslandColumn highestNaturalColumn(List<Island> islands, List<PFSBiomeIslandLayout.Descriptor> biomeIslands, List<PFSOceanIslandLayout.Descriptor> oceanIslands, int x, int z) {
        IslandColumn best = null;
        for (Island island : islands) {
            IslandColumn candidate = island.columnAt(x, z);
            if (candidate != null && (best == null || candidate.surfaceY() > best.surfaceY())) {
                best = candidate;
            }
        }

        for (PFSBiomeIslandLayout.Descriptor island : biomeIslands) {
            PFSBiomeIslandLayout.Column candidate = island.columnAt(x, z);
            if (candidate != null && (best == null || candidate.surfaceY() > best.surfaceY())) {
                best = new IslandColumn(candidate.surfaceY(), candidate.bottomY());
            }
        }

        for (PFSOceanIslandLayout.Descriptor island : oceanIslands) {
            PFSOceanIslandLayout.Column candidate = island.columnAt(x, z);
            if (candidate != null && (best == null || candidate.surfaceY() > best.surfaceY())) {
                best = new IslandColumn(candidate.surfaceY(), candidate.bottomY());
            }
        }

        return best;
    }

    /**
     * Returns the support itself rather than its column, so the caller can use that support's
     * terrain profile. Ties keep the first support in list order.
     */
    private static SupportIsland highestSupportIsland(List<SupportIsland> supports, int x, int z) {
        SupportIsland best = null;
        int highestSurface = Integer.MIN_VALUE;
        for (SupportIsland support : supports) {
            IslandColumn candidate = support.columnAt(x, z);
            if (candidate != null && candidate.surfaceY() > highestSurface) {
                best = support;
                highestSurface = candidate.surfaceY();
            }
        }
        return best;
    }

    /**
     * Inclusive on both ends: randomRange(3, 5) is 3 + nextInt(3), one of 3, 4 or 5. It requires
     * minimum ≤ maximum, because nextInt needs a positive bound.
     */
    private static int randomRange(RandomSource random, int minimum, int maximum) {
        return minimum + random.m_188503_(maximum - minimum + 1);
    }

    /**
     * Tests whether the area rectangle overlaps the square of half-width radius centered on the
     * origin.
     */
    private static boolean areaCanReachSpawn(int minX, int maxX, int minZ, int maxZ, int radius) {
        return maxX >= -radius && minX <= radius && maxZ >= -radius && minZ <= radius;
    }

    /**
     * Measures from the origin to the nearest point of the chunk. For chunk x 16 to 31 and z -16
     * to -1, that point is (16, -1), with squared distance 257, so radius 16 (256) does not
     * exclude it. Longs keep the squares from overflowing.
     */
    private static boolean isSpawnStructureExclusionChunk(ChunkPos chunkPos, int radius) {
        int closestX = clamp(0, chunkPos.m_45604_(), chunkPos.m_45608_());
        int closestZ = clamp(0, chunkPos.m_45605_(), chunkPos.m_45609_());
        return (long) closestX * closestX + (long) closestZ * closestZ <= (long) radius * radius;
    }

    /**
     * Argument order is value first, then the bounds.
     */
    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(value, maximum));
    }

    /**
     * The top height is exclusive, so the highest allowed Y is one below it.
     */
    private static int clampToWorld(int y, LevelHeightAccessor levelHeightAccessor) {
        return Math.max(levelHeightAccessor.m_141937_(), Math.min(y, levelHeightAccessor.m_151558_() - 1));
    }

    /**
     * Bilinear value noise on a lattice of spacing scale, with results in [-1, 1]. floorDiv and
     * floorMod keep it continuous across zero: with scale 12, x = -1 lands in cell -1 at local
     * position 11/12 ≈ 0.917.
     */
    private static double valueNoise(long seed, int x, int z, int scale) {
        int gridX = Math.floorDiv(x, scale);
        int gridZ = Math.floorDiv(z, scale);
        double localX = Math.floorMod(x, scale) / (double) scale;
        double localZ = Math.floorMod(z, scale) / (double) scale;
        double smoothX = smoothStep(localX);
        double smoothZ = smoothStep(localZ);
        double a = hashToSignedUnit(seed, gridX, gridZ);
        double b = hashToSignedUnit(seed, gridX + 1, gridZ);
        double c = hashToSignedUnit(seed, gridX, gridZ + 1);
        double d = hashToSignedUnit(seed, gridX + 1, gridZ + 1);
        return lerp(smoothZ, lerp(smoothX, a, b), lerp(smoothX, c, d));
    }

    private static double hashToSignedUnit(long seed, int x, int z) {
        long value = mix64(seed ^ (long) x * 341873128712L ^ (long) z * 132897987541L);
        // Takes the top 53 bits as a double in [0, 1), then maps it to [-1, 1).
        return (((value >>> 11) * 0x1.0p-53) * 2.0) - 1.0;
    }

    // SplitMix64 finalizer
    private static long mix64(long value) {
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        return value ^ (value >>> 31);
    }

    /**
     * 3t² - 2t³ has zero slope at 0 and 1, so neighbouring lattice cells join without creases; t =
     * 0.5 maps to 0.5.
     */
    private static double smoothStep(double value) {
        return value * value * (3.0 - 2.0 * value);
    }

    private static double lerp(double amount, double first, double second) {
        return first + amount * (second - first);
    }

    /**
     * A noisy circular island. The edge moves by up to ±4.6 blocks and the surface by up to ±3.65.
     * Depth follows falloff from the center: with thickness 20 a column reaches depth 20 at the
     * center and 4 at the edge, before noise, and never less than 3.
     */
    private record Island(int centerX, int centerZ, int radius, int thickness, int baseSurfaceY, long seed) {
        private IslandColumn columnAt(int x, int z) {
            double dx = x - centerX;
            double dz = z - centerZ;
            double edgeNoise = valueNoise(seed ^ 0x2A9D6B8EL, x, z, 18) * 3.4 + valueNoise(seed ^ 0x7F4A7C15L, x, z, 6) * 1.2;
            double noisyRadius = radius + edgeNoise;
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > noisyRadius) {
                return null;
            }

            // Math.max(1, noisyRadius) keeps the division defined when edge noise shrinks the
            // radius to 1 or below.
            double falloff = Math.max(0.0, 1.0 - distance / Math.max(1.0, noisyRadius));
            int surface = baseSurfaceY + (int) Math.round(valueNoise(seed ^ 0x19C4E51DL, x, z, 14) * 2.5 + valueNoise(seed ^ 0x51E95E31L, x, z, 5) * 1.15);
            int depth = Math.max(3, (int) Math.round(thickness * (0.20 + 0.80 * Math.pow(falloff, 0.62)) + valueNoise(seed ^ 0x63D83595L, x, z, 9) * 1.4));
            return new IslandColumn(surface, surface - depth);
        }
    }

    /**
     * Both bounds are inclusive; callers fill every y from bottomY to surfaceY.
     */
    private record IslandColumn(int surfaceY, int bottomY) {
    }

    /**
     * An elliptical support whose top is flat at topY. The edge varies by up to 7.5% of the
     * radius, and depth falls from maximumDepth at the center to 18% at the rim, with a floor of
     * 4.
     */
    private record SupportIsland(double centerX, double centerZ, double radiusX, double radiusZ, int topY, int maximumDepth, long seed, TerrainProfile terrain) {
        private IslandColumn columnAt(int x, int z) {
            double dx = (x - centerX) / radiusX;
            double dz = (z - centerZ) / radiusZ;
            double normalizedDistance = Math.sqrt(dx * dx + dz * dz);
            double edgeNoise = valueNoise(seed ^ 0x112CA77DL, x, z, 11) * 0.075;
            if (normalizedDistance > 1.0 + edgeNoise) {
                return null;
            }

            double falloff = Math.max(0.0, 1.0 - normalizedDistance);
            int depth = Math.max(4, (int) Math.round(maximumDepth * (0.18 + 0.82 * Math.pow(falloff, 0.58)) + valueNoise(seed ^ 0x7CC2F69BL, x, z, 7) * 1.4));
            return new IslandColumn(topY, topY - depth);
        }
    }

    /**
     * A cavern shell shaped as an ellipse. Its top dips by up to 8 toward the rim, its bottom
     * rises toward the rim, and the cavity box inside stays hollow.
     */
    private record CityCavern(double centerX, double centerZ, double radiusX, double radiusZ, int topY, int bottomY, int cavityMinX, int cavityMaxX, int cavityMinZ, int cavityMaxZ, int cavityMinY, int cavityMaxY, long seed) {
        private IslandColumn columnAt(int x, int z) {
            double dx = (x - centerX) / radiusX;
            double dz = (z - centerZ) / radiusZ;
            double normalizedDistance = Math.sqrt(dx * dx + dz * dz);
            double edgeNoise = valueNoise(seed ^ 0x6CD7C51AL, x, z, 18) * 0.08 + valueNoise(seed ^ 0x2B7F098DL, x, z, 7) * 0.03;
            if (normalizedDistance > 1.0 + edgeNoise) {
                return null;
            }

            double falloff = Math.max(0.0, 1.0 - normalizedDistance);
            int top = topY - (int) Math.round((1.0 - falloff) * 8.0);
            // The rim lift scales with the floor thickness. A floor of 28 below the cavity gives
            // round(28 × 0.65) = 18, and the lift is never under 6.
            int edgeLift = Math.max(6, (int) Math.round((cavityMinY - bottomY) * 0.65));
            int bottom = bottomY + (int) Math.round((1.0 - falloff) * edgeLift);
            // Near the rim the rising bottom can pass the falling top; such columns are left out
            // rather than inverted.
            return bottom <= top ? new IslandColumn(top, bottom) : null;
        }

        /**
         * All six bounds are inclusive.
         */
        private boolean isCavity(int x, int y, int z) {
            return x >= cavityMinX && x <= cavityMaxX
                    && z >= cavityMinZ && z <= cavityMaxZ
                    && y >= cavityMinY && y <= cavityMaxY;
        }

        private BlockState materialAt(int x, int y, int z) {
            // The second term's seed changes with y, so tuff patches shift from layer to layer.
            // The sum can reach 1.45, and values above 0.70 pick tuff.
            double tuffNoise = valueNoise(seed ^ 0x3F56D4A1L, x, z, 10) + valueNoise(seed ^ (long) y * 2654435769L, x, z, 22) * 0.45;
            return tuffNoise > 0.70 ? TUFF : DEEPSLATE;
        }
    }

    private record StructureTerrain(List<SupportIsland> supports, List<CityCavern> cityCaverns) {
    }

    private record TerrainProfile(BlockState surface, BlockState filler, BlockState deep) {
    }
}
