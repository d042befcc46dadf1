/*
 * Covers the server's /dragonvault commands (summon, list, info, release, reload), tab completion,
 * and the VaultIO path helpers. Files reach the vault folder either through a crystal capture,
 * whose name heldFile() reads, or through GameCase.write. Results are checked from the command
 * output, from the NBT each entity saves (saved(i)), and from whether files exist.
 */
package net.teltera.dragonvault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import net.magister.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.TamableAnimal;

/** Jobs 9 to 14: the server's /dragonvault commands on the vault folder. */
class VaultCommandTest extends GameCase {

    @Test
    void summonSpawnsFromTheFolder() throws Exception {
        start();
        capture("vault_crystal", "bookofdragons:dragon tamed Toothless");
        // summon takes the file name without its .nbt ending.
        String stem = heldFile().replace(".nbt", "");
        assertHas(run("/dragonvault summon " + stem), "Toothless summoned untamed \u2014 go tame it.");
        // With no coordinates given, the dragon appears at (0.5, 64.0, 3.5).
        assertEquals("(0.5, 64.0, 3.5)", entities().get(0).m_20182_().toString());
        // 10 64 ~2 gives (10.5, 64.0, 2.5): x=10 is centred to 10.5, and the relative ~2 gives z
        // 2.5.
        assertHas(run("/dragonvault summon " + stem + " bind 10 64 ~2"), "Toothless summoned and bonded to you.");
        TamableAnimal bonded = (TamableAnimal) entities().get(1);
        assertTrue(bonded.m_21830_(game.player));
        assertEquals("(10.5, 64.0, 2.5)", bonded.m_20182_().toString());
        // Run from the server console, bind has no player and is refused.
        assertHas(run("server dragonvault summon " + stem + " bind"), "'bind' needs a player to bind to.");
        assertHas(run("/dragonvault summon nope"), "No such file: nope (looked in dragonvault/)");
    }

    @Test
    void summonStripsKeysByModeAndConfig() throws Exception {
        start();
        UUID id = UUID.randomUUID();
        CompoundTag tag = dragon("Rex");
        // Extra keys, with the CustomName from dragon("Rex"), let the assertions below see what
        // each summon mode keeps.
        tag.m_128362_("UUID", id);
        tag.m_128405_("Command", 1);
        tag.m_128405_("AffectionMap", 1);
        tag.m_128405_("Foo", 1);
        tag.m_128365_("HandItems", new ListTag());
        write("rex.nbt", tag);
        run("/dragonvault summon rex", "/dragonvault summon rex bind");
        CompoundTag untamed = saved(0), bonded = saved(1);
        // The summoned creature gets a new UUID instead of the one in the file.
        assertNotEquals(id, untamed.getUUID("UUID"));
        // An untamed summon drops Command, AffectionMap and HandItems, but keeps the unlisted Foo
        // and the name.
        assertKeys(untamed, false, "Command", "AffectionMap", "HandItems");
        assertKeys(untamed, true, "Foo", "CustomName");
        // A bonded summon keeps Command and gains TamingRitualCompleted. It still drops
        // AffectionMap and HandItems.
        assertKeys(bonded, true, "Command", "TamingRitualCompleted");
        assertKeys(bonded, false, "AffectionMap", "HandItems");

        // Each of these settings reverses one default: extraStripKeys strips Foo,
        // keepCustomName=false drops the name, and stripItemsOnSummon=false keeps HandItems.
        start("extraStripKeys = [\"Foo\"]", "keepCustomName = false", "stripItemsOnSummon = false");
        run("/dragonvault summon rex");
        assertKeys(saved(0), false, "Foo", "CustomName");
        assertKeys(saved(0), true, "HandItems");
    }

    private static void assertKeys(CompoundTag tag, boolean present, String... keys) {
        // The key is passed as the message, so a failure names it.
        for (String key : keys) assertEquals(present, tag.m_128441_(key), key);
    }

    @Test
    void listFiltersCutsOffAndClicksToSummon() throws Exception {
        // With maxFilesListed = 2, only amber and bolt fit.
        start("maxFilesListed = 2", "commandName = \"\"");
        assertHas(run("/dragonvault list"), "  (empty \u2014 capture something");
        for (String name : new String[] {"amber", "bolt", "cinder"}) write(name + ".nbt", dragon());
        String out = run("/dragonvault list");
        // The header counts all 3 files, even though a line saying more remain replaces cinder.
        assertHas(out, "Vault files in dragonvault/ (3):", "  amber   [click: /dragonvault summon \"amber\"]", "  bolt", "\u2026 (more, use a filter)");
        assertFalse(out.contains("cinder"));
        // The filter CIN matches cinder whatever its case.
        out = run("/dragonvault list CIN");
        assertHas(out, "  cinder");
        assertFalse(out.contains("amber"));
        // The quoted name from a click command is accepted. The unnamed dragon is called "Dragon".
        assertHas(run("/dragonvault summon \"amber\""), "Dragon summoned untamed");
    }

