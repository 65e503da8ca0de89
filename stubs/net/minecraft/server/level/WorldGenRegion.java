// Stand-in for Minecraft 1.20.1's WorldGenRegion, written for this project: only a parameter type.
package net.minecraft.server.level;

public final class WorldGenRegion {
}
