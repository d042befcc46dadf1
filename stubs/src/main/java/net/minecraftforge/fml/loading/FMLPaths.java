// Stand-in for Forge's FMLPaths: the game directory, set by the launcher from --gameDir.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of(".");

    public static void loadAbsolutePaths(Path gameDir) { GAMEDIR.path = gameDir.toAbsolutePath().normalize(); }

    public Path get() { return path; }
}