    @Test
    void infoPrintsOneSummaryLine() throws Exception {
        start();
        capture("vault_crystal", "bookofdragons:dragon tamed Toothless");
        String file = heldFile();
        // assertEquals checks the whole line: file, name, entity id, capturer and packs.
        assertEquals("[chat] " + file + "  Toothless  bookofdragons:dragon  captured by Dev  packs: bookofdragons (base game or unknown)\n",
                run("/dragonvault info " + file.replace(".nbt", "")));
        Files.writeString(vault("junk.nbt"), "not nbt");
        assertHas(run("/dragonvault info junk"), "Unreadable file.");
    }

    @Test
    void releaseNeedsLevelTwoAndDeletes() throws Exception {
        start();
        write("amber.nbt", dragon());
        // Without op, release is not found at all, so the input fails as an unknown command.
        assertHas(run("/dragonvault release amber"), "Unknown or incomplete command");
        assertHas(run("op 2", "/dragonvault release amber"), "Deleted amber.nbt");
        assertFalse(Files.exists(vault("amber.nbt")));
        // Once the file is gone, a second release fails.
        assertHas(run("/dragonvault release amber"), "Could not delete amber");
    }

    @Test
    void reloadMakesTheNextCaptureSeeAddedAndRemovedPacks() throws Exception {
        start();
        run("op 2");
        assertEquals("bookofdragons (base game or unknown)", packsOfNextCapture(null));
        Path zip = dir.resolve("BODGeneticsPacks/fire.zip");
        // The zip's entry carries the dragon's texture path, so the capture lists fire.zip.
        assertEquals("fire.zip", packsOfNextCapture(zip));
        Files.delete(zip);
        run("/dragonvault reload");
        // After the zip is deleted and the game reloaded, captures fall back to the base pack
        // again.
        assertEquals("bookofdragons (base game or unknown)", packsOfNextCapture(null));
    }

    /** Captures a new dragon, first packing its texture into the zip when one is given; returns its Packs. */
    private String packsOfNextCapture(Path zip) throws Exception {
        // The new dragon is last in the list, and "interact " + size is its 1-based number.
        run("give dragonvault:vault_crystal", "spawn bookofdragons:dragon tamed");
        DragonBase dragon = (DragonBase) entities().get(entities().size() - 1);
        if (zip != null) {
            Files.createDirectories(zip.getParent());
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
                String texture = dragon.getPaletteDraws().getAllDraws().get("base").path();
                // The zip's only entry is an empty file at the dragon's base texture path under
                // assets/bookofdragons/.
                out.putNextEntry(new ZipEntry("assets/bookofdragons/" + texture));
            }
            // The capture only sees the new zip after this reload.
            run("/dragonvault reload");
        }
        run("interact " + entities().size());
        // The capture data is read back from the crystal's Data bytes rather than from a file.
        CompoundTag root = VaultIO.readBytes(held().m_41783_().m_128469_("Vault").m_128463_("Data"));
        return root.m_128469_("Captured").m_128437_("Packs", 8).get(0).m_7916_();
    }

    @Test
    void completionOffersFileNames() throws Exception {
        start();
        write("amber.nbt", dragon());
        write("uploads/dev/bolt.nbt", dragon());
        write("old rex.nbt", dragon());
        // Names with a space or a slash are quoted, and files under uploads/ are offered as well.
        assertEquals("[tab] amber  \"old rex\"  \"uploads/dev/bolt\"\n", run("tab /dragonvault summon "));
        assertEquals("[tab] amber\n", run("tab /dragonvault info a"));
        // Release completion only shows up after op 2, and a typed leading quote still matches.
        assertHas(run("op 2", "tab /dragonvault release \"u"), "[tab] \"uploads/dev/bolt\"");
        // Import completion leaves out the uploads/dev file that summon offers.
        assertEquals("[tab] amber  \"old rex\"\n", run("tab /dvault import "));
        assertEquals("[tab] amber\n", run("tab /dvault upload am"));
    }

    @Test
    void resolveFileStaysInsideTheFolderAndSafeNameCleans() throws Exception {
        start();
        // A relative name gets .nbt added and resolves inside the vault folder.
        assertEquals(vault("captures/bob.nbt"), VaultIO.resolveFile("captures/bob"));
        // Parent references, a double dot, an absolute path and the empty string all give null.
        for (String bad : new String[] {"../bob", "a..b", "/etc/bob", ""}) assertNull(VaultIO.resolveFile(bad), bad);
        // "Toothless Jr." becomes toothless_jr: lower-cased, the space turned into an underscore
        // and the dot dropped.
        assertEquals("toothless_jr", VaultIO.safeName("Toothless Jr."));
        // A name with nothing usable falls back to "creature".
        assertEquals("creature", VaultIO.safeName("???"));
        // 50 characters are cut to 40.
        assertEquals(40, VaultIO.safeName("x".repeat(50)).length());
        start("folder = \"./vault\"");
        // The folder setting is resolved against the game dir.
        assertEquals(dir.resolve("vault/bob.nbt"), VaultIO.resolveFile("bob"));
    }
}
