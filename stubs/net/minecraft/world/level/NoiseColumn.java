// Stand-in for Minecraft 1.20.1's NoiseColumn, written for this project: one column's states from
// a lowest y up, which the host reads back.
package net.minecraft.world.level;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NoiseColumn {
    private final int minY;
    private final BlockState[] states;

    public NoiseColumn(int minY, BlockState[] states) {
        this.minY = minY;
        this.states = states;
    }

    public BlockState state(int y) {
        int index = y - minY;
        return index < 0 || index >= states.length ? Blocks.f_50016_.m_49966_() : states[index];
    }
}
