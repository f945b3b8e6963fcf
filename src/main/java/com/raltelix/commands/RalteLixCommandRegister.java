/*
 * Gives the parties_loot command tree to the dispatcher each time Forge fires its
 * command-registration event, through the static subscriber this annotation registers.
 */
package com.raltelix.commands;

import com.raltelix.RalteLixMod;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = RalteLixMod.MOD_ID)
public class RalteLixCommandRegister {
    
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        RalteLixCommand.register(event.getDispatcher());
    }
}
