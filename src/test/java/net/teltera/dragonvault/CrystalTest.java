/*
 * Tests the capture crystals: capturing a creature, the refusals that leave it in the world,
 * summoning it back, and the status and tooltip text. capture() gives a new crystal, spawns the
 * creature and interacts with number entities().size()+1, so interact numbers are 1-based and
 * follow spawn order across a whole test. A vault_crystal brings its creature back untamed and a
 * bonding_crystal bonds it to the player. A summoning_crystal can't capture at all.
 */
package net.teltera.dragonvault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.magister.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;

/** Jobs 6 to 8: capturing with a crystal, summoning from it, and what it shows. */
class CrystalTest extends GameCase {

    @Test
    void captureFillsOneCrystalOfTheStackAndSendsTheFile() throws Exception {
        start();
        // "interact 1" is the first entity, the Toothless just spawned.
        String out = run("give dragonvault:vault_crystal 2", "spawn bookofdragons:dragon tamed Toothless", "interact 1");
        assertTrue(entities().isEmpty());
        // Of the two crystals given, one was filled and moved out of the hand. The held stack
        // keeps one empty crystal.
        assertEquals(1, held().m_41613_());
        assertFalse(CaptureCrystalItem.isFilled(held()));
        // The filled crystal ends up in inventory slot 1.
        ItemStack filled = game.player.m_150109_().items[1];
        String file = filled.m_41783_().m_128469_("Vault").m_128461_("File");
        // The file name is the lower-cased creature name, an underscore, 8 digits, a dash, 6
        // digits and .nbt.
        assertTrue(file.matches("toothless_\\d{8}-\\d{6}\\.nbt"), file);
        assertHas(out, "Captured Toothless into the crystal \u2014 saving " + file + " to your dragonvault/ folder.");
        // The file sent to the client lands in the same temp vault folder that the test reads.
        assertTrue(Files.exists(vault(file)));
    }

    @Test
    void serverKeepsACopyWhenConfigured() throws Exception {
        start("serverKeepsCaptureCopy = true", "sendCaptureToClient = false");
        // With client sending off, the message has no "saving ... to your folder" part, yet the
        // file still exists because the server kept its copy.
        assertHas(capture("bonding_crystal", "bookofdragons:dragon tamed Toothless"), "Captured Toothless into the crystal.");
        assertTrue(Files.exists(vault(heldFile())));
    }

    @Test
    void captureRefusalsLeaveTheCreature() throws Exception {
        start();
        // Each refusal below spawns one creature that stays in the world, so entities 1 to 5 are
        // these five.
        assertHas(capture("summoning_crystal", "bookofdragons:dragon tamed"), "A Summoning Crystal can't capture");
        assertHas(capture("vault_crystal", "minecraft:pig"), "Only tamed creatures can be captured.");
        assertHas(capture("vault_crystal", "minecraft:wolf tamed"), "Only Book of Dragons dragons can be captured.");
        assertHas(capture("vault_crystal", "bookofdragons:dragon wild"), "That creature isn't tamed.");
        assertHas(capture("vault_crystal", "bookofdragons:dragon other"), "You can only capture your own creatures.");
        run("spawn bookofdragons:dragon tamed", "spawn minecraft:pig");
        List<Entity> all = entities();
        // The pig (index 6) rides the dragon (index 5), so "interact 6" (index 5) targets a dragon
        // that has a rider.
        all.get(6).startRiding(all.get(5));
        assertHas(run("interact 6"), "Dismount first.");
        // All seven creatures are still present after the refusals.
        assertEquals(7, entities().size());

        // Entity 5 is the "other" dragon that was refused for ownership at first. With op 2 the
        // capture succeeds.
        assertHas(run("op 2", "interact 5"), "Captured bookofdragons:dragon into the crystal");
        // The held crystal now holds that dragon, so trying it on entity 1 is refused.
        assertHas(run("interact 1"), "This crystal already holds a creature.");
    }

