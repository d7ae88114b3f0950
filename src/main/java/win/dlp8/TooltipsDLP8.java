/*
 * Mod entry point that logs startup and creates the tooltip configuration singleton early.
 */
package win.dlp8;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import win.dlp8.config.TooltipConfig;

public class TooltipsDLP8 implements ModInitializer {
    public static final String MOD_ID = "tooltips-dlp8";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Tooltips DLP8 mod initialized!");
        
        // Return value is ignored; the call only forces the singleton into existence.
        TooltipConfig.getInstance();
    }
}
