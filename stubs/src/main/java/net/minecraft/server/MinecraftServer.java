// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer, written for this project from the mod's calls:
// a single-level server that keeps its world in a folder, runs commands, and ticks on request.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    /** Host: the local client playing on this server, if any. */
    public Minecraft client;

    /** Open (or create) the world in a folder; a new world takes the seed given. */
    public MinecraftServer(Path worldDir, long seed, ChunkGenerator generator) {
        this.worldDir = worldDir;
        Path levelDat = worldDir.resolve("level.dat");
        long time = 0;
        if (Files.exists(levelDat)) {
            CompoundTag t = NbtIo.read(levelDat);
            seed = t.m_128454_("Seed");
            time = t.m_128454_("GameTime");
        }
        overworld = new ServerLevel(this, Level.OVERWORLD, generator, seed, worldDir.resolve("data"), time);
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    public ServerAdvancementManager m_129889_() { return advancements; }

    public ServerLevel overworld() { return overworld; }

    /** A player joins, standing on the surface at x, z. */
    public ServerPlayer addPlayer(String name, int permissionLevel, double x, double z) {
        ServerPlayer p = new ServerPlayer(this, overworld, name);
        p.permissionLevel = permissionLevel;
        int y = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
        p.setPos(x, y, z);
        overworld.addPlayer(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** Run a task on the main thread at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Run a typed chat command as the player; a refusal reaches the player's chat in red. */
    public int runCommand(ServerPlayer player, String line) {
        String cmd = line.startsWith("/") ? line.substring(1) : line;
        try {
            return commands.execute(cmd, player.createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_(e.getMessage()).m_130940_(ChatFormatting.RED));
            return 0;
        }
    }

    /** One server tick (then one client tick, if a client plays here). */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, overworld));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, overworld));
        if (client != null) client.tick();
    }

    public void runTicks(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Save the world's data and game time, and let the client go. */
    public void stop() {
        overworld.unloadAll();
        overworld.m_8895_().save();
        CompoundTag t = new CompoundTag();
        t.m_128356_("Seed", overworld.m_7328_());
        t.m_128356_("GameTime", overworld.m_46467_());
        try {
            Files.createDirectories(worldDir);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        NbtIo.write(t, worldDir.resolve("level.dat"));
        if (client != null) client.disconnect();
        client = null;
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }
}