    @Test
    void captureRefusalsSetByConfig() throws Exception {
        start("enableBondingCrystal = false", "capturePermissionLevel = 1", "allowAnyTamable = true");
        assertHas(capture("bonding_crystal", "minecraft:wolf tamed"), "Bonding Crystals are disabled on this server.");
        // allowAnyTamable lets a wolf past the dragon-only check, but the permission level still
        // stops it until op 1.
        assertHas(capture("vault_crystal", "minecraft:wolf tamed"), "You don't have permission to capture creatures.");
        assertHas(run("op 1", "interact 2"), "Captured minecraft:wolf into the crystal");
    }

    @Test
    void filledCrystalSummonsOnTheBlockAboveAndEmpties() throws Exception {
        start();
        capture("vault_crystal", "bookofdragons:dragon tamed Toothless");
        assertHas(run("useon 7 63 -2"), "Toothless emerges untamed");
        TamableAnimal untamed = (TamableAnimal) entities().get(0);
        // The clicked block 7 63 -2 gives (7.5, 64.0, -1.5): one block up, centred by +0.5 on x
        // and z.
        assertEquals("(7.5, 64.0, -1.5)", untamed.m_20182_().toString());
        assertFalse(untamed.m_21824_());
        assertFalse(CaptureCrystalItem.isFilled(held()));

        capture("bonding_crystal", "bookofdragons:dragon tamed Toothless");
        assertHas(run("useon 0 63 0"), "Toothless emerges and bonds to you.");
        DragonBase bonded = (DragonBase) entities().get(1);
        assertTrue(bonded.m_21830_(game.player));
        // The bonding crystal makes the player both the tame owner and the lineage owner.
        assertEquals(game.player.m_20148_(), bonded.getTamedLineageOwner());
    }

    @Test
    void crystalSummonFromAFileUnreadableOrDisabled() throws Exception {
        start("deleteFileOnCrystalSummon = true");
        capture("vault_crystal", "bookofdragons:dragon tamed Toothless");
        String file = heldFile();
        // The crystal's Data is removed, yet the summon still works from the vault file it names.
        // With deleteFileOnCrystalSummon, that file is then deleted.
        held().m_41783_().m_128469_("Vault").m_128473_("Data");
        assertHas(run("useon 0 63 0"), "Toothless emerges untamed");
        assertFalse(Files.exists(vault(file)));

        // Three bytes that aren't valid crystal data make the summon fail and empty the crystal.
        CaptureCrystalItem.fill(held(), new byte[] {1, 2, 3}, "x.nbt", "", "", false);
        assertHas(run("useon 0 63 0"), "This crystal's data is unreadable. Crystal emptied.");
        assertFalse(CaptureCrystalItem.isFilled(held()));

        start("crystalSummonEnabled = false");
        capture("vault_crystal", "bookofdragons:dragon tamed");
        assertHas(run("useon 0 63 0"), "Crystal summoning is disabled on this server.");
        // When summoning is disabled, the crystal keeps its creature.
        assertTrue(CaptureCrystalItem.isFilled(held()));
    }

    @Test
    void statusAndTooltipShowContentsOrUsage() throws Exception {
        start();
        // "use" on an empty crystal shows the action bar, and "hand" shows the tooltip.
        assertHas(run("give dragonvault:summoning_crystal", "use", "hand"), "[action bar] Empty. Load a dragon from your PC",
                "[tooltip] Empty. Hold it and run /dvault import", "[tooltip] Your files: <instance>/dragonvault/");
        capture("vault_crystal", "bookofdragons:dragon tamed Toothless");
        // A filled crystal shows a glint, and its tooltip gives the name, the entity id and the
        // file.
        assertHas(run("use", "hand"), "[action bar] Holding Toothless (" + heldFile() + "). Right-click the ground", "glint true",
                "[tooltip] Toothless \u00b7 bookofdragons:dragon", "[tooltip] " + heldFile());
    }
}
