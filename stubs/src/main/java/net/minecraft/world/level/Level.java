// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level, written for this project from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * A world: blocks kept per chunk over a generator (air by default), block entities,
 * entities, game rules, and a record of the sounds and explosions that happened in it.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("minecraft", "overworld"));
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final ResourceKey<Level> dimension;
    protected final ChunkGenerator generator;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess = new RegistryAccess();
    /** Host: sounds played in this level, oldest first. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Host: explosions, oldest first. */
    public final List<Explosion> explosions = new ArrayList<>();
    /** Host: neighbour updates sent (redstone). */
    public int neighbourUpdates;
    public boolean thundering;

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    protected Level(boolean clientSide, ResourceKey<Level> dimension, ChunkGenerator generator) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.generator = generator;
    }

    public boolean m_5776_() { return f_46443_; }

    public abstract long m_46467_();

    public ResourceKey<Level> m_46472_() { return dimension; }

    public abstract List<? extends Player> m_6907_();

    /** Host: the server this level belongs to (null on a client level). */
    public MinecraftServer getServer() { return null; }

    // ---- chunks ----
    public int m_5736_() { return 63; }

    /**
     * Fixed for every dimension here; Minecraft takes the height range from the dimension type, so
     * the Nether runs from 0 to 256.
     */
    public int m_141937_() { return -64; }

    public int m_151558_() { return 320; }

    public boolean m_7232_(int cx, int cz) { return chunks.containsKey(chunkKey(cx, cz)); }

    public boolean m_46805_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_() && m_46805_(pos);
    }

    /** Chunk map key: the packed position, mixed so that Long.hashCode (x ^ z for a plain pack) spreads. */
    private static long chunkKey(int cx, int cz) { return net.minecraft.world.level.ChunkPos.asLong(cx, cz) * 0x9E3779B97F4A7C15L; }

    /** getChunk: the chunk, generated and loaded now if it was not. */
    public LevelChunk m_6325_(int cx, int cz) {
        return chunks.computeIfAbsent(chunkKey(cx, cz), k -> {
            LevelChunk c = new LevelChunk(this, cx, cz, generator);
            onChunkLoaded(c);
            return c;
        });
    }

    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    protected void onChunkLoaded(LevelChunk chunk) {}

    public int m_6924_(Heightmap.Types type, int x, int z) { return m_6325_(x >> 4, z >> 4).height(type, x, z); }

    // ---- blocks ----
    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        // Outside the height range this gives plain air, where Minecraft gives void air.
        if (y < m_141937_() || y >= m_151558_()) return AIR;
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).getBlockState(pos.m_123341_(), y, pos.m_123343_());
    }

    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_151558_()) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_6325_(at.m_123341_() >> 4, at.m_123343_() >> 4).setBlockState(at.m_123341_(), y, at.m_123343_(), state);
        if (old == state) return false;
        if (!f_46443_) old.m_60734_().m_6810_(old, this, at, state, false);
        else if (old.m_155947_() && !state.m_60713_(old.m_60734_())) removeBlockEntity(at);
        if (!f_46443_) state.m_60734_().m_6807_(state, this, at, old, false);
        if (state.m_155947_()) placeBlockEntity(at, state);
        blockChanged(at, old, state);
        // Only bit 1 of flags is read: blockChanged runs regardless of bit 2 and, unlike
        // Minecraft, neighbour shapes are never updated.
        if ((flags & 1) != 0) m_46672_(at, state.m_60734_());
        return true;
    }

    /** Host: called after each block change (the server tells the client). */
    protected void blockChanged(BlockPos pos, BlockState old, BlockState now) {}

    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        // One item of the block's kind drops without a loot table, and the block becomes air even
        // when waterlogged; Minecraft uses the loot table and leaves the fluid.
        if (drop) Block.m_49840_(this, pos, new ItemStack(state.m_60734_().m_5456_()));
        return m_7731_(pos, AIR, 3);
    }

    /**
     * Neighbours are not told; Minecraft calls neighborChanged on each of the six, where this only
     * adds 6 to the count.
     */
    public void m_46672_(BlockPos pos, Block block) { neighbourUpdates += Direction.values().length; }

    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {}

    /** Host: the strongest redstone signal the block at pos sends out. */
    public int getSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, m_8055_(pos).getSignal(this, pos, d));
        return best;
    }

    // ---- block entities ----
    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** Host: the block entity at pos for this state: kept (with the new state) when still valid, else made anew. */
    public BlockEntity placeBlockEntity(BlockPos pos, BlockState state) {
        BlockEntity be = blockEntities.get(pos);
        if (be != null && !be.getType().isValid(state)) {
            removeBlockEntity(pos);
            be = null;
        }
        if (be == null) {
            be = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
            if (be != null) addBlockEntity(be);
        } else {
            be.setBlockState(state);
            blockEntityChanged(be);
        }
        return be;
    }

    /** Host: put a fresh block entity in the level and start it. */
    public void addBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.m_58899_(), be);
        if (old != null && old != be) old.m_7651_();
        be.setLevel(this);
        blockEntityChanged(be);
        be.onLoad();
    }

    protected void blockEntityChanged(BlockEntity be) {}

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** Host: positions holding a block entity. */
    public Collection<BlockPos> blockEntityPositions() { return blockEntities.keySet(); }

    /** Host: every block entity. */
    public List<BlockEntity> blockEntityList() { return new ArrayList<>(blockEntities.values()); }

    // ---- entities ----
    /** Host: add an entity to the level. */
    public void addFreshEntity(Entity e) { entities.add(e); }

    /** Host: every entity. */
    public List<Entity> entityList() { return entities; }

    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && cls.isInstance(e) && e.m_20191_().intersects(box) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }

    public boolean m_45914_(double x, double y, double z, double range) {
        for (Player p : m_6907_()) {
            // A negative range is squared like any other here, so it matches nearby players only,
            // while Minecraft treats it as no limit.
            if (!p.m_5833_() && p.isAlive() && p.m_20275_(x, y, z) < range * range) return true;
        }
        return false;
    }

    // ---- sounds, explosions ----
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {}

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        int broken = 0;
        // Only BLOCK breaks blocks here; in Minecraft MOB (under mobGriefing) and TNT break them
        // too. No entity is hurt and nothing drops.
        if (interaction == ExplosionInteraction.BLOCK && !f_46443_) {
            int r = (int) Math.ceil(radius);
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        // A plain sphere with no blast resistance: radius 2.5 gives r = 3 and
                        // keeps squared offsets up to 6.25, so (2,1,1) at 6 breaks and (2,2,0) at
                        // 8 stays.
                        if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                        BlockPos p = BlockPos.m_274561_(x + dx, y + dy, z + dz);
                        BlockState s = m_8055_(p);
                        if (s.m_60795_() || s.m_60800_(this, p) < 0 || !s.m_60819_().m_76178_()) continue;
                        m_7731_(p, AIR, 3);
                        broken++;
                    }
        }
        Explosion e = new Explosion(x, y, z, radius, interaction, broken);
        explosions.add(e);
        return e;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    // ---- misc ----
    public RandomSource m_213780_() { return f_46441_; }

    public RegistryAccess m_9598_() { return registryAccess; }

    public GameRules m_46469_() { return gameRules; }

    public boolean m_46470_() { return thundering; }
}
