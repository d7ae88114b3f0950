// Stand-in for Minecraft's registry (class_2378): values by identifier.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new HashMap<>();

    /** The value registered under the id, registering a new one first when there is none. */
    public T getOrRegister(class_2960 id, Supplier<T> factory) {
        return entries.computeIfAbsent(id, key -> factory.get());
    }

    /** The id of a registered value, or null. */
    public class_2960 method_10221(T value) {
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    /** What tag keys name their registry by; here the registry itself. */
    public class_2378<T> method_46765() {
        return this;
    }
}
