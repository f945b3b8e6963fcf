/*
 * Starts a test server on a given config and drives it by console lines; tests then read state
 * back as entities, inventory strings and item entities on the ground.
 */
package com.raltelix;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** A server started with the mod as the console starts it, on the given config, with both switches at their defaults. */
public class Host {
    public static final Path CONFIG = Path.of("config", "party_loot_config.json");
    public final MinecraftServer server;
    private final Main console;

    public Host(String config) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // Written before start because start is where the mod loads this file, as LootConfigTest
        // expects of every start.
        Files.writeString(CONFIG, config);
        server = MinecraftServer.start();
        console = new Main(server, new PrintStream(OutputStream.nullOutputStream()));
        // The switches are read through static methods such as RalteLixCommand.isEnabled, so they
        // may outlast a server; setting them here keeps one test's toggles out of the next.
        run("/parties_loot enable", "/parties_loot identify disable");
    }

    public void run(String... lines) {
        Arrays.stream(lines).forEach(console::run);
    }

    public LivingEntity entity(int id) {
        return (LivingEntity) console.entity(id);
    }

    public List<String> holds(int playerId) {
        // Empty slots are null and are dropped, so an index counts only filled slots; each stack
        // prints as "count id".
        return Arrays.stream(((ServerPlayer) entity(playerId)).m_150109_().items).filter(Objects::nonNull).map(Object::toString).toList();
    }

    /** The item entities lying in the level, as "count item at x y z". */
    public List<String> ground() {
        List<String> items = new ArrayList<>();
        for (Entity entity : server.level.m_8583_()) {
            if (entity instanceof ItemEntity item) {
                items.add(item.m_32055_() + " at " + item.m_20182_().f_82479_ + " " + item.m_20182_().f_82480_ + " " + item.m_20182_().f_82481_);
            }
        }
        return items;
    }
}
