// Stand-in for Forge 47's IEventBus, written for this project: holds the listeners that deferred
// registers attach, and lets the host fire registration.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;

public final class IEventBus {
    private final List<Runnable> registrationListeners = new ArrayList<>();

    public void addListener(Runnable registrationListener) {
        registrationListeners.add(registrationListener);
    }

    /** The host's registration event: every listener runs. */
    public void fireRegistration() {
        registrationListeners.forEach(Runnable::run);
    }
}
