// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory, written for this project from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 the hotbar), then 4 armour slots (feet..head), then the off hand. */
public class Inventory {
    public static final int MAIN = 36, HEAD = 39, OFFHAND = 40;
    private final ItemStack[] slots = new ItemStack[41];
    /** Host: the selected hotbar slot. */
    public int selected;

    public Inventory() { Arrays.fill(slots, ItemStack.EMPTY); }

    public int m_6643_() { return slots.length; }

    public ItemStack m_8020_(int i) { return slots[i].isEmpty() ? ItemStack.EMPTY : slots[i]; }

    /** Host: put a stack in a slot. */
    public void setItem(int i, ItemStack stack) { slots[i] = stack; }

    /** Host: put a stack in the first empty main slot; false when full. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < MAIN; i++) if (slots[i].isEmpty()) { slots[i] = stack; return true; }
        return false;
    }

    /** Host: the number of items of this kind held. */
    public int count(net.minecraft.world.item.Item item) {
        int n = 0;
        for (ItemStack s : slots) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }
}
