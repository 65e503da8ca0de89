/*
 * Runs the mod's world generation the way a host would, as a runnable program. The constructor
 * starts the mod, builds a biome registry with tags and a structure registry, binds ore tags, and
 * decodes the overworld generator from the bundled preset JSON. Decoding comes last so it runs
 * against what the earlier steps set up. generate then fills the chunk map in three passes over
 * the whole square: structure starts, blocks, then decoration. It records which block states
 * decoration changed. print reads the same chunk map, structure manager and counts back out.
 */
package com.evnerio.example;

import com.evnerio.PineapplesFloatingSkies;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.structures.MineshaftStructure;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentStructure;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Does the host's part for the mod, in the host's order, over the stand-ins in stubs/: starts the
 * mod, sets up a small set of vanilla biomes, ore tags and structures, decodes the shipped world
 * preset's overworld generator and generates a square of chunks with it.
 */
public final class FloatingSkiesExample {
    /**
     * Starts with a slash, so getResourceAsStream in read resolves it from the classpath root
     * rather than this class's package.
     */
    public static final String PRESET = "/data/pineapple_floating_skies/worldgen/world_preset/floating_skies.json";
    /**
     * Each name is registered under the minecraft namespace, and the whole array is bound to
     * is_overworld, so adding a name also puts it in the mineshaft's biome set.
     */
    private static final String[] BIOMES = {"plains", "forest", "desert", "badlands", "mushroom_fields", "stony_peaks",
        "windswept_gravelly_hills", "beach", "ocean", "warm_ocean", "river", "lush_caves", "deep_dark"};
    /**
     * print looks up each top block's toString here, so keys must match that text exactly;
     * anything else prints '*'. The legend printed in print must be kept in step with these
     * characters.
     */
    private static final Map<String, Character> TOP_VIEW = Map.ofEntries(Map.entry("minecraft:grass_block", '#'),
        Map.entry("minecraft:dirt", 'd'), Map.entry("minecraft:stone", 'S'), Map.entry("minecraft:sand", ':'),
        Map.entry("minecraft:red_sand", ';'), Map.entry("minecraft:sandstone", 's'), Map.entry("minecraft:terracotta", 'T'),
        Map.entry("minecraft:mycelium", 'm'), Map.entry("minecraft:gravel", 'g'), Map.entry("minecraft:deepslate", 'D'),
        Map.entry("minecraft:tuff", 't'), Map.entry("minecraft:water", '~'));

    /**
     * The one seed feeds the random state, the structure placement state and the decoration level,
     * so one seed reproduces the whole run.
     */
    public final long seed;
    public final RegistryAccess registries;
    public final ChunkGenerator generator;
    public final RandomState randomState;
    /**
     * Shared by the structure pass in generate and by print, which lists every start it recorded.
     */
    public final StructureManager structureManager = new StructureManager();
    /**
     * Insertion order is kept, so every pass visits chunks in the same x-outer, z-inner order.
     * print finds chunks again with fresh ChunkPos keys.
     */
    public final Map<ChunkPos, ChunkAccess> chunks = new LinkedHashMap<>();
    /**
     * Sorted by the block state's string so the printed summary has a stable order. Counts add up
     * across generate calls.
     */
    public final Map<String, Integer> decorationAdded = new TreeMap<>();

    /**
     * The order matters: the mod must be started and the registries and ore tags set up before
     * decodeOverworld parses the preset against them. The random state is created last, from the
     * same seed.
     */
    public FloatingSkiesExample(long seed) {
        startMod();
        this.seed = seed;
        this.registries = hostRegistries();
        bindOreTags();
        this.generator = decodeOverworld(registries, read(PRESET));
        this.randomState = RandomState.create(seed);
    }

    /** Constructs the mod as Forge does, then fires registration on the mod bus. */
    public static void startMod() {
        new PineapplesFloatingSkies();
        // Registration is fired only after the mod object exists. PineapplesFloatingSkiesTest
        // checks that these two steps together register both codecs and the common config.
        FMLJavaModLoadingContext.get().getModEventBus().fireRegistration();
    }

