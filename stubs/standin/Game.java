// The stand-in game: calls the mod's entrypoints, registers its client commands, reloads the
// client resources over the active packs, then reads standard input: a line starting with / is a
// chat command, any other line ITEM_ID [#TAG ...] shows the tooltip of a stack of that item in
// those tags.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_6862;
import net.minecraft.class_7923;

public final class Game {
    /** Runs the game with --gameDir DIR and --resourcePacks PACK,PACK (paths in the game folder). */
    public static void run(String[] args, JsonObject mod) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        Path gameDir = Path.of(options.getOrDefault("--gameDir", ".")).toAbsolutePath().normalize();
        System.setProperty("user.dir", gameDir.toString());

        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }

        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) {
            // Fabric API hands each callback a command registry access, but this game passes null.
            callback.register(dispatcher, null);
        }
        List<Path> packs = new ArrayList<>();
        for (String pack : options.getOrDefault("--resourcePacks", "").split(",")) {
            if (!pack.isBlank()) {
                packs.add(gameDir.resolve(pack));
            }
        }
        class_3300 manager = new class_3300(packs);
        // Only the listed packs are active here, whereas Minecraft always includes its own vanilla
        // resources.
        for (SimpleSynchronousResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14188).listeners()) {
            listener.method_14491(manager);
        }

        FabricClientCommandSource chat = new FabricClientCommandSource() {
            @Override
            public void sendFeedback(class_2561 message) {
                System.out.println(message);
            }

            @Override
            public void sendError(class_2561 message) {
                System.out.println("Error: " + message);
            }
        };
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                if (line.startsWith("/")) {
                    dispatcher.execute(line.substring(1), chat);
                } else if (!words[0].isEmpty()) {
                    // Unlike Minecraft, whose item registry is fixed once the game has started,
                    // any unknown id registers a new item here. Tags come from the input line, not
                    // from data packs.
                    class_1792 item = class_7923.field_41178.getOrRegister(class_2960.method_60654(words[0]), class_1792::new);
                    Set<class_6862<class_1792>> tags = new HashSet<>();
                    for (int i = 1; i < words.length; i++) {
                        tags.add(class_6862.method_40092(class_7923.field_41178.method_46765(), class_2960.method_60654(words[i].replaceFirst("^#", ""))));
                    }
                    new class_1799(item, tags).getTooltip().forEach(System.out::println);
                }
            } catch (CommandSyntaxException | IllegalArgumentException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
    }
}
