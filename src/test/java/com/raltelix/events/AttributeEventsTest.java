/*
 * Tests the scaling of a configured zombie: every twentieth tick the players within Range set
 * named Health and Damage modifiers, capped by MaxMultiplier, with current health kept in
 * proportion; nobody in range removes them, and identify shows them in the name.
 */
package com.raltelix.events;

import com.raltelix.Host;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AttributeEventsTest {
    /**
     * %s splices extra attributes into the zombie entry; empty gives only Health and Damage.
     */
    private static final String ZOMBIE = """
            {"minecraft:zombie": {"Range": 10, "PlayerMultiplier": 0.5, "MaxMultiplier": 1.8, "Attributes": {
              "Health": {"Value": 10, "Operation": "ADD"}, "Damage": {"Value": 0.5, "Operation": "MULTIPLY_TOTAL"}%s}}}""";

    private static List<String> modifiers(LivingEntity entity) {
        return entity.getAttributes().stream().flatMap(attribute -> attribute.getModifiers().stream())
                .map(m -> m.name() + " " + m.amount() + " " + m.operation()).toList();
    }

    @Test
    void everyTwentiethTickScalesByThePlayersInRangeUpToTheCap() throws Exception {
        Host host = new Host(ZOMBIE.formatted(""));
        host.run("summon zombie 0 64 0", "summon cow 0 64 0", "tick 20");
        LivingEntity zombie = host.entity(1);
        assertEquals(List.of(), modifiers(zombie));

        // Tick 20 has passed, so 19 more reach tick 39 with no change; tick 40 is the next that
        // scales.
        host.run("player Alice 3 64 0", "tick 19");
        assertEquals(20, zombie.m_21233_());
        host.run("tick");
        assertEquals(30, zombie.m_21233_());
        assertEquals(30, zombie.m_21223_());
        // Health was full, so 20/20 becomes 30/30; Damage 3.0 is base 2 times 1 + 0.5 under
        // MULTIPLY_TOTAL.
        assertEquals(3.0, zombie.m_21051_(Attributes.f_22281_).getValue(), 1e-9);
        assertEquals(List.of("raltelix_health 10.0 ADDITION", "raltelix_damage 0.5 MULTIPLY_TOTAL"), modifiers(zombie));

        // Health 15/30; a second player makes the factor 1 + 0.5 for the one extra player, so
        // Health +15 gives 35 with current health still half, 17.5, and Damage 0.75 gives 2 × 1.75
        // = 3.5.
        host.run("hurt 1 15", "player Bob 0 64 3", "tick 20");
        assertEquals(35, zombie.m_21233_());
        assertEquals(17.5, zombie.m_21223_());
        assertEquals(3.5, zombie.m_21051_(Attributes.f_22281_).getValue(), 1e-9);
        // Two extra players would give factor 2, but MaxMultiplier 1.8 caps Health at +18, so 38.
        host.run("player Carl 0 64 -3", "tick 20");
        assertEquals(38, zombie.m_21233_());

        // No player is within Range 10 at 50 blocks, so the modifiers come off and health is back
        // to 20; the cow has no entry and never got any.
        host.run("tp Alice 50 64 0", "tp Bob 50 64 0", "tp Carl 50 64 0", "tick 20");
        assertEquals(20, zombie.m_21233_());
        assertEquals(List.of(), modifiers(zombie));
        assertEquals(List.of(), modifiers(host.entity(2)));
    }

    @Test
    void identifyLabelsAScaledMobAndGivesItsOwnNameBack() throws Exception {
        Host host = new Host(ZOMBIE.formatted(""));
        host.run("/parties_loot identify enable", "summon zombie 0 64 0 Grumpy", "player Alice 3 64 0", "tick 20");
        LivingEntity zombie = host.entity(1);
        // ADD shows as +value and MULTIPLY_TOTAL as a percent after ×, joined by |.
        assertEquals("§6[Party Loot] §aHealth: +10.0§r | §aDamage: ×50%§r", zombie.m_7770_().getString());

        host.run("tp Alice 50 64 0", "tick 20");
        assertEquals("Grumpy", zombie.m_7770_().getString());

        // Turning identify off restores the custom name on a still-scaled mob without a tick.
        host.run("tp Alice 3 64 0", "tick 20", "/parties_loot identify disable");
        assertEquals("Grumpy", zombie.m_7770_().getString());
    }

    @Test
    void anUnknownAttributeIsSkippedWhileTheOthersApply() throws Exception {
        Host host = new Host(ZOMBIE.formatted(", \"Mana\": {\"Value\": 5}"));
        host.run("summon zombie 0 64 0", "player Alice 3 64 0", "tick 20");

        assertEquals(30, host.entity(1).m_21233_());
        assertEquals(List.of("raltelix_health 10.0 ADDITION", "raltelix_damage 0.5 MULTIPLY_TOTAL"), modifiers(host.entity(1)));
    }
}
