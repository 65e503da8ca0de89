// Stand-in for Minecraft 1.20.1's ChunkGeneratorStructureState, written for this project: the
// random state, structure sets and level seed that structure placement reads.
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public record ChunkGeneratorStructureState(RandomState m_255046_, List<Holder<StructureSet>> m_255252_, long m_254887_) {
}
