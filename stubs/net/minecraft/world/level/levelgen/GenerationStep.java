// Stand-in for Minecraft 1.20.1's GenerationStep, written for this project: only a parameter type.
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
    private GenerationStep() {
    }

    public enum Carving {
        AIR,
        LIQUID
    }
}
