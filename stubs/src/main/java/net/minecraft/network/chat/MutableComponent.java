// Stand-in for Minecraft's MutableComponent. Printed as its text, with the command that a click would put in
// the chat box.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style;

    MutableComponent(String text, Style style) {
        this.text = text;
        this.style = style;
    }

    public String getString() { return text; }
    public MutableComponent m_6881_() { return new MutableComponent(text, style); }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> edit) {
        style = edit.apply(style);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) { return m_130938_(s -> s.m_131140_(format)); }

    @Override
    public String toString() {
        return style.clickEvent() == null ? text : text + "   [click: " + style.clickEvent().value() + "]";
    }
}
