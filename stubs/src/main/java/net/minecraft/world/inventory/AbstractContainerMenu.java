// Stand-in for Minecraft's AbstractContainerMenu. Syncing has nothing to do here: the launcher's client shares
// the server's stacks.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    /** broadcastChanges */
    public void m_38946_() {}

    /** sendAllDataToRemote */
    public void m_150429_() {}
}
