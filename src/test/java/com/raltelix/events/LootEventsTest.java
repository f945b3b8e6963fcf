/*
 * Tests what the mod does with a kill's drops: a configured mob's stacks are scaled and split
 * among the killer's party in range, copied to each, or left at the spot; other kills keep drops
 * as they fell, and overflow lands at the player's feet.
 */
package com.raltelix.events;

import com.raltelix.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LootEventsTest {
    /**
     * The wildcard covers the cow; the zombie's Range 10 leaves Dan, 50 blocks off, out.
     */
    private static final String CONFIG = """
            {"minecraft:zombie": {"Range": 10, "Multiplier": 1.5, "SplitLoot": true},
             "minecraft:skeleton": {"Multiplier": 1.0, "DuplicateLootByPlayerCount": true},
             "minecraft:*": {"Multiplier": 2, "SplitLoot": false}}""";

    /** Alice (#1) and Bob (#2) of party red and Carl (#3) of none stand near the spot; Dan (#4) of red stands 50 blocks off. */
    private static Host party() throws Exception {
        Host host = new Host(CONFIG);
        host.run("player Alice 0 64 0 red", "player Bob 2 64 0 red", "player Carl 0 64 3", "player Dan 50 64 0 red");
        return host;
    }

    @Test
    void aKillSplitsTheScaledStacksAmongThePartyInRange() throws Exception {
        Host host = party();
        host.run("summon zombie 1 64 1", "kill 5 Alice minecraft:rotten_flesh 3 minecraft:iron_ingot 1");

        assertEquals(List.of(), host.ground());
        assertEquals(1, host.holds(1).size());
        assertEquals(1, host.holds(2).size());
        // Which member gets which stack is not fixed, so both holdings are checked together: 3
        // flesh and 1 ingot became 5 and 2 under Multiplier 1.5, rounded up.
        List<String> shared = new ArrayList<>(host.holds(1));
        shared.addAll(host.holds(2));
        assertTrue(shared.containsAll(List.of("5 minecraft:rotten_flesh", "2 minecraft:iron_ingot")));
        // Carl is near but in no party and Dan is in the party but out of range, so neither
        // shares.
        assertEquals(List.of(), host.holds(3));
        assertEquals(List.of(), host.holds(4));
    }

    @Test
    void duplicatedDroppedAtTheSpotOrLeftAsTheyFell() throws Exception {
        Host host = party();
        // DuplicateLootByPlayerCount gives each party member in range a full copy, at Multiplier
        // 1.0.
        host.run("summon skeleton 1 64 1", "kill 5 Alice minecraft:bone 2");
        assertEquals(List.of("2 minecraft:bone"), host.holds(1));
        assertEquals(List.of("2 minecraft:bone"), host.holds(2));

        host.run("summon cow 1 64 1", "kill 6 Alice minecraft:beef 2");
        // The cow matches only the wildcard, whose SplitLoot false leaves the scaled stack on the
        // ground at the kill spot.
        assertEquals(List.of("8 minecraft:beef at 1.0 64.0 1.0"), host.ground());

        // A kill without a player (-), a mob with no entry and a kill while disabled all leave
        // drops as they fell.
        host.run("summon zombie 7 64 7", "kill 8 - minecraft:rotten_flesh 3",
                "summon othermod:golem 7 64 7", "kill 10 Alice minecraft:stone 1",
                "/parties_loot disable", "summon zombie 7 64 7", "kill 12 Alice minecraft:rotten_flesh 1", "/parties_loot enable");
        assertEquals(List.of("8 minecraft:beef at 1.0 64.0 1.0", "3 minecraft:rotten_flesh at 7.0 64.0 7.0",
                "1 minecraft:stone at 7.0 64.0 7.0", "1 minecraft:rotten_flesh at 7.0 64.0 7.0"), host.ground());

        // Carl has no party, so he alone gets 2 × 1.5 = 3 and Alice, though near, gets nothing.
        host.run("summon zombie 0 64 3", "kill 14 Carl minecraft:rotten_flesh 2");
        assertEquals(List.of("3 minecraft:rotten_flesh"), host.holds(3));
        assertEquals(List.of("2 minecraft:bone"), host.holds(1));
    }

    @Test
    void whatDoesNotFitInTheInventoryLandsAtThePlayersFeet() throws Exception {
        Host host = new Host(CONFIG);
        host.run("player Alice 4 64 0", "summon zombie 0 64 0", "summon zombie 0 64 0");
        // 35 slots of 64 dirt and one of 62 flesh fill all 36, leaving room for 2 flesh.
        for (int i = 0; i < 36; i++) {
            ((ServerPlayer) host.entity(1)).m_150109_().m_36054_(new ItemStack(new ResourceLocation(i < 35 ? "dirt" : "rotten_flesh"), i < 35 ? 64 : 62));
        }
        // 2 × 1.5 = 3 flesh: 2 top the last stack up to 64 and 1 lands at Alice's feet, as does
        // all of the next kill's 3.
        host.run("kill 2 Alice minecraft:rotten_flesh 2");
        assertEquals("64 minecraft:rotten_flesh", host.holds(1).get(35));
        assertEquals(List.of("1 minecraft:rotten_flesh at 4.0 64.0 0.0"), host.ground());

        host.run("kill 3 Alice minecraft:rotten_flesh 2");
        assertEquals(36, host.holds(1).size());
        assertEquals(List.of("1 minecraft:rotten_flesh at 4.0 64.0 0.0", "3 minecraft:rotten_flesh at 4.0 64.0 0.0"), host.ground());
    }
}
