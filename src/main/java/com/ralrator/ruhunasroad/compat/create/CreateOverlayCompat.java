/*
 * Hooks road-layer blocks into Create's contraption movement. register builds one
 * MovementBehaviour and adds a registry provider that returns it for any RoadLayerBlock and null
 * for every other block. On the client the behaviour is a client subclass loaded by name; on the
 * server it is the plain CreateRoadMovementBehaviour.
 */
package com.ralrator.ruhunasroad.compat.create;

import com.mojang.logging.LogUtils;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;

import java.lang.reflect.InvocationTargetException;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;

import org.slf4j.Logger;

public final class CreateOverlayCompat {
    private static final Logger LOGGER = LogUtils.getLogger();

    private CreateOverlayCompat() {
    }

    public static void register(final IEventBus modEventBus) {
        final MovementBehaviour behaviour = createBehaviour();

        // A single instance is shared by every road block, so the behaviour must keep no per-block
        // state in its fields.
        MovementBehaviour.REGISTRY.registerProvider((Block block) -> block instanceof RoadLayerBlock ? behaviour : null);
        LOGGER.info("Registered Create movement behaviour provider for Ruhuna's Road blocks");
    }

    private static MovementBehaviour createBehaviour() {
        return DistExecutor.unsafeRunForDist(() -> CreateOverlayCompat::createClientBehaviour, () -> CreateRoadMovementBehaviour::new);
    }

    private static MovementBehaviour createClientBehaviour() {
        // The client class is named as a string so server code never links against its rendering
        // imports. If it cannot be built, the error is logged and the server behaviour is
        // returned, which lacks only the in-contraption rendering override.
        try {
            return (MovementBehaviour) Class.forName("com.ralrator.ruhunasroad.compat.create.client.CreateRoadMovementBehaviourClient")
                    .getConstructor()
                    .newInstance();
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException exception) {
            LOGGER.error("Failed to create the client-side Create road overlay behaviour", exception);
        } catch (InvocationTargetException exception) {
            LOGGER.error("Failed to create the client-side Create road overlay behaviour", exception.getCause());
        }

        return new CreateRoadMovementBehaviour();
    }
}
