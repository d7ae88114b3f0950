/*
 * Turns a string with inline #RRGGBB and #reset markers into a styled text component.
 * parseFormattedText appends plain text before the first marker, then gives each marker's colour
 * to the text up to the next marker found by findNextCode. parseMultilineText splits on #n and
 * parses each non-blank piece separately, so colours do not carry across lines.
 */
package win.dlp8.config;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

public class ColorParser {
    
    private static final int DEFAULT_TOOLTIP_COLOR = 0xFFAAAAAA;
    
    public static class_2561 parseFormattedText(String input) {
        if (input == null || input.isEmpty()) {
            return class_2561.method_43473();
        }
        
        // A literal backslash followed by n becomes a real newline inside one component, unlike
        // #n, which starts a new list entry.
        String processedInput = input.replace("\\n", "\n");
        class_2561 result = class_2561.method_43473();
        int lastIndex = 0;
        

        Pattern colorPattern = Pattern.compile("#([0-9a-fA-F]{6}|reset)");
        Matcher matcher = colorPattern.matcher(processedInput);
        
        // Example: 'Hi #FF0000red#resetgray' gives plain 'Hi ', red in 0xFF0000 and gray in
        // DEFAULT_TOOLTIP_COLOR; hex digits are case-insensitive, reset matches only in lowercase.
        while (matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();
            String match = matcher.group(1);
            
            // Add text before this color code
            if (lastIndex < matchStart) {
                String beforeText = processedInput.substring(lastIndex, matchStart);
                if (!beforeText.isEmpty()) {
                    result = result.method_27661().method_10852(class_2561.method_43470(beforeText));
                }
            }
            
            // Find the next color code or end of string
            int nextCodeIndex = findNextCode(processedInput, matchEnd);
            String afterText = processedInput.substring(matchEnd, nextCodeIndex);
            
            if (!afterText.isEmpty()) {
                if ("reset".equals(match)) {
                    result = result.method_27661().method_10852(class_2561.method_43470(afterText).method_27694(style -> style.method_36139(DEFAULT_TOOLTIP_COLOR)));
                } else {
                    int color = Integer.parseInt(match, 16);
                    result = result.method_27661().method_10852(class_2561.method_43470(afterText).method_27694(style -> style.method_36139(color)));
                }
            }
            

            // Jumping to the next marker's start leaves the before-text step empty on later
            // matches, and after the last match lastIndex equals the length, so the tail block
            // only runs when no marker matched.
            lastIndex = nextCodeIndex;
        }
        
        if (lastIndex < processedInput.length()) {
            String remainingText = processedInput.substring(lastIndex);
            if (!remainingText.isEmpty()) {
                result = result.method_27661().method_10852(class_2561.method_43470(remainingText));
            }
        }
        
        return result;
    }

    public static List<class_2561> parseMultilineText(String input) {
        List<class_2561> lines = new ArrayList<>();
        
        if (input == null || input.isEmpty()) {
            return lines;
        }
        
        // Blank or whitespace-only pieces are dropped, so #n#n or a trailing #n yields no empty
        // lines; an empty input gives an empty list.
        String[] lineStrings = input.split("#n");
        
        for (String lineString : lineStrings) {
            if (!lineString.trim().isEmpty()) {
                class_2561 line = parseFormattedText(lineString);
                lines.add(line);
            }
        }
        
        return lines;
    }
    

    private static int findNextCode(String input, int startIndex) {
        Pattern colorPattern = Pattern.compile("#([0-9a-fA-F]{6}|reset)");
        Matcher matcher = colorPattern.matcher(input);
        matcher.region(startIndex, input.length());
        
        if (matcher.find()) {
            return matcher.start();
        }
        

        return input.length();
    }
}
