// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel, written for this project from the mod's calls.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's level: it ticks entities and block entities, and tells the players' clients what changed. */
public class ServerLevel extends Level {
    /** Host: chunks loaded around each player, in each direction. */
    public static final int VIEW_DISTANCE = 8;
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<BlockEntity, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    /** Host: particles sent, counted by type. */
    public final Map<ParticleOptions, Long> particles = new HashMap<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, long seed, Path dataDir, long gameTime) {
        super(false, dimension, generator);
        this.server = server;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(dataDir);
        this.gameTime = gameTime;
    }

    @Override public long m_46467_() { return gameTime; }

    @Override public List<ServerPlayer> m_6907_() { return players; }

    @Override public MinecraftServer getServer() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public long m_7328_() { return seed; }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // Particles are only counted here and nothing is sent, so the return is the count asked
        // for, whereas the game sends to nearby players and returns how many received it.
        particles.merge(type, (long) count, Long::sum);
        return count;
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
        BlockEntity be = m_7702_(pos);
        if (be == null) return;
        // The game's sendBlockUpdated marks the position changed for the chunk's watchers; here
        // the block entity's update packet, if it has one, goes to every player at once.
        Packet<?> packet = be.m_58483_();
        if (packet != null) broadcast(packet);
    }

    @Override
    protected void blockChanged(BlockPos pos, BlockState old, BlockState now) {
        if (!old.m_155947_() && !now.m_155947_()) return;
        BlockEntity be = m_7702_(pos);
        broadcast(new ClientboundBlockUpdatePacket(pos, now, be == null ? null : be.m_5995_()));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void blockEntityChanged(BlockEntity be) {
        BlockState state = be.m_58900_();
        BlockEntityTicker<BlockEntity> t = state.m_60734_() instanceof EntityBlock eb
                ? eb.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.getType()) : null;
        if (t == null) tickers.remove(be);
        else tickers.put(be, t);
    }

    @Override
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = m_7702_(pos);
        if (be != null) tickers.remove(be);
        super.removeBlockEntity(pos);
    }

    private void broadcast(Packet<?> packet) {
        for (ServerPlayer p : players) p.f_8906_.m_9829_(packet);
    }

    // ---- host ----
    public void setGameTime(long t) { gameTime = t; }

    public void addPlayer(ServerPlayer p) {
        players.add(p);
        addFreshEntity(p);
        loadAround(p);
    }

    private void loadAround(Entity e) {
        int cx = e.m_20183_().m_123341_() >> 4, cz = e.m_20183_().m_123343_() >> 4;
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++)
            for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) m_6325_(cx + dx, cz + dz);
    }

    /** One game tick: time moves on, entities move, falling blocks land, block entities tick. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
            if (e.isRemoved() && !(e instanceof ServerPlayer)) entities.remove(e);
        }
        for (ServerPlayer p : players) loadAround(p);
        for (Map.Entry<BlockEntity, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = e.getKey();
            if (!be.isRemoved()) e.getValue().tick(this, be.m_58899_(), be.m_58900_(), be);
        }
    }

    /** Host: on shutdown, block entities see their chunks unload. */
    public void unloadAll() {
        for (BlockEntity be : blockEntityList()) be.onChunkUnloaded();
    }
}
