// Stand-in for FML's game paths: the config folder under the game dir that the host sets.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static volatile Path gameDir;

    /** Sets the game dir and creates its config folder. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
        try {
            Files.createDirectories(CONFIGDIR.get());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path get() {
        return gameDir.resolve("config");
    }
}
