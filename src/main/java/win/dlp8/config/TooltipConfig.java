package win.dlp8.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration manager for item tooltips loaded through ResourceManager
 * Supports loading from resourcepacks
 */
public class TooltipConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("tooltips-dlp8");
    private static TooltipConfig instance;
    private Map<String, String> tooltips = new HashMap<>();
    private List<String> loadedResourcePacks = new ArrayList<>(); // Track active packs with tooltips
    private List<String> detectedResourcePacks = new ArrayList<>(); // Track non-active packs with tooltips
    private class_3300 resourceManager;

    private TooltipConfig() {
        // Use loadFromResourceManager to load tooltips
    }

    public static TooltipConfig getInstance() {
        // The instance is created lazily on first call, and every caller shares it afterwards.
        if (instance == null) {
            instance = new TooltipConfig();
        }
        return instance;
    }

    /**
     * Load tooltips using ResourceManager
     */
    public void loadFromResourceManager(class_3300 manager) {
        this.resourceManager = manager;
        loadConfig();
    }

    /**
     * Manually load tooltips from ResourceManager
     */
    public void loadConfig() {
        // All three collections are cleared first. Otherwise a reload would append each value
        // again to existing keys through the "#n" join and list packs twice.
        tooltips.clear();
        loadedResourcePacks.clear();
        detectedResourcePacks.clear();

        LOGGER.info("[Tooltips DLP8] Starting tooltip loading...");

        loadFromResourceManager();

        // Always detect resource packs with tooltips for warnings
        detectNonActiveResourcePacks();

        LOGGER.info("[Tooltips DLP8] Successfully loaded {} total tooltips from {} active resource packs",
                tooltips.size(), loadedResourcePacks.size());

        // Log detected resource packs if any
        if (!detectedResourcePacks.isEmpty()) {
            LOGGER.info("[Tooltips DLP8] Detected {} resource packs with tooltips (not active): {}",
                       detectedResourcePacks.size(), String.join(", ", detectedResourcePacks));
        }
    }

    /**
     * Load tooltips from ResourceManager by scanning filesystem for known .jsonc files
     */
    private void loadFromResourceManager() {
        // If loadConfig runs before a manager is set, this returns early. The tooltips stay empty
        // and detection still runs.
        if (resourceManager == null) {
            return;
        }

        try {
            LOGGER.info("[Tooltips DLP8] Loading tooltips from active resource packs...");

            // Scan filesystem for .jsonc files in tooltips-dlp8 folders
            List<String> knownJsoncFiles = scanForKnownJsoncFiles();
            LOGGER.info("[Tooltips DLP8] Found {} .jsonc files in filesystem: {}", knownJsoncFiles.size(), knownJsoncFiles);

            // Test each known .jsonc file to see if it's actually active
            for (String fileName : knownJsoncFiles) {
                // The identifier is built from the bare file name with no folder. It only matches
                // files placed directly in assets/tooltips-dlp8.
                String identifierStr = "tooltips-dlp8:" + fileName;

                try {
                    // Resolve as an Identifier
                    class_2960 identifier = class_2960.method_60654(identifierStr);

                    // The lookup is done twice, once to test and once to fetch. Both calls use the
                    // same identifier.
                    if (resourceManager.method_14486(identifier).isPresent()) {
                        LOGGER.info("[Tooltips DLP8] FOUND active resource: {}", fileName);

                        // Get the resource
                        class_3298 resource = resourceManager.method_14486(identifier).get();
                        loadTooltipFromResource(identifier, resource);
                    } else {
                        LOGGER.info("[Tooltips DLP8] NOT FOUND (not active): {}", fileName);
                    }

                } catch (Exception e) {
                    LOGGER.info("[Tooltips DLP8] ERROR testing {}: {}", fileName, e.getMessage());
                }
            }

        } catch (Exception e) {
            LOGGER.error("[Tooltips DLP8] Failed to load tooltips from ResourceManager: {}", e.getMessage());
        }
    }

    /**
     * Scan filesystem for all .jsonc files in tooltips-dlp8 folders
     */
    private List<String> scanForKnownJsoncFiles() {
        List<String> jsoncFiles = new ArrayList<>();

        try {
            String minecraftDir = System.getProperty("user.dir");

            if (minecraftDir.contains("PrismLauncher")) {
                minecraftDir = "C:\\Users\\player\\AppData\\Roaming\\PrismLauncher\\instances\\SpEx - MC Civ Experiment\\minecraft";
            }

            // Scan resourcepacks directory for .jsonc files
            LOGGER.info("[Tooltips DLP8] Scanning resourcepacks directory...");
            scanDirectoryForJsoncFiles(Path.of(minecraftDir, "resourcepacks"), jsoncFiles);

            // Scan resources/resourcepack directory for .jsonc files
            LOGGER.info("[Tooltips DLP8] Scanning resources/resourcepack directory...");
            scanDirectoryForJsoncFiles(Path.of(minecraftDir, "resources", "resourcepack"), jsoncFiles);

        } catch (Exception e) {
            LOGGER.error("[Tooltips DLP8] Failed to scan for known .jsonc files", e);
        }

        return jsoncFiles;
    }

    /**
     * Scan a directory for .jsonc files in tooltips-dlp8 folders
     */
    private void scanDirectoryForJsoncFiles(Path directory, List<String> jsoncFiles) {
        if (!Files.exists(directory)) {
            return;
        }

        try (Stream<Path> stream = Files.list(directory)) {
            stream.forEach(path -> {
                if (path.toString().endsWith(".zip")) {
                    // Scan inside zip file
                    scanZipForJsoncFiles(path, jsoncFiles);
                } else if (Files.isDirectory(path)) {
                    // Scan directory if it's in resources/resourcepack (recursive),
                    // otherwise use targeted scan (non-recursive)
                    if (directory.toString().contains("resources" + File.separator + "resourcepack")) {
                        scanDirectoryRecursively(path, jsoncFiles);
                    } else {
                        scanFolderForJsoncFiles(path, jsoncFiles);
                    }
                }
            });
        } catch (Exception e) {
            LOGGER.debug("[Tooltips DLP8] Failed to scan directory {}: {}", directory, e.getMessage());
        }
    }

    /**
     * Scan a directory recursively for .jsonc files in tooltips-dlp8 folders
     * Used for resources/resourcepack folder which contains multiple resource packs
     */
    private void scanDirectoryRecursively(Path directory, List<String> jsoncFiles) {
        if (!Files.exists(directory)) {
            return;
        }

        // Files.walk also yields the starting directory itself, so that directory gets the same
        // tooltips-dlp8 check as every subfolder beneath it.
        try (Stream<Path> stream = Files.walk(directory)) {
            stream.forEach(path -> {
                if (path.toString().endsWith(".zip")) {
                    // Scan inside zip file
                    scanZipForJsoncFiles(path, jsoncFiles);
                } else if (Files.isDirectory(path)) {
                    // Scan directory for tooltips-dlp8 folders
                    scanFolderForJsoncFiles(path, jsoncFiles);
                }
            });
        } catch (Exception e) {
            LOGGER.debug("[Tooltips DLP8] Failed to scan directory recursively {}: {}", directory, e.getMessage());
        }
    }

    /**
     * Scan a zip file for .jsonc files in assets/tooltips-dlp8/
     */
    private void scanZipForJsoncFiles(Path zipPath, List<String> jsoncFiles) {
        try (ZipFile zipFile = new ZipFile(zipPath.toFile())) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();

                // Check if this is a .jsonc file in the tooltips-dlp8 directory
                // Accept both / and \ as path separators
                if (entryName.endsWith(".jsonc") &&
                    (entryName.startsWith("assets/tooltips-dlp8/") ||
                     entryName.startsWith("assets\\tooltips-dlp8\\"))) {
                    // Only the bare file name is kept, so equally named files in different packs
                    // collapse into one entry. Each name is then resolved once under the
                    // tooltips-dlp8 namespace.
                    String fileName = Path.of(entryName).getFileName().toString();
                    if (!jsoncFiles.contains(fileName)) {
                        jsoncFiles.add(fileName);
                    }
                }
            }

        } catch (Exception e) {
            // Silently ignore zip scan errors (file might be corrupt or not a zip)
        }
    }

    /**
     * Scan an extracted folder for .jsonc files in assets/tooltips-dlp8/
     */
    private void scanFolderForJsoncFiles(Path folderPath, List<String> jsoncFiles) {
        Path tooltipsDir = folderPath.resolve("assets").resolve("tooltips-dlp8");

        if (!Files.exists(tooltipsDir) || !Files.isDirectory(tooltipsDir)) {
            return;
        }

        try (Stream<Path> stream = Files.list(tooltipsDir)) {
            stream.filter(path -> path.toString().endsWith(".jsonc"))
                  .forEach(path -> {
                      String fileName = path.getFileName().toString();
                      if (!jsoncFiles.contains(fileName)) {
                          jsoncFiles.add(fileName);
                      }
                  });
        } catch (Exception e) {
            // Silently ignore directory scan errors
        }
    }

    /**
     * Load a single tooltip file from ResourceManager
     */
    private void loadTooltipFromResource(class_2960 identifier, class_3298 resource) {
        try (InputStream inputStream = resource.method_14482()) {
            // Bytes are decoded with the platform default charset.
            String content = new String(inputStream.readAllBytes());

            JsonObject json = JsoncParser.parseJsonc(content);

            // Extract resource pack name from resource pack file matching the identifier
            String fileName = identifier.method_12832();
            // The pack name is the first container holding a file of that name. The resourcepacks
            // folder is searched before resources/resourcepack. With duplicate file names,
            // tooltips may be credited to the wrong pack.
            String packName = extractResourcePackNameFromFile(fileName);
            if (!loadedResourcePacks.contains(packName)) {
                loadedResourcePacks.add(packName);
            }

            loadTooltipsFromJson(json, packName);

        } catch (Exception e) {
            LOGGER.error("[Tooltips DLP8] Failed to load tooltips from {}: {}", identifier, e.getMessage());
        }
    }

    /**
     * Extract resource pack name from the actual file that matches the identifier
     * Searches resourcepacks folder to find the correct file with tooltips-dlp8 folder
     *
     * @param fileName The .jsonc file name (e.g., "advanced_anvils_zips.jsonc")
     * @return The name of the resource pack that contains the file
     */
    private String extractResourcePackNameFromFile(String fileName) {
        try {
            // Get the Minecraft directory
            String minecraftDir = System.getProperty("user.dir");

            // Fallback for PrismLauncher
            if (minecraftDir.contains("PrismLauncher")) {
                minecraftDir = "C:\\Users\\player\\AppData\\Roaming\\PrismLauncher\\instances\\SpEx - MC Civ Experiment\\minecraft";
            }

            // Search resourcepacks folder
            String packName = searchForFileInDirectory(Path.of(minecraftDir, "resourcepacks"), fileName);
            if (packName != null) {
                return packName;
            }

            // Search resources/resourcepack folder
            packName = searchForFileInDirectory(Path.of(minecraftDir, "resources", "resourcepack"), fileName);
            if (packName != null) {
                return packName;
            }

        } catch (Exception e) {
            LOGGER.debug("[Tooltips DLP8] Failed to extract pack name for {}: {}", fileName, e.getMessage());
        }

        // Fallback if we couldn't find the specific pack
        return "Active Resource Pack (" + fileName + ")";
    }

    /**
     * Search for a file in a directory
     *
     * @param directory The directory to search (could be immediate directory or recursive)
     * @param fileName The .jsonc file name to find
     * @return The name of the container (zip or folder) that has the file, or null if not found
     */
    private String searchForFileInDirectory(Path directory, String fileName) {
        if (!Files.exists(directory)) {
            return null;
        }

        // Check if this is resources/resourcepack (recursive) or normal resourcepacks (immediate)
        if (directory.toString().contains("resources" + File.separator + "resourcepack")) {
            return searchForFileRecursively(directory, fileName);
        } else {
            return searchForFileInImmediateDirectory(directory, fileName);
        }
    }

    /**
     * Search for a file in immediate directory contents only (non-recursive)
     */
    private String searchForFileInImmediateDirectory(Path directory, String fileName) {
        try (Stream<Path> stream = Files.list(directory)) {
            // The listing is collected first so the loop can return on the first match. Order
            // follows the directory listing.
            for (Path path : stream.toList()) {
                if (path.toString().endsWith(".zip")) {
                    // Check inside zip file
                    if (checkZipContainsFile(path, fileName)) {
                        return path.getFileName().toString(); // Return zip name
                    }
                } else if (Files.isDirectory(path)) {
                    // Check extracted folder
                    if (checkFolderContainsFile(path, fileName)) {
                        return path.getFileName().toString(); // Return folder name
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.debug("[Tooltips DLP8] Failed to search directory {}: {}", directory, e.getMessage());
        }

        return null;
    }

    /**
     * Search for a file recursively in directory and subdirectories
     */
    private String searchForFileRecursively(Path directory, String fileName) {
        try (Stream<Path> stream = Files.walk(directory)) {
            // The first match in walk order wins, so a zip or folder nearer the top may be named
            // before a nested one.
            for (Path path : stream.toList()) {
                if (path.toString().endsWith(".zip")) {
                    // Check inside zip file
                    if (checkZipContainsFile(path, fileName)) {
                        return path.getFileName().toString(); // Return zip name
                    }
                } else if (Files.isDirectory(path)) {
                    // Check extracted folder
                    if (checkFolderContainsFile(path, fileName)) {
                        return path.getFileName().toString(); // Return folder name
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.debug("[Tooltips DLP8] Failed to search directory recursively {}: {}", directory, e.getMessage());
        }

        return null;
    }

    /**
     * Check if a zip file contains the specified .jsonc file in tooltips-dlp8 folder
     */
    private boolean checkZipContainsFile(Path zipPath, String fileName) {
        try (ZipFile zipFile = new ZipFile(zipPath.toFile())) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();

                // Check if this entry matches our target file in tooltips-dlp8 folder
                if ((entryName.endsWith("/" + fileName) || entryName.endsWith("\\" + fileName)) &&
                    (entryName.startsWith("assets/tooltips-dlp8/") ||
                     entryName.startsWith("assets\\tooltips-dlp8\\"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Silently ignore zip read errors
        }

        return false;
    }

    /**
     * Check if an extracted folder contains the specified .jsonc file in tooltips-dlp8 folder
     */
    private boolean checkFolderContainsFile(Path folderPath, String fileName) {
        // Only the file directly inside assets/tooltips-dlp8 counts. Nested subfolders are not
        // checked here.
        Path tooltipsDir = folderPath.resolve("assets").resolve("tooltips-dlp8");
        Path targetFile = tooltipsDir.resolve(fileName);

        return Files.exists(targetFile);
    }

    /**
     * Scans the resource pack directories for resource packs with tooltips-dlp8 folders
     * Detects resource packs that exist but are NOT currently loaded/active
     */
    private void detectNonActiveResourcePacks() {
        try {
            // Get the Minecraft directory
            String minecraftDir = System.getProperty("user.dir");

            // Fallback for PrismLauncher
            if (minecraftDir.contains("PrismLauncher")) {
                minecraftDir = "C:\\Users\\player\\AppData\\Roaming\\PrismLauncher\\instances\\SpEx - MC Civ Experiment\\minecraft";
            }

            // Scan both resource pack folders
            detectNonActiveResourcePacksWithTooltips(Path.of(minecraftDir, "resourcepacks"));
            detectNonActiveResourcePacksWithTooltips(Path.of(minecraftDir, "resources", "resourcepack"));

        } catch (Exception e) {
            LOGGER.error("[Tooltips DLP8] Failed to scan non-active resource packs", e);
        }
    }

    /**
     * Checks for resource packs with .jsonc files in tooltips-dlp8 folders that are NOT currently loaded
     */
    private void detectNonActiveResourcePacksWithTooltips(Path resourcePacksDir) {
        if (!Files.exists(resourcePacksDir)) {
            return;
        }

        // Check if this is resources/resourcepack (recursive) or normal resourcepacks (immediate)
        if (resourcePacksDir.toString().contains("resources" + File.separator + "resourcepack")) {
            detectNonActiveResourcePacksRecursively(resourcePacksDir);
        } else {
            detectNonActiveResourcePacksInImmediateDirectory(resourcePacksDir);
        }
    }

    /**
     * Detect non-active resource packs in immediate directory contents only
     */
    private void detectNonActiveResourcePacksInImmediateDirectory(Path resourcePacksDir) {
        try (Stream<Path> stream = Files.list(resourcePacksDir)) {
            stream.forEach(path -> {
                // The name is computed for every entry, including plain files that are later
                // ignored.
                String packName = getResourcePackName(path);
                boolean hasTooltips = false;

                // Check if this resource pack has tooltips-dlp8 folder
                if (path.toString().endsWith(".zip")) {
                    hasTooltips = checkZipForTooltips(path);
                } else if (Files.isDirectory(path)) {
                    hasTooltips = checkFolderForTooltips(path);
                }

                // Packs are reported unless they are among the loaded ones, which are recorded
                // under their file name (a zip with .zip). This depends on loadConfig running
                // detection after loading.
                if (hasTooltips) {
                    boolean isAlreadyLoaded = loadedResourcePacks.contains(path.getFileName().toString());
                    if (!isAlreadyLoaded) {
                        detectedResourcePacks.add(packName);
                    }
                }
            });
        } catch (Exception e) {
            LOGGER.debug("[Tooltips DLP8] Failed to detect non-active resource packs with tooltips in {}: {}", resourcePacksDir, e.getMessage());
        }
    }

    /**
     * Detect non-active resource packs recursively in directory and subdirectories
     */
    private void detectNonActiveResourcePacksRecursively(Path resourcePacksDir) {
        try (Stream<Path> stream = Files.walk(resourcePacksDir)) {
            stream.forEach(path -> {
                // Walking visits every nested folder. A pack folder and its ancestors can both be
                // tested, and each is listed under its own name.
                if (path.toString().endsWith(".zip") || Files.isDirectory(path)) {
                    String packName = getResourcePackName(path);
                    boolean hasTooltips = false;

                    if (path.toString().endsWith(".zip")) {
                        hasTooltips = checkZipForTooltips(path);
                    } else if (Files.isDirectory(path)) {
                        hasTooltips = checkFolderForTooltips(path);
                    }

                    if (hasTooltips) {
                        boolean isAlreadyLoaded = loadedResourcePacks.contains(path.getFileName().toString());
                        if (!isAlreadyLoaded) {
                            detectedResourcePacks.add(packName);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LOGGER.debug("[Tooltips DLP8] Failed to detect non-active resource packs with tooltips recursively in {}: {}", resourcePacksDir, e.getMessage());
        }
    }

    /**
     * Extract resource pack name from path
     */
    private String getResourcePackName(Path path) {
        String fileName = path.getFileName().toString();
        if (fileName.endsWith(".zip")) {
            // This strips the four-character ".zip" suffix. For example, "pack.zip" becomes
            // "pack".
            return fileName.substring(0, fileName.length() - 4); // Remove .zip extension
        }
        return fileName;
    }

    /**
     * Check if a zip file contains tooltips-dlp8 with .jsonc files
     */
    private boolean checkZipForTooltips(Path zipPath) {
        try (ZipFile zipFile = new ZipFile(zipPath.toFile())) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();

                // Check if this entry is in the tooltips-dlp8 directory and is a .jsonc file
                if (entryName.endsWith(".jsonc") &&
                    (entryName.startsWith("assets/tooltips-dlp8/") ||
                     entryName.startsWith("assets\\tooltips-dlp8\\"))) {
                    return true; // Found at least one .jsonc file in tooltips-dlp8
                }
            }
        } catch (Exception e) {
            // Silently ignore zip read errors
        }

        return false;
    }

    /**
     * Check if an extracted folder contains tooltips-dlp8 with .jsonc files
     */
    private boolean checkFolderForTooltips(Path folderPath) {
        Path tooltipsDir = folderPath.resolve("assets").resolve("tooltips-dlp8");

        if (!Files.exists(tooltipsDir) || !Files.isDirectory(tooltipsDir)) {
            return false;
        }

        // Check if there's at least one .jsonc file
        try (Stream<Path> stream = Files.list(tooltipsDir)) {
            // At least one .jsonc file directly in tooltips-dlp8 is required. A folder that is
            // present but empty reports false.
            return stream.anyMatch(path -> path.toString().endsWith(".jsonc"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Load tooltips from parsed JSON object
     */
    private void loadTooltipsFromJson(JsonObject json, String packName) {
        int tooltipsLoaded = 0;

        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String key = entry.getKey();
            // Skip comment keys starting with // and non-primitive values
            if (!key.startsWith("//") && entry.getValue().isJsonPrimitive()) {
                String value = entry.getValue().getAsString();
                // Check if we already have a tooltip for this item
                if (tooltips.containsKey(key)) {
                    // Combine with existing tooltip using #n separator
                    String existingTooltip = tooltips.get(key);
                    // Several files may define the same key. Their values are joined in the order
                    // the files were scanned. For example, "a" followed by "b" gives "a#nb".
                    tooltips.put(key, existingTooltip + "#n" + value);
                } else {
                    // Add new tooltip
                    tooltips.put(key, value);
                }
                // The count includes keys merged into an existing tooltip, so it can exceed the
                // number of new keys added.
                tooltipsLoaded++;
            }
        }

        LOGGER.info("[Tooltips DLP8] Loaded {} tooltips from: {}", tooltipsLoaded, packName);
    }

    /**
     * Gets the tooltip for a specific item ID
     * @param itemId The item ID (e.g., "minecraft:diamond")
     * @return The configured tooltip or null if none exists
     */
    public String getTooltip(String itemId) {
        return tooltips.get(itemId);
    }

    /**
     * Gets the tooltip for a specific tag
     * @param tagId The tag ID (e.g., "#minecraft:swords")
     * @return The configured tooltip or null if none exists
     */
    public String getTooltipForTag(String tagId) {
        return tooltips.get(tagId);
    }

    /**
     * Checks if a config key is a tag (starts with #)
     * @param key The config key
     * @return True if it's a tag, false if it's an item
     */
    public boolean isTagKey(String key) {
        // The caller must pass a non-null key.
        return key.startsWith("#");
    }

    /**
     * Gets all configured tooltips
     * @return Map of item IDs to tooltip strings
     */
    public Map<String, String> getAllTooltips() {
        // This returns a copy, so callers cannot change the loaded tooltips through it.
        return new HashMap<>(tooltips);
    }

    /**
     * Gets all resource packs that were actually loaded and have tooltips active
     * @return List of resource pack names that are currently active
     */
    public List<String> getLoadedResourcePacks() {
        // This returns a copy of the list.
        return new ArrayList<>(loadedResourcePacks);
    }

    /**
     * Gets resource packs with tooltip files that were detected as not active
     * @return List of resource pack names that contain tooltip files
     */
    public List<String> getDetectedResourcePacks() {
        // This returns a copy.
        return new ArrayList<>(detectedResourcePacks);
    }

    /**
     * Gets the total number of configured tooltips
     * @return Number of tooltips
     */
    public int getTooltipCount() {
        return tooltips.size();
    }

    /**
     * Reloads the configuration
     */
    public void reload() {
        // A reload reuses the last manager given to loadFromResourceManager.
        loadConfig();
    }
}
