package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;

/** Stand-in for the game's player on the server: a name and an inventory. */
public class ServerPlayer extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();

    /**
     * The game's player takes the server, a level and a profile, and always has the player type.
     */
    public ServerPlayer(EntityType<?> type, Level level, String name) {
        super(type, level);
        this.name = name;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }
}
