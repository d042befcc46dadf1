// Stand-in for Minecraft's chat Style: a colour and a click action.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, null);

    /** withColor */
    public Style m_131140_(ChatFormatting color) { return new Style(color, clickEvent); }

    /** withClickEvent */
    public Style m_131142_(ClickEvent event) { return new Style(color, event); }
}
