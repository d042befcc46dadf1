// Stand-in for Minecraft's ChatFormatting: the colours the mod uses.
package net.minecraft;

public enum ChatFormatting { AQUA, DARK_GRAY, GRAY, LIGHT_PURPLE, RED, YELLOW }
