// Stand-in for Minecraft 1.20.1's StructureTemplateManager, written for this project: only a
// parameter type.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public final class StructureTemplateManager {
}
