// Stand-in for Minecraft 1.20.1's StructureManager, written for this project: stores the
// structure starts of every chunk and answers which starts reach a position's chunk.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class StructureManager {
    private final Map<ChunkPos, Map<Structure, StructureStart>> starts = new LinkedHashMap<>();

    public StructureStart m_220512_(SectionPos section, Structure structure, ChunkAccess chunk) {
        return starts.getOrDefault(chunk.m_7697_(), Map.of()).get(structure);
    }

    public void m_220516_(SectionPos section, Structure structure, StructureStart start, ChunkAccess chunk) {
        starts.computeIfAbsent(chunk.m_7697_(), pos -> new LinkedHashMap<>()).put(structure, start);
    }

    /** Each structure whose stored starts' boxes reach the position's chunk, with those starts' chunks. */
    public Map<Structure, Set<ChunkPos>> m_220522_(BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
        Map<Structure, Set<ChunkPos>> references = new LinkedHashMap<>();
        // This scans every stored start's box, unlike Minecraft, which reads the structure
        // references stored in the position's chunk.
        starts.forEach((startChunk, byStructure) -> byStructure.forEach((structure, start) -> {
            BoundingBox box = start.m_73601_();
            if (start.m_73603_() && box.m_162395_() <= chunk.m_45608_() && box.m_162399_() >= chunk.m_45604_()
                    && box.m_162398_() <= chunk.m_45609_() && box.m_162401_() >= chunk.m_45605_()) {
                references.computeIfAbsent(structure, key -> new LinkedHashSet<>()).add(startChunk);
            }
        }));
        return references;
    }

    public void m_220480_(Structure structure, Set<ChunkPos> positions, Consumer<StructureStart> consumer) {
        for (ChunkPos position : positions) {
            StructureStart start = starts.getOrDefault(position, Map.of()).get(structure);
            if (start != null && start.m_73603_()) {
                consumer.accept(start);
            }
        }
    }

    /** Every stored start, by the chunk it starts in. */
    public Map<ChunkPos, Map<Structure, StructureStart>> starts() {
        return starts;
    }
}
