// Stand-in for Minecraft 1.20.1's BoundingBox, written for this project: an inclusive block box.
package net.minecraft.world.level.levelgen.structure;

public record BoundingBox(int m_162395_, int m_162396_, int m_162398_, int m_162399_, int m_162400_, int m_162401_) {
}
