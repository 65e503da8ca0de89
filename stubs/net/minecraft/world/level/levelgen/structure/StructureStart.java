// Stand-in for Minecraft 1.20.1's StructureStart, written for this project: a structure's pieces
// in one chunk; valid when it has any.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

public final class StructureStart {
    private final Structure structure;
    private final int references;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, int references, List<StructurePiece> pieces) {
        this.structure = structure;
        this.references = references;
        this.pieces = List.copyOf(pieces);
    }

    public boolean m_73603_() {
        return !pieces.isEmpty();
    }

    public int m_73608_() {
        return references;
    }

    public List<StructurePiece> m_73602_() {
        return pieces;
    }

    /** The box enclosing every piece. */
    public BoundingBox m_73601_() {
        // Computed fresh on every call from the pieces alone, unlike the game, which caches the
        // box and passes it through the structure's bounding-box adjustment first.
        return new BoundingBox(
            pieces.stream().mapToInt(piece -> piece.m_73547_().m_162395_()).min().orElseThrow(),
            pieces.stream().mapToInt(piece -> piece.m_73547_().m_162396_()).min().orElseThrow(),
            pieces.stream().mapToInt(piece -> piece.m_73547_().m_162398_()).min().orElseThrow(),
            pieces.stream().mapToInt(piece -> piece.m_73547_().m_162399_()).max().orElseThrow(),
            pieces.stream().mapToInt(piece -> piece.m_73547_().m_162400_()).max().orElseThrow(),
            pieces.stream().mapToInt(piece -> piece.m_73547_().m_162401_()).max().orElseThrow());
    }

    public Structure m_226861_() {
        return structure;
    }
}
