// Stand-in for Minecraft's text (class_2561, with the members of its mutable text): a piece of
// literal text with a style, followed by the texts appended to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_2561 {
    private final String content;
    private class_2583 style = class_2583.EMPTY;
    private final List<class_2561> siblings = new ArrayList<>();

    private class_2561(String content) {
        this.content = content;
    }

    /** Empty text. */
    public static class_2561 method_43473() {
        return new class_2561("");
    }

    /** Literal text. */
    public static class_2561 method_43470(String content) {
        return new class_2561(content);
    }

    /** A copy that can be appended to without changing this text. */
    public class_2561 method_27661() {
        class_2561 copy = new class_2561(content);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** Appends a text. */
    public class_2561 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** Changes the style. */
    public class_2561 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    /** The text as shown, each coloured part led by its colour as #rrggbb; appended texts inherit the colour. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out, null);
        return out.toString();
    }

    private void write(StringBuilder out, Integer inheritedColor) {
        Integer color = style.color() != null ? style.color() : inheritedColor;
        if (!content.isEmpty()) {
            out.append(color == null ? "" : String.format("#%06x", color & 0xFFFFFF)).append(content);
        }
        siblings.forEach(sibling -> sibling.write(out, color));
    }
}
