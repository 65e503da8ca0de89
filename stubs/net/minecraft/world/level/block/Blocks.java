// Stand-in for Minecraft 1.20.1's Blocks, written for this project: the vanilla blocks that the
// project places or checks.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block f_50016_ = block("air");
    public static final Block f_50440_ = block("grass_block");
    public static final Block f_50493_ = block("dirt");
    public static final Block f_50069_ = block("stone");
    public static final Block f_49992_ = block("sand");
    public static final Block f_49993_ = block("red_sand");
    public static final Block f_50062_ = block("sandstone");
    public static final Block f_50352_ = block("terracotta");
    public static final Block f_50195_ = block("mycelium");
    public static final Block f_49994_ = block("gravel");
    public static final Block f_152550_ = block("deepslate");
    public static final Block f_152496_ = block("tuff");
    public static final Block f_49990_ = block("water");

    private Blocks() {
    }

    private static Block block(String path) {
        return new Block(new ResourceLocation("minecraft", path));
    }
}
