// Stand-in for Minecraft 1.20.1's BlockState, written for this project: a block's state, named by
// its block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    /**
     * Only plain air counts here, unlike Minecraft, which also counts cave air and void air.
     */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
