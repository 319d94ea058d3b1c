/*
 * Sends the full list of road support definitions to the client, where handle replaces the
 * client's set through RoadSupportClientHooks.replaceDefinitions. writeDefinition and
 * readDefinition share one fixed field order: id, mode, blocks, support rectangles, state
 * properties, six flags and an optional texture. A change to one must be made in the other.
 * Decoding checks every count with readCount against the MAX_ constants before sizing or filling a
 * collection, so a malformed packet fails with a DecoderException.
 */
package com.ralrator.ruhunasroad.network;

import com.ralrator.ruhunasroad.client.support.RoadSupportClientHooks;
import com.ralrator.ruhunasroad.support.RoadSupportArea;
import com.ralrator.ruhunasroad.support.RoadSupportDefinition;
import com.ralrator.ruhunasroad.support.RoadSupportMode;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncRoadSupportDefinitionsPacket(List<RoadSupportDefinition> definitions) {
    /**
     * These bounds are checked only while decoding, and a count exactly equal to a maximum is
     * accepted.
     */
    private static final int MAX_DEFINITIONS = 4096;
    private static final int MAX_BLOCKS_PER_DEFINITION = 4096;
    private static final int MAX_SUPPORTS_PER_DEFINITION = 256;
    private static final int MAX_STATE_PROPERTIES = 64;

    public static void encode(SyncRoadSupportDefinitionsPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.definitions().size());
        for (RoadSupportDefinition definition : packet.definitions()) {
            writeDefinition(buffer, definition);
        }
    }

    public static SyncRoadSupportDefinitionsPacket decode(FriendlyByteBuf buffer) {
        int count = readCount(buffer, MAX_DEFINITIONS, "road support definitions");
        // Presizing is bounded because readCount has already rejected any count above 4096.
        List<RoadSupportDefinition> definitions = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            definitions.add(readDefinition(buffer));
        }
        // List.copyOf yields a list that cannot be added to or removed from.
        return new SyncRoadSupportDefinitionsPacket(List.copyOf(definitions));
    }

    public static void handle(SyncRoadSupportDefinitionsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The replacement runs later on the game thread and only on the client dist, while the
        // packet is marked handled straight away.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                RoadSupportClientHooks.replaceDefinitions(packet.definitions())));
        context.setPacketHandled(true);
    }

    private static void writeDefinition(FriendlyByteBuf buffer, RoadSupportDefinition definition) {
        buffer.m_130085_(definition.id());
        // Mode is written before the block list even though the RoadSupportDefinition constructor
        // takes blocks first, and readDefinition follows this wire order.
        buffer.m_130068_(definition.mode());
        buffer.m_130130_(definition.blocks().size());
        for (ResourceLocation block : definition.blocks()) {
            buffer.m_130085_(block);
        }
        buffer.m_130130_(definition.supports().size());
        for (RoadSupportArea support : definition.supports()) {
            // Each area is four doubles in the order minX, minZ, maxX, maxZ, which matches the
            // RoadSupportArea constructor arguments used when reading.
            buffer.writeDouble(support.minX());
            buffer.writeDouble(support.minZ());
            buffer.writeDouble(support.maxX());
            buffer.writeDouble(support.maxZ());
        }
        buffer.m_130130_(definition.stateProperties().size());
        definition.stateProperties().forEach((name, value) -> {
            // The same 64 and 128 limits are passed when readDefinition reads the names and values
            // back.
            buffer.m_130072_(name, 64);
            buffer.m_130072_(value, 128);
        });
        buffer.writeBoolean(definition.collision());
        buffer.writeBoolean(definition.outline());
        buffer.writeBoolean(definition.interaction());
        buffer.writeBoolean(definition.visual());
        buffer.writeBoolean(definition.render());
        buffer.writeBoolean(definition.renderBottom());
        // A leading flag marks whether a texture follows, so the reader can tell a present texture
        // from the next definition's id.
        buffer.writeBoolean(definition.texture() != null);
        if (definition.texture() != null) {
            buffer.m_130085_(definition.texture());
        }
    }

    private static RoadSupportDefinition readDefinition(FriendlyByteBuf buffer) {
        ResourceLocation id = buffer.m_130281_();
        RoadSupportMode mode = buffer.m_130066_(RoadSupportMode.class);
        int blockCount = readCount(buffer, MAX_BLOCKS_PER_DEFINITION, "road support blocks");
        // A LinkedHashSet keeps the sent order and collapses duplicate ids, so the set can end up
        // smaller than blockCount.
        Set<ResourceLocation> blocks = new LinkedHashSet<>();
        for (int index = 0; index < blockCount; index++) {
            blocks.add(buffer.m_130281_());
        }
        int supportCount = readCount(buffer, MAX_SUPPORTS_PER_DEFINITION, "road support areas");
        List<RoadSupportArea> supports = new ArrayList<>(supportCount);
        for (int index = 0; index < supportCount; index++) {
            supports.add(new RoadSupportArea(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
        }
        int propertyCount = readCount(buffer, MAX_STATE_PROPERTIES, "road support state properties");
        // A repeated property name overwrites the earlier value but keeps its original position.
        Map<String, String> properties = new LinkedHashMap<>();
        for (int index = 0; index < propertyCount; index++) {
            properties.put(buffer.m_130136_(64), buffer.m_130136_(128));
        }
        boolean collision = buffer.readBoolean();
        boolean outline = buffer.readBoolean();
        boolean interaction = buffer.readBoolean();
        boolean visual = buffer.readBoolean();
        boolean render = buffer.readBoolean();
        boolean renderBottom = buffer.readBoolean();
        ResourceLocation texture = buffer.readBoolean() ? buffer.m_130281_() : null;
        return new RoadSupportDefinition(id, blocks, mode, supports, properties,
                collision, outline, interaction, visual, render, renderBottom, texture);
    }

    private static int readCount(FriendlyByteBuf buffer, int maximum, String description) {
        int count = buffer.m_130242_();
        // Negative counts are rejected too. For example, 5000 blocks and -1 both throw before
        // anything is allocated.
        if (count < 0 || count > maximum) {
            throw new DecoderException("Invalid " + description + " count: " + count);
        }
        return count;
    }
}
