package net.teltera.dragonvault;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** A game in a temporary game dir, started and played through the launcher as a player would. */
abstract class GameCase {
    @TempDir
    Path dir;
    Main game;

    /** Starts a game in dir; config lines, when given, are written first as the whole [general] section. */
    void start(String... config) throws Exception {
        if (config.length > 0) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/dragonvault-common.toml"), "[general]\n" + String.join("\n", config) + "\n");
        }
        PrintStream out = System.out;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        try {
            game = new Main(dir);
        } finally {
            System.setOut(out);
        }
    }

    /** What the game printed while the action ran. */
    static String output(Runnable action) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Types the lines, in order. */
    String run(String... lines) {
        return output(() -> List.of(lines).forEach(game::run));
    }

    /** Spawns a creature in front of the player ("<id> [tamed|wild|other] [name]") and right-clicks it with a new crystal. */
    String capture(String crystal, String creature) {
        return run("give dragonvault:" + crystal, "spawn " + creature, "interact " + (entities().size() + 1));
    }

    Path vault(String file) { return dir.resolve("dragonvault").resolve(file); }
    ItemStack held() { return game.player.m_21205_(); }
    String heldFile() { return held().m_41783_().m_128469_("Vault").m_128461_("File"); }
    List<Entity> entities() { return game.server.level.getEntities(); }

    /** The NBT that creature i saves. */
    CompoundTag saved(int i) {
        CompoundTag tag = new CompoundTag();
        entities().get(i).m_20223_(tag);
        return tag;
    }

    /** A bare entity tag for a dragon, with a custom name when one is given. */
    static CompoundTag dragon(String... name) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", "bookofdragons:dragon");
        if (name.length > 0) tag.m_128359_("CustomName", "{\"text\":\"" + name[0] + "\"}");
        return tag;
    }

    Path write(String file, CompoundTag root) throws IOException {
        Path path = vault(file);
        Files.createDirectories(path.getParent());
        try (OutputStream out = Files.newOutputStream(path)) {
            NbtIo.m_128947_(root, out);
        }
        return path;
    }

    /** Writes rex.nbt (a dragon) and the files an import or upload refuses: noid.nbt, junk.nbt and big.nbt (9 KB). */
    void writeRefusedFiles() throws IOException {
        write("rex.nbt", dragon());
        write("noid.nbt", new CompoundTag());
        Files.writeString(vault("junk.nbt"), "not nbt");
        Files.write(vault("big.nbt"), new byte[9 * 1024]);
    }

    static void assertHas(String text, String... parts) {
        for (String part : parts) assertTrue(text.contains(part), () -> "expected \"" + part + "\" in:\n" + text);
    }
}
