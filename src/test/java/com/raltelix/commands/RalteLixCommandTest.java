/*
 * Tests the parties_loot command from a console source whose replies are collected: each form
 * flips the mod or its identify switch and the bare form reports both, while forms missing a word
 * or sent at permission level 0 throw.
 */
package com.raltelix.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.raltelix.Host;
import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RalteLixCommandTest {
    private static final String ZOMBIE = """
            {"minecraft:zombie": {"Range": 10, "Attributes": {"Health": {"Value": 10}}}}""";

    @Test
    void eachFormSwitchesTheModAndReportsIt() throws Exception {
        Host host = new Host(ZOMBIE);
        host.run("summon zombie 0 64 0 Grumpy", "player Alice 3 64 0");
        List<String> messages = new ArrayList<>();
        CommandSourceStack console = new CommandSourceStack(4, host.server, messages::add);

        // Disabled before the first 20 ticks, so Alice, 3 blocks off within Range 10, adds nothing
        // and maximum health stays 20; once enabled, the next 20 ticks add Health 10 for 30.
        host.server.dispatcher.execute("parties_loot disable", console);
        host.run("tick 20");
        assertEquals(20, host.entity(1).m_21233_());
        host.server.dispatcher.execute("parties_loot", console);
        host.server.dispatcher.execute("parties_loot enable", console);
        host.run("tick 20");
        assertEquals(30, host.entity(1).m_21233_());

        host.server.dispatcher.execute("parties_loot identify enable", console);
        // The label appears with no tick after identify is enabled, and disabling it gives back
        // the custom name Grumpy.
        assertEquals("§6[Party Loot] §aHealth: +10.0§r", host.entity(1).m_7770_().getString());
        host.server.dispatcher.execute("parties_loot", console);
        host.server.dispatcher.execute("parties_loot identify disable", console);
        assertEquals("Grumpy", host.entity(1).m_7770_().getString());

        // Each accepted form answers exactly once, in call order, so the list fixes both the texts
        // and their count.
        assertEquals(List.of("Party Loot disabled", "Party Loot is currently disabled, Identify is disabled", "Party Loot enabled",
                "Party Loot Identify enabled", "Party Loot is currently enabled, Identify is enabled", "Party Loot Identify disabled"), messages);
    }

    @Test
    void incompleteFormsAndPlayersAreRefused() throws Exception {
        Host host = new Host(ZOMBIE);
        // Level 0 is refused below for both switches; the console source uses 4.
        CommandSourceStack player = new CommandSourceStack(0, host.server, message -> { });
        CommandSourceStack console = new CommandSourceStack(4, host.server, message -> { });

        // identify alone names no runnable command, so dispatch throws.
        assertThrows(CommandSyntaxException.class, () -> host.server.dispatcher.execute("parties_loot identify", console));
        assertThrows(CommandSyntaxException.class, () -> host.server.dispatcher.execute("parties_loot disable", player));
        assertThrows(CommandSyntaxException.class, () -> host.server.dispatcher.execute("parties_loot identify enable", player));
        // Nothing refused changed the defaults Host set.
        assertTrue(RalteLixCommand.isEnabled() && !RalteLixCommand.isIdentifyEnabled());
    }
}
