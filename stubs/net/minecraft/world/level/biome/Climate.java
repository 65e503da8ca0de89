// Stand-in for Minecraft 1.20.1's Climate, written for this project: a sampler whose six climate
// values are hashed from the world seed and the position, the same answer every time.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    public record TargetPoint(long f_187003_, long f_187004_, long f_187005_, long f_187006_, long f_187007_, long f_187008_) {
    }

    public static final class Sampler {
        private final long seed;

        public Sampler(long seed) {
            this.seed = seed;
        }

        /**
         * This hashes the seed and position into values from -9999 to 9999, unlike Minecraft,
         * which samples its climate noise.
         */
        public TargetPoint m_183445_(int quartX, int quartY, int quartZ) {
            long[] values = new long[6];
            for (int i = 0; i < values.length; i++) {
                long value = seed + i * 0x9E3779B97F4A7C15L ^ quartX * 0x632BE59BD9B4E019L ^ quartY * 0x85157AF5L ^ quartZ * 0xC2B2AE3D27D4EB4FL;
                value = (value ^ (value >>> 33)) * 0xFF51AFD7ED558CCDL;
                values[i] = (value ^ (value >>> 33)) % 10000L;
            }
            return new TargetPoint(values[0], values[1], values[2], values[3], values[4], values[5]);
        }
    }
}
