/*
 * Checks the colour-code and JSONC parsers directly, comparing texts through toString, which leads
 * each coloured part with its colour as #rrggbb.
 */
package win.dlp8;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import win.dlp8.config.ColorParser;
import win.dlp8.config.JsoncParser;

class ParserTest {
    @Test
    void colorCodesColourTheTextAfterThem() {
        assertEquals("plain #ff0000red #aaaaaagrey", ColorParser.parseFormattedText("plain #ff0000red #resetgrey").toString());
        // An escaped backslash-n becomes a newline inside one text, and '#12345', with only five
        // hex digits, stays as plain text in the inherited colour.
        assertEquals("#0000ffline one\nline two #12345", ColorParser.parseFormattedText("#0000ffline one\\nline two #12345").toString());
    }

    @Test
    void multilineTextSplitsAtHashNAndDropsBlankLines() {
        // The trailing #n and the whitespace-only segment both produce no line.
        assertEquals(List.of("one", "#00ff00two"),
                ColorParser.parseMultilineText("one#n  #n#00ff00two#n").stream().map(Object::toString).toList());
    }

    @Test
    void jsoncCommentsAreStrippedAndBadJsonIsRejected() {
        assertEquals("{\"a\":\"b\",\"c\":1}", JsoncParser.parseJsonc("{ // note\n\"a\": \"b\", /* x\ny */ \"c\": 1 }").toString());
        assertThrows(RuntimeException.class, () -> JsoncParser.parseJsonc("{\"a\": "));
    }
}
