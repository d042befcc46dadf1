// Stand-in for Forge's event base class, on NeoForged's event bus.
package net.minecraftforge.eventbus.api;

public class Event extends net.neoforged.bus.api.Event {}
