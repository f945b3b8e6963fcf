package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;

/** Stand-in for Forge's registries. */
public class ForgeRegistries {
    /**
     * Starts empty, where Forge's holds every entity type of the game.
     */
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();
}
