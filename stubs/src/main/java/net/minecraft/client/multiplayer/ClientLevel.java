// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel, written for this project from the mod's calls:
// it sees the blocks the server holds and keeps its own copies of their block entities.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final ServerLevel server;
    final List<LocalPlayer> players = new ArrayList<>();

    public ClientLevel(Minecraft minecraft, ServerLevel server) {
        super(true, server.m_46472_(), null);
        this.minecraft = minecraft;
        this.server = server;
    }

    @Override public long m_46467_() { return server.m_46467_(); }

    @Override public List<LocalPlayer> m_6907_() { return players; }

    @Override public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }

    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return server.m_6924_(type, x, z); }

    @Override public boolean m_7232_(int cx, int cz) { return server.m_7232_(cx, cz); }

    @Override public boolean m_46470_() { return server.m_46470_(); }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, f_46441_, x, y, z));
    }

    /** Host: make the block entity at pos match the server's block there, loading its update tag. */
    public void syncBlockEntity(BlockPos pos, BlockState state, CompoundTag tag) {
        if (!state.m_155947_()) {
            removeBlockEntity(pos);
            return;
        }
        BlockEntity be = placeBlockEntity(pos, state);
        if (be != null && tag != null) be.handleUpdateTag(tag);
    }
}
