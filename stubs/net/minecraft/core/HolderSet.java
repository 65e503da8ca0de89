// Stand-in for Minecraft 1.20.1's HolderSet, written for this project: a list of holders, read
// anew each time so that a tag bound later is seen.
package net.minecraft.core;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

public final class HolderSet<T> {
    private final Supplier<List<Holder<T>>> holders;

    public HolderSet(Supplier<List<Holder<T>>> holders) {
        this.holders = holders;
    }

    public static <T> HolderSet<T> direct(List<Holder<T>> holders) {
        List<Holder<T>> copy = List.copyOf(holders);
        return new HolderSet<>(() -> copy);
    }

    public Stream<Holder<T>> m_203614_() {
        return holders.get().stream();
    }

    public boolean m_203333_(Holder<T> holder) {
        return holders.get().contains(holder);
    }
}
