package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for the game's item entity: a stack lying in the world. */
public class ItemEntity extends Entity {
    /**
     * This type is not registered here, unlike the game's item type, so it prints as null.
     */
    private static final EntityType<ItemEntity> TYPE = new EntityType<>();
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(TYPE, level, 0.25, 0.25);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() {
        return stack;
    }
}
