/*
 * Builds the client-side /tooltips command tree and its two handlers. Both handlers read the
 * TooltipConfig singleton and write a chat report of the tooltip count, the loaded (active) pack
 * names and the detected but inactive pack names, using § formatting codes in literal text. Reload
 * first asks the singleton to reload and catches any failure; help never reloads and adds fixed
 * usage and configuration lines. The pack-listing blocks are written out once per handler, so
 * editing one leaves the other unchanged.
 */
package win.dlp8.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

import win.dlp8.config.TooltipConfig;

@Environment(EnvType.CLIENT)
public class ReloadConfigCommand {
    
    /**
     * The root literal has no executes, so Brigadier rejects a bare /tooltips as incomplete; only
     * the reload and help leaves run code.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(
            ClientCommandManager.literal("tooltips")
                .then(
                    ClientCommandManager.literal("reload")
                        .executes(ReloadConfigCommand::executeReload)
                )
                .then(
                    ClientCommandManager.literal("help")
                        .executes(ReloadConfigCommand::executeHelp)
                )
        );
    }
    
    /**
     * Brigadier uses the return as the command result: 1 after a full report, 0 when the reload or
     * any report step throws.
     */
    private static int executeReload(CommandContext<FabricClientCommandSource> context) {
        try {
            TooltipConfig.getInstance().reload();
            // Read again after reload so every later line reports whatever instance getInstance
            // returns now.
            TooltipConfig config = TooltipConfig.getInstance();
            
            // §a, §7, §e, §f and §c are Minecraft colour codes (green, grey, yellow, white, red)
            // applied to the text that follows them.
            context.getSource().sendFeedback(
                class_2561.method_43470("§a[Tooltips DLP8] Configuration reloaded successfully!")
            );
            // Example: 12 tooltips and two loaded packs print Loaded 12 tooltips from 2 active
            // resource packs.
            context.getSource().sendFeedback(
                class_2561.method_43470("§7Loaded " + config.getTooltipCount() + " tooltips from " + config.getLoadedResourcePacks().size() + " active resource packs")
            );
            
            if (!config.getLoadedResourcePacks().isEmpty()) {
                context.getSource().sendFeedback(
                    class_2561.method_43470("§aActive resource packs with tooltips:")
                );
                for (String packName : config.getLoadedResourcePacks()) {
                    context.getSource().sendFeedback(
                        class_2561.method_43470("§7  • §f" + packName)
                    );
                }
            }
            
            // Detected packs are shown in yellow under a heading marking them as not active.
            if (!config.getDetectedResourcePacks().isEmpty()) {
                context.getSource().sendFeedback(
                    class_2561.method_43470("§eDetected resource packs with tooltips (not active):")
                );
                for (String packName : config.getDetectedResourcePacks()) {
                    context.getSource().sendFeedback(
                        class_2561.method_43470("§7  • §e" + packName)
                    );
                }
            }
            
            // Printed only when both lists are empty, so each report ends with at least one pack
            // section or this notice.
            if (config.getLoadedResourcePacks().isEmpty() && config.getDetectedResourcePacks().isEmpty()) {
                context.getSource().sendFeedback(
                    class_2561.method_43470("§eNo resource packs with tooltips found")
                );
            }
            
            return 1;
        } catch (Exception e) {
            // A null exception message prints as the word null through string concatenation.
            context.getSource().sendError(
                class_2561.method_43470("§c[Tooltips DLP8] Failed to reload configuration: " + e.getMessage())
            );
            return 0;
        }
    }
    
    /**
     * Reports the state as it stands; nothing is reloaded, so the counts are those of the last
     * load.
     */
    private static int executeHelp(CommandContext<FabricClientCommandSource> context) {
        TooltipConfig config = TooltipConfig.getInstance();
        context.getSource().sendFeedback(
            class_2561.method_43470("§6[Tooltips DLP8] Commands:")
        );
        context.getSource().sendFeedback(
            class_2561.method_43470("§e/tooltips reload §7- Reload the configuration")
        );
        context.getSource().sendFeedback(
            class_2561.method_43470("§e/tooltips help §7- Show this help")
        );
        context.getSource().sendFeedback(
            class_2561.method_43470("§7Current status:")
        );
        context.getSource().sendFeedback(
            class_2561.method_43470("§7  • Loaded tooltips: §f" + config.getTooltipCount())
        );
        context.getSource().sendFeedback(
            class_2561.method_43470("§7  • Active resource packs: §f" + config.getLoadedResourcePacks().size())
        );
        context.getSource().sendFeedback(
            class_2561.method_43470("§7  • Detected resource packs: §f" + config.getDetectedResourcePacks().size())
        );
        if (!config.getLoadedResourcePacks().isEmpty()) {
            context.getSource().sendFeedback(
                class_2561.method_43470("§aActive resource packs with tooltips:")
            );
            for (String packName : config.getLoadedResourcePacks()) {
                context.getSource().sendFeedback(
                    class_2561.method_43470("§7  • §f" + packName)
                );
            }
        }
        if (!config.getDetectedResourcePacks().isEmpty()) {
            context.getSource().sendFeedback(
                class_2561.method_43470("§eDetected resource packs with tooltips (not active):")
            );
            for (String packName : config.getDetectedResourcePacks()) {
                context.getSource().sendFeedback(
                    class_2561.method_43470("§7  • §e" + packName)
                );
            }
        }
        if (config.getLoadedResourcePacks().isEmpty() && config.getDetectedResourcePacks().isEmpty()) {
            context.getSource().sendFeedback(
                class_2561.method_43470("§eNo resource packs with tooltips found")
            );
        }
        // Everything from here on is fixed text independent of the config.
        context.getSource().sendFeedback(
            class_2561.method_43470("§7Configuration:")
        );
        // This path text is only displayed here; the loader does not read it.
        context.getSource().sendFeedback(
            class_2561.method_43470("§7  • Path: §fassets/tooltips-dlp8/*.jsonc")
        );
        context.getSource().sendFeedback(
            class_2561.method_43470("§7  • Multiple resource packs supported")
        );
        context.getSource().sendFeedback(
            class_2561.method_43470("§7  • Use different filenames for external packs")
        );
        // Always returns 1; unlike executeReload there is no try, so an exception from a config
        // getter propagates to Brigadier.
        return 1;
    }
}
