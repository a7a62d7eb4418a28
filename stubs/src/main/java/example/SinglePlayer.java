// The example: a single-player session of Seismica on the stand-in host. It loads the mod, opens (or creates) the
// world in ./world (flat land, open sea from x=200), joins one player with permission level 2 and a client, runs
// 20 ticks a second, runs each line typed on standard input as the player's chat command, and prints what the
// player receives and the HUD text whenever it changes. At the end of input it stops the server (saving) and exits.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public final class SinglePlayer {
    private static final String EOF = "\u0000eof";

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"), 20261210L, new FlatLevelSource(200));
        ServerPlayer player = server.addPlayer("Player", 2, 0.5, 0.5);
        Minecraft mc = Minecraft.join(server, player);

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l.trim());
            } catch (Exception ignored) {
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();

        int chatSeen = 0, barSeen = 0;
        String lastBar = "", lastHud = "";
        long next = System.nanoTime();
        while (true) {
            String line = lines.poll();
            if (EOF.equals(line)) break;
            if (line != null && !line.isEmpty()) {
                System.out.println("> " + line);
                server.runCommand(player, line);
            }
            server.tick();
            for (; chatSeen < player.chat.size(); chatSeen++) System.out.println("[chat] " + player.chat.get(chatSeen).getString());
            for (; barSeen < player.actionBar.size(); barSeen++) {
                String s = player.actionBar.get(barSeen).getString();
                if (!s.equals(lastBar)) System.out.println("[action bar] " + s);
                lastBar = s;
            }
            String hud = mc.lastFrame == null ? "" : String.join(" | ", mc.lastFrame.texts());
            if (!hud.equals(lastHud)) System.out.println("[hud] " + hud);
            lastHud = hud;
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        server.stop();
        System.out.println("Server stopped, world saved.");
    }

    private SinglePlayer() {}
}
