/*
 * Tests loading the loot config at each server start: a missing file is replaced by an example
 * with a zombie and a skeleton entry, and an existing file is read fresh, with defaults for unset
 * keys, minecraft:* for unlisted minecraft ids, and a badly typed entry left out.
 */
package com.raltelix.config;

import com.raltelix.Host;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LootConfigTest {
    @Test
    void startOnMissingConfigWritesTheExampleAndLoadsItsTwoEntities() throws Exception {
        // Deleting first means start finds no file, the case in which the example is written.
        Files.deleteIfExists(Host.CONFIG);
        MinecraftServer.start();

        assertTrue(Files.readString(Host.CONFIG).contains("\"minecraft:skeleton\": {"));
        assertEquals(Set.of("minecraft:zombie", "minecraft:skeleton"), LootConfig.getAllConfiguredEntities());
        LootConfig.EntityLootSettings zombie = LootConfig.getLootSettings("minecraft:zombie");
        assertEquals(2.5, zombie.maxMultiplier);
        assertEquals(5.0, zombie.attributes.get("Health").value);
        assertEquals(Set.of("Health", "Damage"), zombie.attributes.keySet());
        assertTrue(LootConfig.getLootSettings("minecraft:skeleton").duplicateLootByPlayerCount);
    }

    @Test
    void eachStartReloadsTheFileWithDefaultsWildcardsAndBadEntriesSkipped() throws Exception {
        Files.createDirectories(Host.CONFIG.getParent());
        Files.writeString(Host.CONFIG, """
                {"minecraft:zombie": {"Attributes": {"Speed": {"Value": 0.1}}},
                 "minecraft:*": {"Range": 5, "Multiplier": 2.0, "SplitLoot": false},
                 "minecraft:skeleton": {"Range": "far"}}""");
        MinecraftServer.start();

        LootConfig.EntityLootSettings zombie = LootConfig.getLootSettings("minecraft:zombie");
        // Zombie sets only Speed, so range and the three multipliers show defaults 20, 1.5, 0 and
        // 3; the wildcard's Range 5 and Multiplier 2.0 do not fill them in.
        assertEquals(List.of(20.0, 1.5, 0.0, 3.0), List.of((double) zombie.range, zombie.multiplier, zombie.playerMultiplier, zombie.maxMultiplier));
        assertTrue(zombie.splitLoot && !zombie.duplicateLootByPlayerCount);
        // An attribute without Operation gets ADD.
        assertEquals("ADD", zombie.attributes.get("Speed").operation);
        assertEquals(Set.of("minecraft:zombie", "minecraft:*"), LootConfig.getAllConfiguredEntities());
        // Skeleton's Range is a string, so its entry is dropped and lookup returns the wildcard's
        // own settings object.
        assertSame(LootConfig.getLootSettings("minecraft:*"), LootConfig.getLootSettings("minecraft:skeleton"));
        assertEquals(5, LootConfig.getLootSettings("minecraft:cow").range);
        // The wildcard covers only its namespace, so an othermod id finds nothing.
        assertFalse(LootConfig.hasLootConfig("othermod:golem"));
        assertNull(LootConfig.getLootSettings("othermod:golem"));

        // An empty file yields no entries, not the example, and the earlier load does not survive.
        Files.writeString(Host.CONFIG, "");
        MinecraftServer.start();
        assertTrue(LootConfig.getAllConfiguredEntities().isEmpty());
    }
}
