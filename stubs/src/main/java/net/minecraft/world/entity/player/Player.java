// Stand-in for Minecraft's Player: profile, inventory (the main hand is its selected slot), abilities, menus,
// dropping a stack, and the chat and action-bar lines it is shown (printed, one line each).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    /** inventoryMenu */
    public final InventoryMenu f_36095_ = new InventoryMenu();
    /** containerMenu */
    public AbstractContainerMenu f_36096_ = f_36095_;

    protected Player(Level level, GameProfile profile, Inventory inventory) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.inventory = inventory;
        setUUID(profile.getId());
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return profile; }
    /** getInventory */
    public Inventory m_150109_() { return inventory; }
    /** getAbilities */
    public Abilities m_150110_() { return abilities; }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.items[inventory.selected] : inventory.offhand;
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items[inventory.selected] = stack;
        else inventory.offhand = stack;
    }

    /** drop: tosses the stack from eye height into the world. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // includeThrowerName is ignored and the item gets no motion, pickup delay or thrower, all
        // of which Minecraft's drop sets.
        ItemEntity e = EntityType.ITEM.create(m_9236_());
        e.setItem(stack);
        e.m_7678_(m_20185_(), m_20186_() + 1.5, m_20189_(), 0, 0);
        ((ServerLevel) m_9236_()).addFreshEntity(e);
        return e;
    }

    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message);
    }
}
