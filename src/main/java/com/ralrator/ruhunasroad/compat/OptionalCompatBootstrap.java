/*
 * Starts optional integrations. For each supported mod id that the mod list reports as loaded, it
 * loads an integration class by name and calls that class's static register(IEventBus) method
 * through reflection, passing the mod event bus. Any failure is logged, and the remaining
 * integrations still run.
 */
package com.ralrator.ruhunasroad.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationTargetException;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class OptionalCompatBootstrap {
    private static final Logger LOGGER = LogUtils.getLogger();

    private OptionalCompatBootstrap() {
    }

    public static void register(final IEventBus modEventBus) {
        registerIfLoaded("create", "com.ralrator.ruhunasroad.compat.create.CreateOverlayCompat", modEventBus);
        registerIfLoaded("valkyrienskies", "com.ralrator.ruhunasroad.compat.valkyrienskies.VSOverlayCompat", modEventBus);
        registerIfLoaded("worldedit", "com.ralrator.ruhunasroad.compat.worldedit.WorldEditOverlayCompat", modEventBus);
    }

    private static void registerIfLoaded(final String modId, final String className, final IEventBus modEventBus) {
        if (!ModList.get().isLoaded(modId)) {
            return;
        }

        try {
            // The target passed to invoke is null, so register must be static on the named class.
            Class.forName(className).getMethod("register", IEventBus.class).invoke(null, modEventBus);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException exception) {
            LOGGER.error("Failed to initialize {} compatibility", modId, exception);
        } catch (InvocationTargetException exception) {
            // Errors thrown inside register arrive wrapped, so the underlying cause is logged
            // instead of the reflection wrapper.
            LOGGER.error("Failed to initialize {} compatibility", modId, exception.getCause());
        }
    }
}
