// Stand-in for Minecraft 1.20.1's Heightmap, written for this project: one chunk's column heights
// for one type, raised as blocks are placed.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private final Types type;
    private final int[] heights = new int[256];

    public Heightmap(int minY, Types type) {
        this.type = type;
        Arrays.fill(heights, minY);
    }

    /** Raises the column to y + 1 when the state counts for this type; returns whether it rose. */
    public boolean m_64249_(int localX, int y, int localZ, BlockState state) {
        boolean counts = type.m_64299_().test(state);
        int index = localZ * 16 + localX;
        // A column never drops here, unlike Minecraft, which scans down for a new top when the top
        // block stops counting.
        if (!counts || y + 1 <= heights[index]) {
            return false;
        }
        heights[index] = y + 1;
        return true;
    }

    /** The column's height: one above its highest counted block. */
    public int height(int localX, int localZ) {
        return heights[localZ * 16 + localX];
    }

    public enum Types {
        OCEAN_FLOOR_WG(state -> !state.m_60795_() && !state.m_60713_(Blocks.f_49990_)),
        WORLD_SURFACE_WG(state -> !state.m_60795_());

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        /** Whether a state counts toward this type's height. */
        public Predicate<BlockState> m_64299_() {
            return counts;
        }
    }
}
