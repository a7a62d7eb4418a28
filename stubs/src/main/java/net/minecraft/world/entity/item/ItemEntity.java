// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.item.ItemEntity, written for this project: a dropped stack.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        setPos(x, y, z);
        this.stack = stack;
        width = height = 0.25f;
    }

    public ItemStack getItem() { return stack; }
}
