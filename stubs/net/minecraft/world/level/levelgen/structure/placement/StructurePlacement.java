// Stand-in for Minecraft 1.20.1's StructurePlacement, written for this project: a plain grid, one
// candidate chunk every `spacing` chunks on each axis.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public final class StructurePlacement {
    private final int spacing;

    public StructurePlacement(int spacing) {
        this.spacing = spacing;
    }

    public boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return Math.floorMod(chunkX, spacing) == 0 && Math.floorMod(chunkZ, spacing) == 0;
    }
}
