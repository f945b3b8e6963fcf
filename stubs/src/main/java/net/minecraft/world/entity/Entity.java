package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

/** Stand-in for the game's entity: a type, a level, a position (feet), a box of its size and a custom name. */
public class Entity {
    /** Its number in the level, given when it joins. */
    public int id;
    public boolean customNameVisible;
    private final EntityType<?> type;
    private final Level level;
    private final double width;
    private final double height;
    private final UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0);
    private Component customName;

    /**
     * Takes its size directly, where the game's entity gets its size from its type.
     */
    public Entity(EntityType<?> type, Level level, double width, double height) {
        this.type = type;
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public Level m_9236_() {
        return level;
    }

    public AABB m_20191_() {
        return new AABB(position.f_82479_ - width / 2, position.f_82480_, position.f_82481_ - width / 2,
                position.f_82479_ + width / 2, position.f_82480_ + height, position.f_82481_ + width / 2);
    }

    public float m_20270_(Entity other) {
        return (float) position.distanceTo(other.position);
    }

    public UUID m_20148_() {
        return uuid;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public Component m_7770_() {
        return customName;
    }

    public void m_6593_(Component name) {
        customName = name;
    }

    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }
}
