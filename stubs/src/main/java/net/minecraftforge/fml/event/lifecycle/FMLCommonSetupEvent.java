package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's common setup event, posted on each mod bus after the mods are constructed. */
public class FMLCommonSetupEvent extends Event {
}
