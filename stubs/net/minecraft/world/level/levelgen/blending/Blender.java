// Stand-in for Minecraft 1.20.1's Blender, written for this project: only a parameter type.
package net.minecraft.world.level.levelgen.blending;

public final class Blender {
}
