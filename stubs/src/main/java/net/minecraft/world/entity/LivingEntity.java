package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the game's living entity: attributes made on first request, and health within 0 and max health. */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level, 0.6, 1.8);
        health = m_21233_();
    }

    /**
     * Makes any attribute on first request, where the game gives null for an attribute the entity
     * lacks.
     */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public Collection<AttributeInstance> getAttributes() {
        return attributes.values();
    }

    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }

    public float m_21223_() {
        return Math.min(health, m_21233_());
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).getValue();
    }
}
