/*
 * Chunks are filled synchronously with the example world's generator, test columns come from a
 * fixed grid scan, and biomes and block states are read by name and position. Every method is
 * static and none keeps state.
 */
package com.evnerio.worldgen;

import static org.junit.jupiter.api.Assertions.fail;

import com.evnerio.example.FloatingSkiesExample;
import java.util.function.BiPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** What several tests share: a chunk filled by the generator, a column search and block reads. */
final class Worlds {
    private Worlds() {
    }

    static ChunkAccess fill(FloatingSkiesExample world, int chunkX, int chunkZ) {
        ChunkAccess chunk = new ChunkAccess(new ChunkPos(chunkX, chunkZ), world.generator.m_142062_(), world.generator.m_6331_());
        // Runnable::run makes the executor run each task on the calling thread, and join waits for
        // and returns the filled chunk.
        return world.generator.m_213974_(Runnable::run, null, world.randomState, world.structureManager, chunk).join();
    }

    /** The first column, scanning x and z from 0 in steps of 8, that passes the test. */
    static int[] find(BiPredicate<Integer, Integer> test) {
        // x is the outer loop, so columns with lower x win; the scan covers 512 by 512 candidates
        // from 0 to 4088.
        for (int x = 0; x < 4096; x += 8) {
            for (int z = 0; z < 4096; z += 8) {
                if (test.test(x, z)) {
                    return new int[] {x, z};
                }
            }
        }
        // fail throws, and its generic return type lets it stand as the result.
        return fail("no such column");
    }

    static Holder<Biome> biome(RegistryAccess registries, String name) {
        return registries.m_175515_(Registries.f_256952_).holder(new ResourceLocation("minecraft", name)).orElseThrow();
    }

    static BlockState at(ChunkAccess chunk, int x, int y, int z) {
        return chunk.m_8055_(new BlockPos(x, y, z));
    }
}
