// Example: starts the stand-in host with the mod, logs one player in, prints what loaded and stops the host.
package example;

import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.config.RuhunasRoadConfig;
import com.ralrator.ruhunasroad.paint.PaintPattern;
import com.ralrator.ruhunasroad.paint.PatternRegistry;
import com.ralrator.ruhunasroad.support.RoadSupportDebug;
import com.ralrator.ruhunasroad.support.RoadSupportDefinition;
import com.ralrator.ruhunasroad.support.RoadSupportRegistry;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;

import java.util.List;
import java.util.Objects;

import mezz.jei.library.StandInJei;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.StandInHost;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Runnable class whose only behaviour is in main; it holds no state between calls.
 */
public final class StartHost {
    /**
     * Private so the class, which has only static members, is never instantiated.
     */
    private StartHost() {
    }

    /**
     * Runs in one pass: start the host, log a player in, print each listing, then stop the host.
     * Every registry and level read sits between start and stop, so the order of these steps must
     * be kept.
     */
    public static void main(String[] args) {
        StandInHost host = StandInHost.start();
        // The login comes before any printing; the returned player is not used again.
        host.login("Player");

        // ownIds keeps only keys in the mod's namespace, so vanilla entries and other mods'
        // entries are left out of these three lines.
        System.out.println("Blocks: " + ownIds(ForgeRegistries.BLOCKS));
        System.out.println("Items: " + ownIds(ForgeRegistries.ITEMS));
        System.out.println("Block entity types: " + ownIds(ForgeRegistries.BLOCK_ENTITY_TYPES));
        System.out.println("Creative tab ruhunasroad:ruhunas_road:");
        // The tab is looked up by the mod id and the path ruhunas_road, and each display entry is
        // printed on its own indented line.
        for (ItemStack stack : host.creativeTab(ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, "ruhunas_road")).displayItems()) {
            // getKey is passed the stack's m_41720_ value. The m_41783_ part is appended only when
            // that value is non-null, so a plain stack prints just the key and the m_41613_ value.
            System.out.println("  " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " x" + stack.m_41613_()
                    + (stack.m_41783_() == null ? "" : " " + stack.m_41783_()));
        }

        // Server and client pattern ids are printed on adjacent lines, so a pattern known to only
        // one side shows up as a difference.
        System.out.println("Paint patterns (server): " + PatternRegistry.serverPatterns().stream().map(PaintPattern::id).toList());
        System.out.println("Paint patterns (client): " + PatternRegistry.clientPatterns().stream().map(PaintPattern::id).toList());
        // Kept in a variable because the client check below reuses the block ids of these same
        // definitions.
        List<RoadSupportDefinition> definitions = RoadSupportRegistry.serverDefinitions();
        System.out.println("Road support definitions (server): " + definitions.stream().map(RoadSupportDefinition::id).toList());
        // The client registry has no listing: each defined block is resolved on the client, standing on a road.
        BlockPos road = new BlockPos(0, 64, 0);
        // The road is placed with flag value 3 before the inspections below, which all look up
        // road.m_7494_().
        host.level.m_7731_(road, RuhunasRoad.ASPHALT_ROAD.get().m_49966_(), 3);
        // Every block of every server definition is inspected. A null definition id means nothing
        // resolved for that block, so it is dropped, and distinct folds a definition that lists
        // several blocks into one entry.
        System.out.println("Road support definitions (client): " + definitions.stream()
                .flatMap(definition -> definition.blocks().stream())
                .map(id -> RoadSupportDebug.inspect(ForgeRegistries.BLOCKS.getValue(id).m_49966_(), host.clientLevel, road.m_7494_()).definitionId())
                .filter(Objects::nonNull).distinct().toList());

        System.out.println("Config enableAsphaltFallbackRecipe: " + RuhunasRoadConfig.ENABLE_ASPHALT_FALLBACK_RECIPE.get());
        System.out.println("Recipes loaded: " + host.recipes());

        // Each optional integration is reported by mod id through ModList, as loaded or absent.
        for (String mod : List.of("create", "valkyrienskies", "worldedit", "jei", "tfmg")) {
            System.out.println("Integration " + mod + ": " + (ModList.get().isLoaded(mod) ? "loaded" : "absent"));
        }
        // Queried with the asphalt road block. Null is printed as none, otherwise the behaviour's
        // simple class name is printed.
        MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(RuhunasRoad.ASPHALT_ROAD.get());
        System.out.println("Create movement behaviour for roads: " + (behaviour == null ? "none" : behaviour.getClass().getSimpleName()));
        // Loads the JEI plugins and prints the uid of each one.
        System.out.println("JEI plugins: " + StandInJei.load().plugins.stream().map(plugin -> plugin.getPluginUid()).toList());
        host.stop();
    }

    /**
     * The stream keeps getKeys order and keeps only keys whose m_135827_ value equals
     * RuhunasRoad.MODID.
     */
    private static <T> List<ResourceLocation> ownIds(IForgeRegistry<T> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals(RuhunasRoad.MODID)).toList();
    }
}
