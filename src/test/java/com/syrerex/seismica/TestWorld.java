package com.syrerex.seismica;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.ChannelPacket;

/**
 * A single-player session on the stand-in host, as the example starts it: the mod loaded by the
 * loader, a flat world (land up to x=200, sea beyond), one player with permission level 2 and a client.
 */
public final class TestWorld implements AutoCloseable {
    /**
     * A fixed seed gives every test the same world, so distances such as the nearest fault repeat.
     */
    public static final long SEED = 20261210L;

    static {
        // This runs once per JVM, and every TestWorld shares the loaded mod.
        ModLoader.load(Dist.CLIENT);
    }

    public final Path dir;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft mc;

    private TestWorld(Path dir, boolean client) {
        this.dir = dir;
        // Config values are static and tests change them, so each world starts from the defaults.
        SeismicaConfig.COMMON_SPEC.resetToDefaults();
        SeismicaConfig.CLIENT_SPEC.resetToDefaults();
        SeismicaConfig.COMMON.naturalQuakes.set(false);
        server = new MinecraftServer(dir, SEED, new FlatLevelSource(200));
        level = server.overworld();
        player = server.addPlayer("Tester", 2, 0.5, 0.5);
        // A reopened world has no client, so mc is null and hud() cannot be used on it.
        mc = client ? Minecraft.join(server, player) : null;
    }

    /** A fresh world with a client; natural quakes are off so only the test's own quakes run. */
    public static TestWorld create() { return new TestWorld(tempDir(), true); }

    /** Reopen a stopped world's folder (no client). */
    public static TestWorld reopen(Path dir) { return new TestWorld(dir, false); }

    private static Path tempDir() {
        try {
            return Files.createTempDirectory("seismica-test");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Type a chat command as the player; returns the chat lines it produced. */
    public List<String> run(String command) {
        // Only lines added after this snapshot count as the command's output.
        int before = player.chat.size();
        server.runCommand(player, command);
        return player.chat.subList(before, player.chat.size()).stream().map(Component::getString).toList();
    }

    public void ticks(int n) { server.runTicks(n); }

    /** The player takes an item in its main hand. */
    public void hold(ItemLike item) { player.m_150109_().setItem(player.m_150109_().selected, new ItemStack(item)); }

    /** The player places a block from its hand at pos. */
    public void place(BlockPos pos, ItemLike item) {
        hold(item);
        if (!player.placeBlock(pos)) throw new IllegalStateException("could not place " + item + " at " + pos);
    }

    /** Build with plain setBlock (for terrain and buildings, not for the job under test). */
    public void set(BlockPos pos, Block block) { level.m_7731_(pos, block.m_49966_(), 3); }

    /** Fill a box with a block (set) or count the box's blocks of that kind. */
    public int box(int x0, int y0, int z0, int x1, int y1, int z1, Block b, boolean set) {
        int n = 0;
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos p = new BlockPos(x, y, z);
            if (set) set(p, b);
            else if (level.m_8055_(p).m_60713_(b)) n++;
        }
        return n;
    }

    /** Mod messages of a type sent to a player so far. */
    public static <T> List<T> sent(ServerPlayer p, Class<T> type) {
        // Only channel packets count, filtered by the type of the message they carry.
        return p.f_8906_.sent.stream().filter(k -> k instanceof ChannelPacket c && type.isInstance(c.message()))
                .map(k -> type.cast(((ChannelPacket) k).message())).toList();
    }

    /** The last action-bar message, read as English. */
    public String actionBar() {
        // This returns "" until an action-bar message has been shown.
        return player.actionBar.isEmpty() ? "" : player.actionBar.get(player.actionBar.size() - 1).getString();
    }

    /** All text the last client frame drew (HUD and open screen). */
    public String hud() { return mc.lastFrame == null ? "" : String.join("\n", mc.lastFrame.texts()); }

    @Override
    public void close() {
        // The folder is left in place, which reopen(dir) relies on.
        server.stop();
    }
}
