/*
 * Builds the "parties_loot" command tree and holds two static switches that other code reads
 * through the getters. The bare command reports both switches. "enable" and "disable" flip the
 * loot switch. "identify enable" and "identify disable" flip the identify switch and then walk the
 * living entities of the server's levels, applying or clearing identification through
 * AttributeEvents. Nothing here runs until register has given the tree to a dispatcher.
 */
package com.raltelix.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.raltelix.events.AttributeEvents;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class RalteLixCommand {
    /**
     * Both switches live only in these private static fields, so only this class's setters change
     * them. They start with loot on and identify off each time the class is loaded.
     */
    private static boolean enabled = true;
    private static boolean identifyEnabled = false;

    /**
     * The requires predicate sits on the root, so it gates every subcommand beneath it. The root
     * also executes sendStatus, so typing just "parties_loot" reports the state.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("parties_loot")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("enable")
                                .executes(ctx -> setEnabled(ctx, true)))
                        .then(Commands.m_82127_("disable")
                                .executes(ctx -> setEnabled(ctx, false)))
                        .then(Commands.m_82127_("identify")
                                .then(Commands.m_82127_("enable")
                                        .executes(ctx -> setIdentifyEnabled(ctx, true)))
                                .then(Commands.m_82127_("disable")
                                        .executes(ctx -> setIdentifyEnabled(ctx, false))))
                        .executes(RalteLixCommand::sendStatus)
        );
    }

    private static int setEnabled(CommandContext<CommandSourceStack> ctx, boolean value) {
        enabled = value;
        ctx.getSource().m_288197_(() -> Component.m_237113_("Party Loot " + (enabled ? "enabled" : "disabled")), true);
        return 1;
    }

    /**
     * The field is assigned before the entity walk, so any read of isIdentifyEnabled during the
     * walk already sees the new value.
     */
    private static int setIdentifyEnabled(CommandContext<CommandSourceStack> ctx, boolean value) {
        identifyEnabled = value;
        ctx.getSource().m_288197_(() -> Component.m_237113_("Party Loot Identify " + (identifyEnabled ? "enabled" : "disabled")), true);
        
        // Clear or restore identification names of all loaded entities
        if (ctx.getSource().m_81377_() != null) {
            // The null check skips the walk when the source has no server. Otherwise every listed
            // level is visited, but entities are touched only on levels whose f_46443_ flag is
            // false.
            ctx.getSource().m_81377_().m_129785_().forEach(level -> {
                if (!level.f_46443_) {
                    level.m_8583_().forEach(entity -> {
                        if (entity instanceof LivingEntity livingEntity) {
                            if (value) {
                                // Enable identify: show the names
                                AttributeEvents.updateEntityIdentification(livingEntity);
                            } else {
                                // Disable identify: clear the names
                                AttributeEvents.clearEntityIdentifyName(livingEntity);
                            }
                        }
                    });
                }
            });
        }
        
        return 1;
    }

    /**
     * Reports both flags without changing them and, like the setters, returns 1 as the Brigadier
     * result.
     */
    private static int sendStatus(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(() -> Component.m_237113_("Party Loot is currently " + (enabled ? "enabled" : "disabled") + ", Identify is " + (identifyEnabled ? "enabled" : "disabled")), false);
        return 1;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isIdentifyEnabled() {
        return identifyEnabled;
    }
}
