/*
 * Appends configured text lines to the tooltip list built for a stack. When the tooltip method
 * returns, the stack's id string is looked up in TooltipConfig, both directly and through every
 * tag key the stack matches. Each text found is parsed by ColorParser into one or more lines,
 * which are added to the returned list in place.
 */
package win.dlp8.mixin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import win.dlp8.config.ColorParser;
import win.dlp8.config.TooltipConfig;

@Environment(EnvType.CLIENT)
@Mixin(class_1799.class)
public class TooltipMixin {

    /**
     * Injecting at RETURN places the custom lines after all lines the method already built.
     */
    @Inject(at = @At("RETURN"), method = "getTooltip")
    private void addCustomTooltip(CallbackInfoReturnable<List<class_2561>> cir) {
        // The cast through Object is needed because the mixin class is not statically the target
        // type.
        class_1799 stack = (class_1799)(Object)this;
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        String itemIdString = itemId.toString();

        List<String> allTooltips = collectAllTooltips(stack, itemIdString);

        if (!allTooltips.isEmpty()) {
            // The returned list is changed in place and no new value is set, so it must be
            // mutable.
            List<class_2561> tooltips = cir.getReturnValue();

            for (String tooltipText : allTooltips) {
                if (tooltipText == null || tooltipText.isEmpty()) continue;

                // Texts containing "#n" use the multiline parser, which returns a list and may add
                // several lines for one entry.
                if (tooltipText.contains("#n")) {
                    List<class_2561> multilineTooltips = ColorParser.parseMultilineText(tooltipText);
                    tooltips.addAll(multilineTooltips);
                } else {
                    class_2561 formattedTooltip = ColorParser.parseFormattedText(tooltipText);
                    tooltips.add(formattedTooltip);
                }
            }
        }
    }

    private List<String> collectAllTooltips(class_1799 stack, String itemIdString) {
    TooltipConfig config = TooltipConfig.getInstance();
    Map<String, String> allTooltips = config.getAllTooltips();
    List<String> applicableTooltips = new ArrayList<>();

    // The direct entry is added first, so it always precedes tag-based lines, which follow in map
    // iteration order.
    String directTooltip = config.getTooltip(itemIdString);
    if (directTooltip != null && !directTooltip.isEmpty()) {
        applicableTooltips.add(directTooltip);
    }

    for (Map.Entry<String, String> entry : allTooltips.entrySet()) {
        String key = entry.getKey();

        if (config.isTagKey(key)) {
            try {
                // Drops only the key's first character before parsing the rest as an identifier.
                String tagId = key.substring(1);
                class_2960 tagIdentifier = class_2960.method_60654(tagId);
                class_6862<class_1792> tagKey = class_6862.method_40092(class_7923.field_41178.method_46765(), tagIdentifier);

                // A stack matching several tag keys gets one line per matching key.
                if (stack.method_31573(tagKey)) {
                    String tagTooltip = entry.getValue();
                    if (tagTooltip != null && !tagTooltip.isEmpty()) {
                        applicableTooltips.add(tagTooltip);
                    }
                }
            } catch (Exception e) {
                // malformed tag ids are skipped
            }
        }
    }

    return applicableTooltips;
    }
}
