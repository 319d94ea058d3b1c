// Stand-in for Forge's net.minecraftforge.network.NetworkEvent (only its per-message Context).
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class NetworkEvent {
    public static class Context {
        @Nullable
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** Handlers already run on the main thread here, so the work runs at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean handled) {
        }

        /** The sending player for a message to the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }
    }
}
