/*
 * Creates the client entrypoint in this JVM, takes the reload listener and command callbacks it
 * registered, and drives them by hand. A reload over chosen pack paths fills TooltipConfig, and
 * commands go through a dispatcher whose source collects every message into a list. The static
 * fields are shared by both tests and filled once in initializeClient, which has to call
 * onInitializeClient before it reads the listeners. GameTest also uses write to build its pack.
 */
package win.dlp8;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2561;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import win.dlp8.config.TooltipConfig;

/** The resource reload and the /tooltips commands, through what TooltipsDLP8Client registers. */
class TooltipsDLP8ClientTest {
    @TempDir
    static Path gameDir;
    static SimpleSynchronousResourceReloadListener listener;
    static CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    static List<String> chat = new ArrayList<>();
    /**
     * Errors get an 'Error: ' prefix so they can be told apart from feedback in the same list.
     */
    static FabricClientCommandSource source = new FabricClientCommandSource() {
        public void sendFeedback(class_2561 message) {
            chat.add(message.toString());
        }

        public void sendError(class_2561 message) {
            chat.add("Error: " + message);
        }
    };

    @BeforeAll
    static void initializeClient() {
        new TooltipsDLP8Client().onInitializeClient();
        List<SimpleSynchronousResourceReloadListener> listeners = ResourceManagerHelper.get(class_3264.field_14188).listeners();
        // The listener registered last for client resources is taken as the mod's, and the id
        // check in the test confirms it.
        listener = listeners.get(listeners.size() - 1);
        // Registry access is passed as null, as Game does too.
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(dispatcher, null));
    }

    /** Writes a file of the game folder, or the one entry of a zip when the path goes through a .zip. */
    static Path write(Path gameDir, String path, String content) throws IOException {
        // Example: for 'resourcepacks/A.zip/assets/x.jsonc', substring(0, zip + 4) gives the
        // archive 'resourcepacks/A.zip' and substring(zip + 5) the entry 'assets/x.jsonc'. Each
        // call rewrites the archive, so a zip holds only the last entry written to it.
        int zip = path.indexOf(".zip/");
        if (zip < 0) {
            Path file = gameDir.resolve(path);
            Files.createDirectories(file.getParent());
            return Files.writeString(file, content);
        }
        Path file = gameDir.resolve(path.substring(0, zip + 4));
        Files.createDirectories(file.getParent());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file))) {
            out.putNextEntry(new ZipEntry(path.substring(zip + 5)));
            out.write(content.getBytes());
        }
        return file;
    }

    static List<String> run(String command) throws CommandSyntaxException {
        // The returned list is the shared chat list itself, so the next run clears what an earlier
        // call returned.
        chat.clear();
        dispatcher.execute(command, source);
        return chat;
    }

    @Test
    void reloadLoadsTheActivePacksAndCommandsReportThem() throws Exception {
        assertEquals("tooltips-dlp8:tooltip_config", listener.getFabricId().toString());
        Path packA = write(gameDir, "resourcepacks/A.zip/assets/tooltips-dlp8/abc.jsonc",
                "{\n  // line comment\n  \"minecraft:stone\": \"from A\", /* block\n comment */\n  \"minecraft:dirt\": [\"not text\"]\n}");
        // B lies under resourcepacks but is not passed to the reload, so it may only appear as
        // detected, not as active.
        write(gameDir, "resourcepacks/B/assets/tooltips-dlp8/b.jsonc", "{\"minecraft:stone\": \"from the inactive pack\"}");
        // broken.jsonc sits beside c.jsonc in C, and the reload must still load c.jsonc.
        write(gameDir, "resources/resourcepack/group/C/assets/tooltips-dlp8/c.jsonc", "{\"minecraft:stone\": \"from C\", \"#minecraft:logs\": \"log\"}");
        write(gameDir, "resources/resourcepack/group/C/assets/tooltips-dlp8/broken.jsonc", "{\"minecraft:stone\": ");
        // Pack detection on disk follows user.dir. Pointing it at a missing 'empty' folder later
        // leaves no pack detected.
        System.setProperty("user.dir", gameDir.toString());

        // Packs go in the order A then C, and the stone lines join with #n in that order, giving
        // 'from A#nfrom C'.
        listener.method_14491(new class_3300(List.of(packA, gameDir.resolve("resources/resourcepack/group/C"))));

        TooltipConfig config = TooltipConfig.getInstance();
        assertEquals("from A#nfrom C", config.getTooltip("minecraft:stone"));
        // An array value is no text, so dirt gets no tooltip.
        assertNull(config.getTooltip("minecraft:dirt"));
        assertEquals(List.of("A.zip", "C"), config.getLoadedResourcePacks());

        List<String> reload = run("tooltips reload");
        assertEquals("§a[Tooltips DLP8] Configuration reloaded successfully!", reload.get(0));
        // The two tooltips are stone and the #minecraft:logs tag. Neither dirt's array nor B's
        // copy of stone is counted.
        assertEquals(List.of("§7Loaded 2 tooltips from 2 active resource packs", "§aActive resource packs with tooltips:",
                "§7  • §fA.zip", "§7  • §fC", "§eDetected resource packs with tooltips (not active):", "§7  • §eB"),
                reload.subList(1, reload.size()));
        List<String> help = run("tooltips help");
        assertTrue(help.containsAll(List.of("§e/tooltips reload §7- Reload the configuration", "§7  • Loaded tooltips: §f2",
                "§7  • Active resource packs: §f2", "§7  • Detected resource packs: §f1", "§7  • §fA.zip", "§7  • §eB",
                "§7  • Path: §fassets/tooltips-dlp8/*.jsonc")), help.toString());

        System.setProperty("user.dir", gameDir.resolve("empty").toString());
        // Index 2 skips the success line and the count line.
        assertEquals("§eNo resource packs with tooltips found", run("tooltips reload").get(2));
    }

    @Test
    void unknownOrIncompleteCommandsAreErrors() {
        // Both an unknown word and the bare root fail, because the root literal has no command of
        // its own.
        assertThrows(CommandSyntaxException.class, () -> run("tooltips nope"));
        assertThrows(CommandSyntaxException.class, () -> run("tooltips"));
    }
}
