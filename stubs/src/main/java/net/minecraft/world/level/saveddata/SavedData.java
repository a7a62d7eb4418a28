// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.saveddata.SavedData, written for this project from the mod's calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }

    /** Host: changed since the last save? */
    public boolean isDirty() { return dirty; }

    public void setDirty(boolean d) { dirty = d; }
}
