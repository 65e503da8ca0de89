package com.evnerio.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnerio.config.ConfigDefaults;
import com.evnerio.config.PFSConfig;
import com.evnerio.example.FloatingSkiesExample;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs in its own JVM, so the block registry's ore tags start unbound. */
class UndersideOresTest {
    private final RegistryAccess registries = FloatingSkiesExample.hostRegistries();
    private final ChunkGenerator generator;

    UndersideOresTest() {
        // The mod is started before the preset is decoded into a generator.
        FloatingSkiesExample.startMod();
        generator = FloatingSkiesExample.decodeOverworld(registries, FloatingSkiesExample.read(FloatingSkiesExample.PRESET));
    }

    @AfterEach
    void restoreDefaults() {
        ConfigDefaults.restore();
    }

    /**
     * A stone layer at y 110 over a layer at y 100, stone where local x < 8 and deepslate elsewhere;
     * where local z < 8 dirt under the lower layer hides it, so there the upper layer is exposed.
     */
    private static ChunkAccess layers() {
        ChunkAccess chunk = new ChunkAccess(new ChunkPos(30, 30), -64, 384);
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                chunk.m_6978_(new BlockPos(x, 110, z), Blocks.f_50069_.m_49966_(), false);
                chunk.m_6978_(new BlockPos(x, 100, z), (x < 8 ? Blocks.f_50069_ : Blocks.f_152550_).m_49966_(), false);
                if (z < 8) {
                    chunk.m_6978_(new BlockPos(x, 99, z), Blocks.f_50493_.m_49966_(), false);
                }
            }
        }
        return chunk;
    }

    /** Each placed ore as {local x, y, local z}. */
    private List<int[]> ores() {
        ChunkAccess chunk = layers();
        // Decorates with seed 5 and an empty structure manager.
        generator.m_213609_(new WorldGenLevel(5, registries), chunk, new StructureManager());
        List<int[]> ores = new ArrayList<>();
        // The rows y 98 to 112 cover both layers, the dirt at y 99 and the air around them.
        for (int y = 98; y <= 112; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    BlockState state = Worlds.at(chunk, x, y, z);
                    // Any block that is not air, stone, deepslate or dirt counts as an ore.
                    if (!state.m_60795_() && !state.m_60713_(Blocks.f_50069_) && !state.m_60713_(Blocks.f_152550_) && !state.m_60713_(Blocks.f_50493_)) {
                        ores.add(new int[] {x, y, z});
                    }
                }
            }
        }
        return ores;
    }

    @Test
    void oresGoOnlyOnTheLowestExposedStoneOrDeepslateAndOnlyWithTagsAndTheSettingOn() {
        PFSConfig.UNDERSIDE_ORE_VEINS_PER_CHUNK.set(24);
        // Before the ore tags are bound, no ores are placed even with 24 veins per chunk.
        assertEquals(0, ores().size());

        FloatingSkiesExample.bindOreTags();
        PFSConfig.UNDERSIDE_ORES_ENABLED.set(false);
        assertEquals(0, ores().size());

        PFSConfig.UNDERSIDE_ORES_ENABLED.set(true);
        List<int[]> ores = ores();
        // The three checks cover the lower stone half, the lower deepslate half and the upper
        // layer over the dirt.
        assertTrue(ores.stream().anyMatch(ore -> ore[0] < 8 && ore[2] >= 8), "none on stone");
        assertTrue(ores.stream().anyMatch(ore -> ore[0] >= 8 && ore[2] >= 8), "none on deepslate");
        assertTrue(ores.stream().anyMatch(ore -> ore[2] < 8), "none on the upper layer");
        for (int[] ore : ores) {
            // A later vein over an ore already placed at y 100 finds the upper layer the lowest exposed host.
            boolean lowerIsOre = ores.stream().anyMatch(other -> other[0] == ore[0] && other[2] == ore[2] && other[1] == 100);
            // Where z < 8 the lower layer is covered, so every ore is at y 110. Elsewhere ores are
            // at y 100, unless an ore is already at y 100 below them.
            assertEquals(ore[2] < 8 || ore[1] == 110 && lowerIsOre ? 110 : 100, ore[1]);
        }
    }
}
