// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.Ingredient, written for this project from the mod's calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient {
    private final List<ItemLike> items;

    private Ingredient(List<ItemLike> items) { this.items = items; }

    public static Ingredient m_43929_(ItemLike... items) { return new Ingredient(List.of(items)); }

    /** Host: does the stack match? */
    public boolean test(ItemStack stack) {
        // An empty list matches nothing in this stub, whereas an empty ingredient in Minecraft
        // matches an empty stack.
        for (ItemLike i : items) if (stack.m_150930_(i.m_5456_())) return true;
        return false;
    }
}
