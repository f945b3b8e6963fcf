/*
 * Two handlers, one for living deaths and one for entities joining a level, each returning at once
 * while RalteLixCommand reports the mod disabled.
 */
package com.raltelix.events;

import com.raltelix.commands.RalteLixCommand;

import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class RalteLixEvents {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!RalteLixCommand.isEnabled()) {
            return;
        }
    }

    /**
     * Forge fires this for each entity added to a level, so the cheap toggle check runs first.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!RalteLixCommand.isEnabled()) {
            return;
        }
    }
}
