// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ArmorItem, written for this project from the mod's calls.
package net.minecraft.world.item;

/** Armour: it wears out after its material's durability for its type. */
public class ArmorItem extends Item {
    public ArmorItem(ArmorMaterial material, Type type, Item.Properties props) {
        super(props.durability(material.m_266425_(type)));
    }

    public enum Type { HELMET, CHESTPLATE, LEGGINGS, BOOTS }
}
