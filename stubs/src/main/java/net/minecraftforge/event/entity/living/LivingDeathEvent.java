package net.minecraftforge.event.entity.living;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's event of a living entity dying; the stand-in server does not post it. */
public class LivingDeathEvent extends Event {
}
