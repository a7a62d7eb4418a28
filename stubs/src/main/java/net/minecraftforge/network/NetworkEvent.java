// Stand-in for Forge 47's net.minecraftforge.network.NetworkEvent, written for this project from the mod's calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    /** What a message handler is told about the message it received. */
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** Run on the main thread; the host delivers messages there, so it runs now. */
        public CompletableFuture<Void> enqueueWork(Runnable r) {
            // An exception from r is thrown here, not passed through the future as in Forge.
            r.run();
            return CompletableFuture.completedFuture(null);
        }

        public ServerPlayer getSender() { return sender; }

        /** The host handles every message it delivers; nothing to record. */
        public void setPacketHandled(boolean h) {}
    }
}
