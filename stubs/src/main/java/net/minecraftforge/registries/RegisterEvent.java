// Stand-in for Forge's RegisterEvent: the registries are open for entries.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {}
