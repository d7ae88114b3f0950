// Stand-in for Fabric API's synchronous resource reload listener.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

public interface SimpleSynchronousResourceReloadListener {
    class_2960 getFabricId();

    /** Called with the new resource manager on each reload. */
    void method_14491(class_3300 manager);
}
