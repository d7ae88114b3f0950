/*
 * Runs the game from standin.Main in a child JVM over a temporary game folder holding one zipped
 * pack, sends it one item line, and keeps everything it prints. Both tests read that shared
 * output, which play captures once before any test runs.
 */
package win.dlp8;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in game as the README does and reads what it prints. */
class GameTest {
    @TempDir
    static Path gameDir;
    static List<String> output;

    @BeforeAll
    static void play() throws Exception {
        TooltipsDLP8ClientTest.write(gameDir, "resourcepacks/Gems.zip/assets/tooltips-dlp8/gems.jsonc",
                "{\n  \"minecraft:diamond\": \"#55ffffShiny#n#resetdeep down\", // the item's own line\n"
                        + "  \"#minecraft:gems\": \"a gem\",\n  \"#Not A Tag\": \"never shown\"\n}");
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Main",
                "--gameDir", gameDir.toString(), "--resourcePacks", "resourcepacks/Gems.zip").redirectErrorStream(true).start();
        // Closing standard input ends the game's read loop after this one line, so the process
        // exits and its output can be read to the end.
        try (var input = game.getOutputStream()) {
            input.write("minecraft:diamond #minecraft:gems\n".getBytes());
        }
        output = new String(game.getInputStream().readAllBytes()).lines().toList();
        assertEquals(0, game.waitFor(), String.join("\n", output));
    }

    @Test
    void theLoaderStartsTheMod() {
        assertTrue(output.stream().anyMatch(line -> line.endsWith("Tooltips DLP8 mod initialized!")), String.join("\n", output));
    }

    @Test
    void tooltipsGetTheItemLinesThenTheTagLines() {
        int name = output.indexOf("minecraft:diamond");
        // The diamond value splits at #n into two lines, #reset colours the second #aaaaaa, and
        // the gems tag line follows both. The sublist ending there shows the '#Not A Tag' key
        // added no line.
        assertEquals(List.of("minecraft:diamond", "#55ffffShiny", "#aaaaaadeep down", "a gem"), output.subList(name, output.size()));
    }
}
