/*
 * Checks what starting a game leaves behind: the three crystal items with their stack size and
 * rarity, the common config, the channel, the creative tab listing, the filled item property, the
 * written config file and the README. Each test calls start(), which loads the mod into a fresh
 * temp dir. All registry and file checks run after it.
 */
package net.teltera.dragonvault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Jobs 1 to 5: what loading the mod and starting the server leave behind. */
class LoadTest extends GameCase {

    @Test
    void loadRegistersCrystalsConfigAndChannel() throws Exception {
        start();
        for (String id : List.of("vault_crystal", "bonding_crystal", "summoning_crystal")) {
            Item crystal = ForgeRegistries.ITEMS.getValue(new ResourceLocation("dragonvault", id));
            assertTrue(crystal instanceof CaptureCrystalItem, id);
            // Every crystal stacks to 16.
            assertEquals(16, crystal.getMaxStackSize());
        }
        // The rarities follow the order of the crystals: vault, bonding, summoning.
        assertEquals(List.of(Rarity.RARE, Rarity.EPIC, Rarity.UNCOMMON), List.of(DragonVault.VAULT_CRYSTAL.get().getRarity(),
                DragonVault.BONDING_CRYSTAL.get().getRarity(), DragonVault.SUMMONING_CRYSTAL.get().getRarity()));
        // The config is registered first, as a COMMON spec under the same file name that GameCase
        // writes config lines to.
        assertEquals(new ModConfig(ModConfig.Type.COMMON, VaultConfig.SPEC, "dragonvault-common.toml"),
                ModLoadingContext.get().getConfigs().get(0));
        assertTrue(VaultNet.clientHasMod(game.player));
    }

    @Test
    void configIsWrittenAndAnEditTakesEffectAtTheNextStart() throws Exception {
        start();
        Path file = dir.resolve("config/dragonvault-common.toml");
        String toml = Files.readString(file);
        assertHas(toml, "[general]", "# Only the dragon's owner may capture it.\n\trequireOwnership = true", "extraStripKeys = []");
        // Only "name = value" lines are counted, so comments and the [general] header are left
        // out. 23 settings are written.
        assertEquals(23, toml.lines().filter(l -> l.matches("\\s*\\w+ = .*")).count());
        assertHas(capture("vault_crystal", "bookofdragons:dragon other"), "You can only capture your own creatures.");

        Files.writeString(file, toml.replace("requireOwnership = true", "requireOwnership = false"));
        // The edited file is read only on this restart, which lets the same capture through.
        start();
        assertHas(capture("vault_crystal", "bookofdragons:dragon other"), "Captured bookofdragons:dragon into the crystal");
    }

    @Test
    void onlyTheToolsTabListsTheCrystalsInOrder() throws Exception {
        start();
        String out = run("creative");
        assertHas(out, "[creative] minecraft:tools_and_utilities: Summoning Crystal, Vault Crystal, Bonding Crystal");
        // Splitting on "Crystal" gives one more piece than there are matches. Three matches means
        // only the tools tab lists the crystals.
        assertEquals(3, out.split("Crystal").length - 1);
    }

    @Test
    void eachCrystalIsFilledOneOrEmptyZero() throws Exception {
        start();
        for (RegistryObject<Item> crystal : List.of(DragonVault.VAULT_CRYSTAL, DragonVault.BONDING_CRYSTAL, DragonVault.SUMMONING_CRYSTAL)) {
            ItemPropertyFunction filled = ItemProperties.getProperties(crystal.get()).get(new ResourceLocation("dragonvault:filled"));
            ItemStack stack = new ItemStack(crystal.get(), 1);
            // Both null arguments and 0 are passed straight to the property function.
            assertEquals(0f, filled.call(stack, null, null, 0));
            CaptureCrystalItem.fill(stack, new byte[0], "x.nbt", "", "", false);
            // Even an empty byte array counts as filled.
            assertEquals(1f, filled.call(stack, null, null, 0));
        }
    }

    @Test
    void serverStartWritesTheReadmeOnce() throws Exception {
        // The README uses the configured name with its surrounding spaces trimmed, as the /vault
        // in the expected text shows.
        start("commandName = \" vault \"");
        Path readme = vault("README.txt");
        assertHas(Files.readString(readme), "(server admins: /vault summon < file>");
        Files.writeString(readme, "mine");
        start();
        // An existing README is left as it is on the next start.
        assertEquals("mine", Files.readString(readme));
    }
}
