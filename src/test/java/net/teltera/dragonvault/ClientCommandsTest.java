/*
 * Drives the client's /dvault commands (local, folder, import, upload) and the server pushing
 * files to the client, by typing lines into a GameCase game and checking the printed text, the
 * vault files and the spawned entities. Each test calls start() first, because run() needs the
 * game it creates. A later start() with config lines restarts the game with those settings. After
 * the refusal tests, the test checks that the held crystal stayed empty or that no upload folder
 * was made.
 */
package net.teltera.dragonvault;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Jobs 15 to 19: the client's /dvault commands and the files crossing the channel. */
class ClientCommandsTest extends GameCase {

    @Test
    void localListsTheFilesClickableToImport() throws Exception {
        start();
        // When the vault folder is empty, local prints a hint instead of a list.
        assertHas(run("/dvault local"), "  (empty \u2014 capture a dragon");
        write("amber.nbt", dragon());
        write("old rex.nbt", dragon());
        // Entries drop the .nbt ending. A name with a space is quoted in its click command so that
        // the name parses as one argument.
        assertHas(run("/dvault local"), "Your local vault (" + vault("") + "):", "  amber   [click: /dvault import amber]",
                "  old rex   [click: /dvault import \"old rex\"]");
    }

    @Test
    void folderOpensTheLocalFolder() throws Exception {
        start();
        // assertEquals compares the whole output, so folder must print only the [open] line with
        // the vault path.
        assertEquals("[open] " + vault("") + "\n", run("/dvault folder"));
    }

    @Test
    void importLoadsALocalFileIntoTheHeldCrystal() throws Exception {
        start();
        write("rex.nbt", dragon("Rex"));
        // Without op, the bind request is downgraded. The file still loads, but as untamed, which
        // the useon below confirms.
        assertHas(run("give dragonvault:summoning_crystal", "/dvault import rex bind"), "Loading rex.nbt into your crystal...",
                "Bonded imports aren't allowed here - imported as untamed instead.", "Loaded Rex into the crystal - right-click the ground");
        assertHas(run("useon 0 63 0"), "Rex emerges untamed");
        // No new crystal is given: the first useon emptied the held one, so it can be loaded
        // again. Naming the file with its .nbt ending reaches the same rex.nbt.
        assertHas(run("op 2", "/dvault import rex.nbt bind"), "Loaded Rex into the crystal (bonded)");
        assertHas(run("useon 0 63 0"), "Rex emerges and bonds to you.");
        // One entity comes from each useon.
        assertEquals(2, entities().size());
    }

    @Test
    void importRefusals() throws Exception {
        start();
        // Besides the refused files, rex.nbt gives the import something valid to fail on before a
        // crystal is held.
        writeRefusedFiles();
        CompoundTag alien = new CompoundTag();
        alien.m_128359_("id", "othermod:thing");
        write("alien.nbt", alien);
        // 900 KB is 900 × 1024 = 921600 bytes, so this file is one byte over the limit named in
        // the message below.
        Files.write(vault("huge.nbt"), new byte[921601]);

        // No crystal is held yet, so even the valid rex file is refused.
        assertHas(run("/dvault import rex"), "Hold an empty crystal first");
        run("give dragonvault:summoning_crystal");
        // VaultCommandTest shows that resolveFile also rejects "a..b".
        assertHas(run("/dvault import \"a..b\""), "Bad file name.");
        assertHas(run("/dvault import ghost"), "No such local file: ghost.nbt");
        assertHas(run("/dvault import huge"), "File too large to send (900 KB).");
        assertHas(run("/dvault import junk"), "That isn't a valid NBT file.");
        assertHas(run("/dvault import noid"), "That NBT has no entity id.");
        assertHas(run("/dvault import alien"), "Unknown entity othermod:thing - is its mod installed here?");
        // After the channels list reached through game.player is emptied, the import reports that
        // the server lacks the mod.
        game.player.f_8906_.f_9742_.channels.clear();
        assertHas(run("/dvault import rex"), "This server doesn't have Dragon Vault installed.");
        new Minecraft(game.client.f_91074_, null);
        assertHas(run("/dvault import rex"), "Not connected.");
        // None of the refusals above left data in the held crystal.
        assertFalse(CaptureCrystalItem.isFilled(held()));

        start("allowImport = false");
        assertHas(run("give dragonvault:summoning_crystal", "/dvault import rex"), "Importing dragons is disabled on this server.");
        // The 8 KB limit is only reached once op 1 passes the permission check. big.nbt is 9 KB,
        // so it is then refused for size.
        start("importPermissionLevel = 1", "maxUploadKB = 8");
        assertHas(run("give dragonvault:summoning_crystal", "/dvault import rex"), "You don't have permission to import dragons here.");
        assertHas(run("op 1", "/dvault import big"), "File too large (limit 8 KB).");
        assertFalse(CaptureCrystalItem.isFilled(held()));
    }

