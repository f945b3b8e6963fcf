package net.minecraft.world.entity.ai.attributes;

/** Stand-in for the game's attribute: a name and a default base value. */
public class Attribute {
    public final String name;
    public final double defaultValue;

    public Attribute(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
