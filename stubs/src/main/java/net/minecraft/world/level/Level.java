package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Stand-in for the game's level: the entities in it, numbered from 1 in the order they join. */
public class Level {
    public final boolean f_46443_;
    protected final List<Entity> entities = new ArrayList<>();
    private int lastId;

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(area) && test.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public boolean m_7967_(Entity entity) {
        // Numbers entities per level from 1 as they join, where the game numbers them from one
        // counter as they are constructed.
        entity.id = ++lastId;
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
