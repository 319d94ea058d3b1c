// Stand-in for Valkyrien Skies' ClientShip (a ship on the client: its render transform and its shipyard chunks).
package org.valkyrienskies.core.api.ships;

import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import org.joml.Matrix4d;
import org.joml.Matrix4dc;

public final class ClientShip {
    private final ShipTransform renderTransform;
    private final IShipActiveChunksSet activeChunks = new IShipActiveChunksSet();

    /**
     * The transform is fixed when the ship is built, where VS updates a client ship's render
     * transform as the ship moves.
     */
    public ClientShip(Matrix4dc shipToWorld) {
        this.renderTransform = new ShipTransform(shipToWorld);
    }

    public ShipTransform getRenderTransform() {
        return renderTransform;
    }

    public IShipActiveChunksSet getActiveChunksSet() {
        return activeChunks;
    }

    public static final class ShipTransform {
        private final Matrix4dc worldToShip;

        ShipTransform(Matrix4dc shipToWorld) {
            this.worldToShip = new Matrix4d(shipToWorld).invert();
        }

        public Matrix4dc getWorldToShip() {
            return worldToShip;
        }
    }

    /** The ship's chunks (x, z) in the shipyard. */
    public static final class IShipActiveChunksSet {
        private final LongLinkedOpenHashSet chunks = new LongLinkedOpenHashSet();

        public interface ChunkVisitor {
            void accept(int x, int z);
        }

        public void add(int x, int z) {
            chunks.add(key(x, z));
        }

        public boolean contains(int x, int z) {
            return chunks.contains(key(x, z));
        }

        public void forEach(ChunkVisitor visitor) {
            chunks.forEach((long key) -> visitor.accept((int) key, (int) (key >> 32)));
        }

        private static long key(int x, int z) {
            return (x & 0xFFFFFFFFL) | ((long) z << 32);
        }
    }
}
