package net.minecraftforge.event.entity;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's event of an entity joining a level; the stand-in server does not post it. */
public class EntityJoinLevelEvent extends Event {
}
