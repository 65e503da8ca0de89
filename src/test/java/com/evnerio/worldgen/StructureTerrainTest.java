/*
 * Checks the terrain that decoration builds around one structure piece. Each test fills a chunk
 * with the example world's generator, stores a start with one piece and a chosen box, decorates
 * it, and asserts blocks at heights relative to that box. The setup zeroes both island densities
 * and turns off oceans and underside ores, so only the structure's own terrain remains. All
 * settings are restored after each test.
 */
package com.evnerio.worldgen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnerio.config.ConfigDefaults;
import com.evnerio.config.PFSConfig;
import com.evnerio.example.FloatingSkiesExample;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StructureTerrainTest {
    private final FloatingSkiesExample world = new FloatingSkiesExample(1);

    @BeforeEach
    void emptySkyWithoutOres() {
        PFSConfig.ISLAND_DENSITY.set(0.0);
        PFSConfig.BIOME_ISLAND_DENSITY.set(0.0);
        PFSConfig.OCEANS_ENABLED.set(false);
        PFSConfig.UNDERSIDE_ORES_ENABLED.set(false);
    }

    @AfterEach
    void restoreDefaults() {
        ConfigDefaults.restore();
    }

    private Structure structure(String name) {
        return world.registries.<Structure>m_175515_(Registries.f_256944_).holder(new ResourceLocation("minecraft", name)).orElseThrow().m_203334_();
    }

    /** Fills the chunk holding the box's centre, stores a start of one piece there and decorates it. */
    private ChunkAccess decorate(Structure structure, BoundingBox box, BlockPos marker) {
        // Each argument sums two box coordinates and shifts right by 5, which halves the sum and
        // then divides by 16, giving the chunk of the box's midpoint: 644 and 651 give 1295 >> 5 =
        // 40, the chunk spanning 640 to 655.
        ChunkAccess chunk = Worlds.fill(world, (box.m_162395_() + box.m_162399_()) >> 5, (box.m_162398_() + box.m_162401_()) >> 5);
        if (marker != null) {
            // The marker goes in before decoration so a test can check that a block already
            // present is left as it was.
            chunk.m_6978_(marker, Blocks.f_49994_.m_49966_(), false);
        }
        // The start holds only the given box and is stored before decoration receives the same
        // structure manager.
        world.structureManager.m_220516_(SectionPos.m_175562_(chunk), structure, new StructureStart(structure, 0, List.of(new StructurePiece(box))), chunk);
        world.generator.m_213609_(new WorldGenLevel(world.seed, world.registries), chunk, world.structureManager);
        return chunk;
    }

    private static void assertBlock(ChunkAccess chunk, int x, int y, int z, Block... expected) {
        BlockState state = Worlds.at(chunk, x, y, z);
        assertTrue(List.of(expected).stream().anyMatch(state::m_60713_), () -> "at y " + y + ": " + state);
    }

    @Test
    void aSupportIslandUnderAStructurePieceFillsOnlyAir() {
        ChunkAccess chunk = decorate(structure("village_plains"), new BoundingBox(644, 121, 644, 651, 130, 651), new BlockPos(648, 115, 648));

        assertBlock(chunk, 648, 120, 648, Blocks.f_50440_);
        assertBlock(chunk, 648, 119, 648, Blocks.f_50493_);
        assertBlock(chunk, 648, 115, 648, Blocks.f_49994_);
        assertBlock(chunk, 648, 121, 648, Blocks.f_50016_);
    }

    @Test
    void aMineshaftsBuriedSupportReachesTheSurfaceCoverAboveItsTop() {
        // With a cover of 12 over the box top at y 101, f_50440_ is expected at 113 and f_50016_
        // at 114; y 95 inside the box and y 82 below its bottom at 90 expect f_50069_ or
        // f_152550_.
        PFSConfig.MINESHAFT_SURFACE_COVER.set(12);

        ChunkAccess chunk = decorate(structure("mineshaft"), new BoundingBox(644, 90, 644, 651, 101, 651), null);

        assertBlock(chunk, 648, 113, 648, Blocks.f_50440_);
        assertBlock(chunk, 648, 114, 648, Blocks.f_50016_);
        assertBlock(chunk, 648, 95, 648, Blocks.f_50069_, Blocks.f_152550_);
        assertBlock(chunk, 648, 82, 648, Blocks.f_50069_, Blocks.f_152550_);
    }

    @Test
    void anAncientCityInADeepDarkZoneGetsARoofACavityAndAFloor() {
        PFSConfig.DEEP_DARK_ZONE_DENSITY.set(1.0);
        var sampler = world.randomState.m_224579_();
        int[] zone = Worlds.find((x, z) -> PFSDeepDarkLayout.contains(sampler, x, z, PFSConfig.values()));
        // Clearing the low four bits gives the chunk's first block, and adding 4 keeps the
        // eight-wide box inside that chunk: a zone column at x 200 gives minX 196, box 196 to 203,
        // test column 200 and side check at 206, all within 192 to 207.
        int minX = (zone[0] & ~15) + 4;
        int minZ = (zone[1] & ~15) + 4;
        int x = minX + 4;
        int z = minZ + 4;

        ChunkAccess chunk = decorate(structure("ancient_city"), new BoundingBox(minX, -51, minZ, minX + 7, -32, minZ + 7), null);

        assertBlock(chunk, x, -32 + 10, z, Blocks.f_152550_, Blocks.f_152496_);
        assertBlock(chunk, x, -32 + 20, z, Blocks.f_152550_, Blocks.f_152496_);
        assertBlock(chunk, x, -32 + 4, z, Blocks.f_50016_);
        assertBlock(chunk, minX + 10, -45, z, Blocks.f_50016_);
        assertBlock(chunk, x, -52, z, Blocks.f_152550_, Blocks.f_152496_);
    }
}
