package com.evnerio.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Puts every common config value back to its default, as a fresh config file would. */
public final class ConfigDefaults {
    private ConfigDefaults() {
    }

    public static void restore() {
        // Config values are static and shared by all tests, so test classes call this after each
        // test to stop one test's settings reaching the next.
        PFSConfig.SPEC.values().forEach(ConfigDefaults::reset);
    }

    private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }
}
