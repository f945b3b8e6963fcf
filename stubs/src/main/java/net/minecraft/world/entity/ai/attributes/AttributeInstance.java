package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for an entity's attribute: the default base and the modifiers by id. */
public class AttributeInstance {
    public final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public Collection<AttributeModifier> getModifiers() {
        return modifiers.values();
    }

    /** (base + all ADDITION) × (1 + all MULTIPLY_BASE summed), then × (1 + each MULTIPLY_TOTAL). */
    public double getValue() {
        // Uses the attribute's default as base and never clamps the result, where the game holds
        // it to the attribute's range, such as 1 to 1024 for max health.
        double added = attribute.defaultValue + sum(AttributeModifier.Operation.ADDITION);
        double value = added * (1 + sum(AttributeModifier.Operation.MULTIPLY_BASE));
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                value *= 1 + modifier.amount();
            }
        }
        return value;
    }

    private double sum(AttributeModifier.Operation operation) {
        return modifiers.values().stream().filter(m -> m.operation() == operation).mapToDouble(AttributeModifier::amount).sum();
    }
}
