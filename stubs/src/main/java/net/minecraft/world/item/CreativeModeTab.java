// Stand-in for Minecraft's CreativeModeTab: named by ResourceKey in CreativeModeTabs.
package net.minecraft.world.item;

public class CreativeModeTab {}
