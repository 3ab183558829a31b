// Stand-in for Fabric's class of this name (the mod loader; no registry serves it): only what the mod and the example host call.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** Listeners, and one invoker that calls them all. */
public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** {@code invokerFactory} makes the invoker over the live list of listeners. */
    public Event(final Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(final T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
