// Stand-in for Minecraft 1.20.1's BiomeManager, written for this project: only a parameter type.
package net.minecraft.world.level.biome;

public final class BiomeManager {
}