    /** A biome registry of a dozen vanilla biomes bound to their tags, and the structure registry. */
    public static RegistryAccess hostRegistries() {
        // A fresh registry on every call, so each call returns new holders.
        Registry<Biome> biomes = new Registry<>(Registries.f_256952_);
        Map<String, Holder<Biome>> byName = new LinkedHashMap<>();
        for (String name : BIOMES) {
            // The holder returned by register is kept by name so the tag bindings below and the
            // structure biome sets can refer to it.
            byName.put(name, biomes.register(new ResourceLocation("minecraft", name), new Biome()));
        }
        // Binds every name in BIOMES, so the mineshaft below accepts every biome this method
        // registers.
        bind(biomes, byName, "minecraft:is_overworld", BIOMES);
        bind(biomes, byName, "minecraft:is_ocean", "ocean", "warm_ocean");
        bind(biomes, byName, "minecraft:is_river", "river");
        bind(biomes, byName, "forge:is_water", "ocean", "warm_ocean", "river");
        bind(biomes, byName, "forge:is_cave", "lush_caves", "deep_dark");
        bind(biomes, byName, "forge:is_underground", "lush_caves", "deep_dark");
        bind(biomes, byName, "forge:is_desert", "desert");
        bind(biomes, byName, "forge:is_sandy", "desert", "badlands", "beach");
        bind(biomes, byName, "forge:is_mushroom", "mushroom_fields");

        // The structure registry is filled after all biome tags are bound, because the mineshaft
        // and monument take their biome sets from those tags.
        Registry<Structure> structures = new Registry<>(Registries.f_256944_);
        HolderSet<Biome> villageBiomes = HolderSet.direct(List.of(byName.get("plains"), byName.get("forest")));
        HolderSet<Biome> desertBiomes = HolderSet.direct(List.of(byName.get("desert")));
        structures.register(new ResourceLocation("minecraft", "village_plains"), new Structure(villageBiomes, 24, 10, null));
        structures.register(new ResourceLocation("minecraft", "village_desert"), new Structure(desertBiomes, 24, 10, null));
        structures.register(new ResourceLocation("minecraft", "mineshaft"),
            new MineshaftStructure(biomes.tag(tag(Registries.f_256952_, "minecraft:is_overworld")), 20, 12, 90));
        structures.register(new ResourceLocation("minecraft", "monument"),
            new OceanMonumentStructure(biomes.tag(tag(Registries.f_256952_, "minecraft:is_ocean")), 29, 12));
        structures.register(new ResourceLocation("minecraft", "ancient_city"),
            new Structure(HolderSet.direct(List.of(byName.get("deep_dark"))), 40, 20, -51));
        // structureSets reads the structure registry back out of this access by the same registry
        // key.
        return new RegistryAccess().add(biomes).add(structures);
    }

    /** Forge's ores_in_ground tags on the block registry, with a few ore blocks. */
    public static void bindOreTags() {
        // The block registry is the static built-in one, so blocks and tags set here outlive this
        // call and are shared by every instance.
        Registry<Block> blocks = BuiltInRegistries.f_256975_;
        blocks.bindTag(tag(Registries.f_256747_, "forge:ores_in_ground/stone"), ores("coal_ore", "iron_ore", "copper_ore"));
        blocks.bindTag(tag(Registries.f_256747_, "forge:ores_in_ground/deepslate"), ores("deepslate_iron_ore", "deepslate_diamond_ore"));
    }

    /** A two-entry village set, a mineshaft, an ocean monument and an ancient city. */
    public static List<Holder<StructureSet>> structureSets(RegistryAccess registries) {
        Registry<Structure> structures = registries.m_175515_(Registries.f_256944_);
        // The village set holds two entries weighted 3 to 1, so the plains village carries three
        // of every four weight units. The first argument of each set is the spacing passed to its
        // StructurePlacement.
        return List.of(
            set(8, entry(structures, "village_plains", 3), entry(structures, "village_desert", 1)),
            set(3, entry(structures, "mineshaft", 1)),
            set(5, entry(structures, "monument", 1)),
            set(6, entry(structures, "ancient_city", 1)));
    }

    /** Decodes a world preset's overworld generator through the codec registered under its "type". */
    public static ChunkGenerator decodeOverworld(RegistryAccess registries, JsonElement preset) {
        // Walks dimensions, then minecraft:overworld, then generator; only that generator object
        // is handed to the codec.
        JsonElement overworld = preset.getAsJsonObject().getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld").get("generator");
        return ChunkGenerator.CODEC.parse(registries, overworld);
    }

