// Stand-in for Minecraft 1.20.1's Block, written for this project: a named block with one default
// state.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation name;
    private final BlockState defaultState;

    public Block(ResourceLocation name) {
        this.name = name;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
