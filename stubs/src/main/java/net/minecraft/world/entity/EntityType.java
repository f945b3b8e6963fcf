package net.minecraft.world.entity;

import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for the game's entity type: known by the id it is registered under. */
public class EntityType<T extends Entity> {
    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this));
    }
}
