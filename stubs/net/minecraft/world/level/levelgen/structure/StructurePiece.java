// Stand-in for Minecraft 1.20.1's StructurePiece, written for this project: a piece's box.
package net.minecraft.world.level.levelgen.structure;

public record StructurePiece(BoundingBox m_73547_) {
}
