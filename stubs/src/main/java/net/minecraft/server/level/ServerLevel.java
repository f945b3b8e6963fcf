/*
 * Exposes the inherited entity collection.
 */
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for the game's server-side level. */
public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }

    public Iterable<Entity> m_8583_() {
        return entities;
    }
}
