package win.dlp8.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Pattern;

public class JsoncParser {
    
    private static final Pattern SINGLE_LINE_COMMENT = Pattern.compile("//.*$", Pattern.MULTILINE);
    
    /**
     * Block comments are removed first and non-greedily, so each comment ends at the first closing
     * marker and may span lines.
     */
    private static final Pattern MULTI_LINE_COMMENT = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);

    public static JsonObject parseJsonc(String jsoncContent) {
        try {
            String cleanJson = removeComments(jsoncContent);
            
            // Parse as regular JSON
            return JsonParser.parseString(cleanJson).getAsJsonObject();
        } catch (Exception e) {
            // Both comment-stripping and JSON errors come out as one RuntimeException that wraps
            // the cause.
            throw new RuntimeException("Failed to parse JSONC: " + e.getMessage(), e);
        }
    }

    private static String removeComments(String input) {
        String result = MULTI_LINE_COMMENT.matcher(input).replaceAll("");

        // Because this pattern does not know about strings, any text after '//' is removed,
        // including inside a quoted value.
        result = SINGLE_LINE_COMMENT.matcher(result).replaceAll("");
        
        return result;
    }
}
