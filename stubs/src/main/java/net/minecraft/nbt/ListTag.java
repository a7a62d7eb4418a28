// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ListTag, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have the same type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public ListTag() {}

    @Override
    public byte getId() {
        return 9;
    }

    /** Host: type id of the elements, 0 when empty. */
    public byte elementType() {
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    /** getCompound: the element at i, or an empty compound when it is not one. */
    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < items.size() && items.get(i) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    @Override
    public Tag get(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Tag set(int i, Tag tag) {
        check(tag, items.size() == 1 ? 0 : elementType());
        return items.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        check(tag, elementType());
        items.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        return items.remove(i);
    }

    private void check(Tag tag, byte required) {
        if (tag == null) {
            throw new NullPointerException("A ListTag cannot hold null");
        }
        if (required != 0 && tag.getId() != required) {
            throw new IllegalArgumentException("A ListTag of type " + required + " cannot hold a tag of type " + tag.getId());
        }
    }
}
