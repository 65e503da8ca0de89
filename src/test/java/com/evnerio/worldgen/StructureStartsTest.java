/*
 * Runs the example generator's structure start step on single chunks, with one structure set
 * placed at spacing 1. The tests check the spawn exclusion radius and that an existing start is
 * kept rather than rolled again. They also check that the weighted pick skips an entry that fails
 * and takes another, and that the monument and ancient city rarity settings gate their entries.
 * Oceans, deep dark zones and biome islands are switched off before each test so the structure's
 * plains-only biome set can match.
 */
package com.evnerio.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnerio.config.ConfigDefaults;
import com.evnerio.config.PFSConfig;
import com.evnerio.example.FloatingSkiesExample;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureSet.StructureSelectionEntry;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentStructure;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StructureStartsTest {
    /**
     * Built per test instance, so the mod is started and the generator decoded again for each
     * test.
     */
    private final FloatingSkiesExample world = new FloatingSkiesExample(1);
    private final HolderSet<Biome> plains = HolderSet.direct(List.of(Worlds.biome(world.registries, "plains")));
    /**
     * A structure allowed only in plains; the chunk 17 check below shows columns outside the
     * exclusion radius accept it.
     */
    private final Structure anywhere = new Structure(plains, 16, 8, null);
    /**
     * Not final, so chunksWithStarts can swap in a fresh manager.
     */
    private StructureManager structureManager = new StructureManager();

    @BeforeEach
    void plainsEverywhere() {
        PFSConfig.OCEANS_ENABLED.set(false);
        PFSConfig.DEEP_DARK_ZONES_ENABLED.set(false);
        PFSConfig.BIOME_ISLAND_DENSITY.set(0.0);
    }

    @AfterEach
    void restoreDefaults() {
        ConfigDefaults.restore();
    }

    private static StructureSelectionEntry entry(Structure structure, int weight) {
        return new StructureSelectionEntry(new Holder<>(null, structure), weight);
    }

    private Map<Structure, StructureStart> starts(int chunkX, int chunkZ, StructureSelectionEntry... entries) {
        // The chunk is built with fixed bounds rather than the generator's own values, unlike
        // generate in the example.
        ChunkAccess chunk = new ChunkAccess(new ChunkPos(chunkX, chunkZ), -64, 384);
        var state = new ChunkGeneratorStructureState(world.randomState,
            List.of(new Holder<>(null, new StructureSet(List.of(entries), new StructurePlacement(1)))), world.seed);
        world.generator.m_255037_(world.registries, state, structureManager, chunk, null);
        // Returns an empty map when the chunk got no start. The manager is shared, so starts from
        // earlier calls stay in it.
        return structureManager.starts().getOrDefault(chunk.m_7697_(), Map.of());
    }

    private int chunksWithStarts(StructureSelectionEntry... entries) {
        int count = 0;
        // Chunks 20 to 39 along z 0 make 20 samples, so a result of 20 means every chunk got a
        // start.
        for (int chunkX = 20; chunkX < 40; chunkX++) {
            count += starts(chunkX, 0, entries).isEmpty() ? 0 : 1;
        }
        // A fresh manager so the next count starts from no recorded starts.
        structureManager = new StructureManager();
        return count;
    }

    @Test
    void noStartsInsideTheSpawnExclusionRadius() {
        // Chunk 16 on either axis gets no start while chunk 17 on x does, so the exclusion reaches
        // 16 chunks and stops before 17.
        assertTrue(starts(16, 0, entry(anywhere, 1)).isEmpty());
        assertTrue(starts(0, -16, entry(anywhere, 1)).isEmpty());
        assertTrue(starts(17, 0, entry(anywhere, 1)).get(anywhere).m_73603_());
    }

    @Test
    void aSetWithAValidStartIsNotRolledAgain() {
        ChunkAccess chunk = new ChunkAccess(new ChunkPos(20, 0), -64, 384);
        StructureStart existing = new StructureStart(anywhere, 0, List.of(new StructurePiece(new BoundingBox(0, 0, 0, 1, 1, 1))));
        // The start is stored in the manager before the step runs, at the chunk's section
        // position.
        structureManager.m_220516_(SectionPos.m_175562_(chunk), anywhere, existing, chunk);

        // The same object comes back even though the second entry, a fresh plains structure, could
        // also start here.
        assertSame(existing, starts(20, 0, entry(anywhere, 1), entry(new Structure(plains, 16, 8, null), 1)).get(anywhere));
    }

    @Test
    void theWeightedPickDropsAFailedEntryAndTriesTheRest() {
        Structure desertOnly = new Structure(HolderSet.direct(List.of(Worlds.biome(world.registries, "desert"))), 16, 8, null);

        // The desert entry carries nearly all the weight but cannot start in plains, so the
        // weight-1 entry must be tried next.
        Map<Structure, StructureStart> starts = starts(20, 0, entry(desertOnly, 1000), entry(anywhere, 1));

        assertNull(starts.get(desertOnly));
        assertTrue(starts.get(anywhere).m_73603_());
    }

    @Test
    void monumentAndAncientCityRarityRollsGateTheirEntries() {
        StructureSelectionEntry monument = entry(new OceanMonumentStructure(plains, 16, 8), 1);
        // Unlike the other entries, this holder carries a BuiltinStructures key, and its structure
        // is built with -51, like ancient_city in hostRegistries.
        StructureSelectionEntry city = new StructureSelectionEntry(new Holder<>(BuiltinStructures.f_226492_, new Structure(plains, 16, 8, -51)), 1000);
        // At rarity 1, the monument starts in all 20 chunks, and the city set with a fallback
        // entry starts in all 20.
        PFSConfig.MONUMENT_RARITY.set(1);
        assertEquals(20, chunksWithStarts(monument));
        assertEquals(20, chunksWithStarts(city, entry(anywhere, 1)));

        // At monument rarity 1000 and ancient city rarity 100, starts drop to at most one and two
        // chunks of the 20.
        PFSConfig.MONUMENT_RARITY.set(1000);
        PFSConfig.ANCIENT_CITY_RARITY.set(100);

        assertTrue(chunksWithStarts(monument) <= 1);
        assertTrue(chunksWithStarts(city) <= 2);
        // Even with the weight-1 entry beside it, at most two chunks get any start. A failed city
        // rarity roll leaves the chunk empty instead of falling through as the failed biome check
        // at 693 does.
        assertTrue(chunksWithStarts(city, entry(anywhere, 1)) <= 2);
    }
}