    @Test
    void uploadStoresAndThePrintedCommandsSummon() throws Exception {
        start("commandName = \"\"");
        write("rex.nbt", dragon("Rex"));
        String out = run("/dvault upload rex");
        // The upload lands under uploads/dev/ in the vault folder and keeps the stem rex.
        assertTrue(Files.exists(vault("uploads/dev/rex.nbt")));
        // The reply ends with a command after the em dash. after() pulls it out, and running it
        // must summon Rex, which shows the printed text is a working command.
        assertHas(run(after(out, "Uploaded as uploads/dev/rex \u2014 (.*)")), "Rex summoned untamed");
        // The server list also shows the uploaded file with a click command, and that command
        // summons Rex as well.
        assertHas(run(after(run("/dragonvault list"), "  uploads/dev/rex   \\[click: (.*)]")), "Rex summoned untamed");
        assertHas(run("/dvault upload rex summon"), "Rex summoned untamed \u2014 go tame it.");
        assertHas(run("/dvault upload rex bind"), "Rex summoned and bonded to you.");
        // Four entities: two from the printed commands, one from summon and one from bind.
        assertEquals(4, entities().size());
    }

    /**
     * Returns group 1 of the first match. When nothing matches, the test fails and the message
     * shows the regex and the searched text.
     */
    private static String after(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(m.find(), () -> regex + " in:\n" + text);
        return m.group(1);
    }

    @Test
    void uploadRefusals() throws Exception {
        start("summonPermissionLevel = 1", "maxUploadKB = 8");
        writeRefusedFiles();
        // summonPermissionLevel is the setting that gates uploads.
        assertHas(run("/dvault upload rex"), "You don't have permission to upload vault files.");
        assertHas(run("op 1", "/dvault upload big"), "File too large (limit 8 KB).");
        assertHas(run("/dvault upload junk"), "That isn't a valid NBT file.");
        assertHas(run("/dvault upload noid"), "That NBT has no entity id.");
        start("allowClientUploads = false");
        assertHas(run("/dvault upload rex"), "This server doesn't accept uploaded vault files.");
        // None of the refusals, including the one after op 1, created the uploads folder.
        assertFalse(Files.exists(vault("uploads")));
    }

    @Test
    void pushedFilesAreSavedOnceThenNumbered() throws Exception {
        start();
        ServerPlayer player = game.player;
        String out = output(() -> {
            // Four one-byte files, all named Rex.nbt, with contents 1, 1, 2, 3. Every send returns
            // true, including the repeat of content 1.
            for (byte b : new byte[] {1, 1, 2, 3}) assertTrue(VaultNet.sendFileToClient(player, "Rex.nbt", new byte[] {b}));
        });
        assertHas(out, "[chat] Saved to your PC: " + vault("rex.nbt"));
        // The name is stored lower-cased, and the first file keeps the plain name.
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(vault("rex.nbt")));
        assertArrayEquals(new byte[] {2}, Files.readAllBytes(vault("rex_2.nbt")));
        assertArrayEquals(new byte[] {3}, Files.readAllBytes(vault("rex_3.nbt")));
        // Only the two different contents took numbers (_2 and _3). The identical repeat was not
        // saved again, so no _4 exists.
        assertFalse(Files.exists(vault("rex_4.nbt")));

        player.f_8906_.f_9742_.remote().channels.clear();
        // Once the channels reached through remote() are cleared, sending reports false.
        assertFalse(VaultNet.sendFileToClient(player, "Rex.nbt", new byte[] {4}));
    }
}
