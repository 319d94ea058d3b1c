// Stand-in for Valkyrien Skies' VSGameEvents (game-side events; renderShip fires per ship and render type).
package org.valkyrienskies.mod.common.hooks;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.RenderType;
import org.valkyrienskies.core.api.event.EventEmitter;
import org.valkyrienskies.core.api.ships.ClientShip;

public final class VSGameEvents {
    public static final VSGameEvents INSTANCE = new VSGameEvents();
    private final EventEmitter<ShipRenderEvent> renderShip = new EventEmitter<>();

    private VSGameEvents() {
    }

    public EventEmitter<ShipRenderEvent> getRenderShip() {
        return renderShip;
    }

    /** One ship drawn in one render type; the pose stack is the world's, the camera in world coordinates. */
    public static final class ShipRenderEvent {
        private final RenderType renderType;
        private final PoseStack poseStack;
        private final double camX;
        private final double camY;
        private final double camZ;
        private final ClientShip ship;

        public ShipRenderEvent(RenderType renderType, PoseStack poseStack, double camX, double camY, double camZ, ClientShip ship) {
            this.renderType = renderType;
            this.poseStack = poseStack;
            this.camX = camX;
            this.camY = camY;
            this.camZ = camZ;
            this.ship = ship;
        }

        public RenderType getRenderType() {
            return renderType;
        }

        public PoseStack getPoseStack() {
            return poseStack;
        }

        public double getCamX() {
            return camX;
        }

        public double getCamY() {
            return camY;
        }

        public double getCamZ() {
            return camZ;
        }

        public ClientShip getShip() {
            return ship;
        }
    }
}
