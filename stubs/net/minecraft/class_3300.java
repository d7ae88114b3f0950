// Stand-in for Minecraft's resource manager (class_3300): serves assets/<namespace>/<path> from the
// active packs, folders or zips, the last active pack that has the file winning.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class class_3300 {
    private final List<Path> activePacks;

    public class_3300(List<Path> activePacks) {
        this.activePacks = activePacks;
    }

    /**
     * Minecraft opens a resource only when its stream is requested. This stub reads the whole file
     * during the lookup and wraps any read error in UncheckedIOException.
     */
    public Optional<class_3298> method_14486(class_2960 id) {
        String name = "assets/" + id.namespace() + "/" + id.path();
        try {
            for (int i = activePacks.size() - 1; i >= 0; i--) {
                Path pack = activePacks.get(i);
                if (Files.isDirectory(pack)) {
                    if (Files.isRegularFile(pack.resolve(name))) {
                        return Optional.of(new class_3298(Files.readAllBytes(pack.resolve(name))));
                    }
                } else {
                    try (ZipFile zip = new ZipFile(pack.toFile())) {
                        ZipEntry entry = zip.getEntry(name);
                        if (entry != null) {
                            return Optional.of(new class_3298(zip.getInputStream(entry).readAllBytes()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Optional.empty();
    }
}
