package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's event posted as the server starts. */
public class ServerStartingEvent extends Event {
}
