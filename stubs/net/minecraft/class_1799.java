// Stand-in for Minecraft's item stack (class_1799): an item, the tags it is in, and its tooltip.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class class_1799 {
    private final class_1792 item;
    private final Set<class_6862<class_1792>> tags;

    public class_1799(class_1792 item, Set<class_6862<class_1792>> tags) {
        this.item = item;
        this.tags = tags;
    }

    public class_1792 method_7909() {
        return item;
    }

    /** Whether the stack is in the tag. */
    public boolean method_31573(class_6862<class_1792> tag) {
        return tags.contains(tag);
    }

    /** The tooltip lines, the item's name first. */
    public List<class_2561> getTooltip() {
        List<class_2561> lines = new ArrayList<>();
        // Shows the id here; the game shows the display name.
        lines.add(class_2561.method_43470(String.valueOf(class_7923.field_41178.method_10221(item))));
        return lines;
    }
}
