// Stand-in for Fabric API's resource manager helper: the reload listeners of each resource type.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);
    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, key -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** The listeners, for the game to run on a reload. */
    public List<SimpleSynchronousResourceReloadListener> listeners() {
        return listeners;
    }
}
