// Stand-in for Minecraft 1.20.1's ChunkAccess, written for this project: the blocks of one chunk
// column for a height range, and its heightmaps.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class ChunkAccess implements LevelHeightAccessor {
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private final ChunkPos pos;
    private final int minY;
    private final int height;
    private final BlockState[] states;
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);

    public ChunkAccess(ChunkPos pos, int minY, int height) {
        this.pos = pos;
        this.minY = minY;
        this.height = height;
        this.states = new BlockState[16 * 16 * height];
        Arrays.fill(states, AIR);
    }

    public ChunkPos m_7697_() {
        return pos;
    }

    @Override
    public int m_141937_() {
        return minY;
    }

    @Override
    public int m_151558_() {
        return minY + height;
    }

    /** The state at a position; x and z are taken within this chunk, and air outside the height range. */
    public BlockState m_8055_(BlockPos pos) {
        int index = index(pos);
        return index < 0 ? AIR : states[index];
    }

    /**
     * No heightmap is updated here, and a position outside the height range gives null, unlike
     * Minecraft's proto chunk, which updates its heightmaps and gives void air there.
     */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        int index = index(pos);
        if (index < 0) {
            return null;
        }
        BlockState previous = states[index];
        states[index] = state;
        return previous;
    }

    public Heightmap m_6005_(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, key -> new Heightmap(minY, key));
    }

    private int index(BlockPos pos) {
        int y = pos.getY() - minY;
        return y < 0 || y >= height ? -1 : (y << 8) | ((pos.getZ() & 15) << 4) | (pos.getX() & 15);
    }
}