    public static JsonElement read(String resource) {
        // The resource is read as UTF-8. try-with-resources closes the reader whether parsing
        // succeeds or not.
        try (Reader reader = new InputStreamReader(FloatingSkiesExample.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            // Wrapped unchecked so the constructor, which calls this, needs no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** Structure starts for every chunk of the square, then the blocks, then the decoration step. */
    public void generate(int chunkX, int chunkZ, int radius) {
        // Covers chunks chunkX-radius to chunkX+radius on each axis, which is (2r+1)² chunks:
        // radius 1 gives the 3×3 square around the centre, and radius 0 just the centre chunk.
        for (int x = chunkX - radius; x <= chunkX + radius; x++) {
            for (int z = chunkZ - radius; z <= chunkZ + radius; z++) {
                // Map.put replaces any chunk already stored at that position, so a second call
                // over an overlapping square starts those chunks over.
                chunks.put(new ChunkPos(x, z), new ChunkAccess(new ChunkPos(x, z), generator.m_142062_(), generator.m_6331_()));
            }
        }
        // One placement state is built for the whole square from the seed and the example
        // structure sets.
        ChunkGeneratorStructureState structureState = new ChunkGeneratorStructureState(randomState, structureSets(registries), seed);
        // Separate passes, so every chunk in the square has its structure starts before any chunk
        // is filled with blocks.
        chunks.values().forEach(chunk -> generator.m_255037_(registries, structureState, structureManager, chunk, null));
        // Runnable::run runs the fill's tasks on this thread, and join waits for it, so each chunk
        // is complete before the next one starts and before decoration.
        chunks.values().forEach(chunk -> generator.m_213974_(Runnable::run, null, randomState, structureManager, chunk).join());
        WorldGenLevel level = new WorldGenLevel(seed, registries);
        for (ChunkAccess chunk : chunks.values()) {
            // The snapshot is taken right before decoration, so the comparison counts only blocks
            // changed by decoration.
            BlockState[] before = blocks(chunk);
            generator.m_213609_(level, chunk, structureManager);
            BlockState[] after = blocks(chunk);
            for (int i = 0; i < after.length; i++) {
                // States are compared by reference. Each changed position counts once under its
                // new state: if decoration turns three stone blocks into coal ore, coal ore's
                // count rises by 3.
                if (after[i] != before[i]) {
                    decorationAdded.merge(after[i].toString(), 1, Integer::sum);
                }
            }
        }
    }

    public static void main(String[] args) {
        // Held as long so the seed can use its full range. The other three are parsed as int, so
        // out-of-range values throw NumberFormatException, an IllegalArgumentException, and get
        // the usage message too.
        long[] values = new long[4];
        try {
            if (args.length != 4) {
                throw new IllegalArgumentException();
            }
            for (int i = 0; i < 4; i++) {
                values[i] = i == 0 ? Long.parseLong(args[i]) : Integer.parseInt(args[i]);
            }
            // A negative radius is rejected; 0 is allowed and gives the single centre chunk.
            if (values[3] < 0) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            System.err.println("usage: FloatingSkiesExample SEED CHUNK_X CHUNK_Z RADIUS (RADIUS >= 0)");
            // The process ends here, so nothing below runs with the unfilled values.
            System.exit(2);
        }
        FloatingSkiesExample example = new FloatingSkiesExample(values[0]);
        // The casts are lossless because these three were parsed as int.
        example.generate((int) values[1], (int) values[2], (int) values[3]);
        example.print((int) values[1], (int) values[2], (int) values[3]);
    }

    private void print(int chunkX, int chunkZ, int radius) {
        // A chunk coordinate shifted left by 4 is its first block. With chunkX 2 and radius 1,
        // minX is 16 and width 48, so the map spans x 16..63.
        int minX = (chunkX - radius) << 4;
        int minZ = (chunkZ - radius) << 4;
        int width = (2 * radius + 1) << 4;
        System.out.println("Top view, x " + minX + ".." + (minX + width - 1) + " across, z " + minZ + ".." + (minZ + width - 1)
            + " down; # grass  d dirt  S stone  : sand  ; red sand  s sandstone  T terracotta  m mycelium  g gravel"
            + "  D deepslate  t tuff  ~ water  * other  . air");
        for (int z = minZ; z < minZ + width; z++) {
            StringBuilder row = new StringBuilder();
            for (int x = minX; x < minX + width; x++) {
                // >> 4 and & 15 round toward negative infinity, so block -1 maps to chunk -1 at
                // local column 15.
                ChunkAccess chunk = chunks.get(new ChunkPos(x >> 4, z >> 4));
                // One below the heightmap value is taken as the column's top block. A top below
                // m_141937_ prints '.'.
                int top = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG).height(x & 15, z & 15) - 1;
                row.append(top < chunk.m_141937_() ? '.' : TOP_VIEW.getOrDefault(chunk.m_8055_(new BlockPos(x, top, z)).toString(), '*'));
            }
            System.out.println(row);
        }

        // The centre chunk is passed to every query below, including those for the corner columns.
        ChunkAccess centre = chunks.get(new ChunkPos(chunkX, chunkZ));
        // The centre column and the four corner chunks of the square. With radius 0, all five are
        // the same column and print five times.
        for (int[] column : new int[][] {{0, 0}, {-radius, -radius}, {radius, radius}, {-radius, radius}, {radius, -radius}}) {
            // The +8 picks the middle block of the chunk: chunkX 2 with offset -1 gives (1 << 4) +
            // 8 = 24.
            int x = ((chunkX + column[0]) << 4) + 8;
            int z = ((chunkZ + column[1]) << 4) + 8;
            // Block coordinates are shifted right by 2 for the biome lookup, the same as in
            // PFSBiomeSourceTest. x 24 becomes 6, and y is fixed at 0.
            Holder<Biome> biome = generator.biomeSource().m_203407_(x >> 2, 0, z >> 2, randomState.m_224579_());
            NoiseColumn base = generator.m_214184_(x, z, centre, randomState);
            int top = centre.m_151558_() - 1;
            // Scans down from m_151558_ - 1 while the state's m_60795_ is true. If it passes
            // m_141937_, the column prints as none.
            while (top >= centre.m_141937_() && base.state(top).m_60795_()) {
                top--;
            }
            System.out.println("Column " + x + ", " + z + ": biome " + biome + ", base height "
                + generator.m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, centre, randomState)
                + ", base column top " + (top < centre.m_141937_() ? "none" : top + " " + base.state(top)));
        }
        System.out.println("Spawn height: " + generator.m_142051_(centre));
        List<String> debug = new ArrayList<>();
        // Debug lines are gathered at the centre chunk's first block, at y 0.
        generator.m_213600_(debug, randomState, new BlockPos(chunkX << 4, 0, chunkZ << 4));
        System.out.println("Debug: " + String.join("; ", debug));
        Registry<Structure> structures = registries.m_175515_(Registries.f_256944_);
        // Lists the starts from every chunk the structure manager has recorded, not just the
        // centre chunk.
        structureManager.starts().forEach((pos, starts) -> starts.forEach((structure, start) -> printStart(structures, pos, structure, start)));
        System.out.println("Added by the decoration step: " + (decorationAdded.isEmpty() ? "nothing" : decorationAdded));
    }

    private static void printStart(Registry<Structure> structures, ChunkPos pos, Structure structure, StructureStart start) {
        // Falls back to "?" when the registry gives no key for the structure object.
        System.out.println("Structure start " + structures.m_7854_(structure).map(key -> key.location().toString()).orElse("?")
            + " in chunk " + pos + ", box " + box(start.m_73601_()));
    }

    private static String box(BoundingBox box) {
        // Prints the box's first three values, then "to", then the last three.
        return box.m_162395_() + " " + box.m_162396_() + " " + box.m_162398_() + " to " + box.m_162399_() + " " + box.m_162400_() + " " + box.m_162401_();
    }

    private static BlockState[] blocks(ChunkAccess chunk) {
        // Holds one state per block: 256 per layer times the layer count between m_141937_ and
        // m_151558_. For 384 layers that is 98,304 entries. Before and after snapshots line up
        // because both use this same loop order.
        BlockState[] states = new BlockState[16 * 16 * (chunk.m_151558_() - chunk.m_141937_())];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int i = 0;
        for (int y = chunk.m_141937_(); y < chunk.m_151558_(); y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    // One mutable position is reused for every read; the array keeps the returned
                    // states, not the positions.
                    states[i++] = chunk.m_8055_(pos.m_122178_(x, y, z));
                }
            }
        }
        return states;
    }

    private static <T> TagKey<T> tag(ResourceKey<? extends Registry<T>> registry, String id) {
        // Takes ids written as namespace:path, such as "forge:is_cave".
        return TagKey.m_203882_(registry, ResourceLocation.parse(id));
    }

    private static void bind(Registry<Biome> biomes, Map<String, Holder<Biome>> byName, String tag, String... names) {
        // Each name is turned into its holder from byName before binding, so only names registered
        // in hostRegistries resolve.
        biomes.bindTag(tag(Registries.f_256952_, tag), Arrays.stream(names).map(byName::get).toList());
    }

    private static List<Holder<Block>> ores(String... names) {
        // Each ore name is registered as a new block, and its holder is returned so the caller can
        // bind it to a tag.
        return Arrays.stream(names)
            .map(name -> BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", name), new Block(new ResourceLocation("minecraft", name))))
            .toList();
    }

    private static StructureSet.StructureSelectionEntry entry(Registry<Structure> structures, String name, int weight) {
        // Throws at once if the name was never registered in hostRegistries.
        return new StructureSet.StructureSelectionEntry(structures.holder(new ResourceLocation("minecraft", name)).orElseThrow(), weight);
    }

    private static Holder<StructureSet> set(int spacing, StructureSet.StructureSelectionEntry... entries) {
        // The set's holder is built with a null first argument; entry order and weights are kept
        // as given.
        return new Holder<>(null, new StructureSet(List.of(entries), new StructurePlacement(spacing)));
    }
}
