// Stand-in for Minecraft 1.20.1's SectionPos, written for this project: a chunk section's
// position, used with the chunk as the key of its structure starts.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public record SectionPos(int x, int y, int z) {
    public static SectionPos m_175562_(ChunkAccess chunk) {
        ChunkPos pos = chunk.m_7697_();
        return new SectionPos(pos.f_45578_, chunk.m_141937_() >> 4, pos.f_45579_);
    }
}
