/*
 * Client-only setup that registers the /tooltips client commands and a synchronous resource reload
 * listener. On each resource reload the listener passes the resource manager to the tooltip
 * configuration singleton, which loads tooltip data from it.
 */
package win.dlp8;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

import win.dlp8.command.ReloadConfigCommand;
import win.dlp8.config.TooltipConfig;

@Environment(EnvType.CLIENT)
public class TooltipsDLP8Client implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            ReloadConfigCommand.register(dispatcher);
        });
        
        // Attached to the manager selected by class_3264.field_14188; the config receives that
        // manager, not a file path.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new TooltipResourceReloadListener());
    }
    
    @Environment(EnvType.CLIENT)
    private static class TooltipResourceReloadListener implements SimpleSynchronousResourceReloadListener {
        @Override
        public class_2960 getFabricId() {
            // Fabric identifies listeners by this id, built from MOD_ID and the fixed name
            // tooltip_config.
            return class_2960.method_60655(TooltipsDLP8.MOD_ID, "tooltip_config");
        }
        
        @Override
        public void method_14491(class_3300 manager) {
            TooltipConfig.getInstance().loadFromResourceManager(manager);
        }
    }
}
