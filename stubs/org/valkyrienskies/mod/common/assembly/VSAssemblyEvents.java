// Stand-in for Valkyrien Skies' VSAssemblyEvents (events around copying blocks into a new ship).
package org.valkyrienskies.mod.common.assembly;

import java.util.Map;
import java.util.Set;
import kotlin.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.event.EventEmitter;

public final class VSAssemblyEvents {
    public static final VSAssemblyEvents INSTANCE = new VSAssemblyEvents();
    private final EventEmitter<BeforeCopy> beforeCopy = new EventEmitter<>();
    private final EventEmitter<OnPasteAfterBlocksAreLoaded> onPasteAfterBlocksAreLoaded = new EventEmitter<>();

    private VSAssemblyEvents() {
    }

    public EventEmitter<BeforeCopy> getBeforeCopy() {
        return beforeCopy;
    }

    public EventEmitter<OnPasteAfterBlocksAreLoaded> getOnPasteAfterBlocksAreLoaded() {
        return onPasteAfterBlocksAreLoaded;
    }

    /** Before the blocks at blockPositions are copied; tempData is handed on to the paste event. */
    public static final class BeforeCopy {
        private final ServerLevel level;
        private final Set<BlockPos> blockPositions;
        private final Map<String, Object> tempData;

        public BeforeCopy(ServerLevel level, Set<BlockPos> blockPositions, Map<String, Object> tempData) {
            this.level = level;
            this.blockPositions = blockPositions;
            this.tempData = tempData;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public Set<BlockPos> getBlockPositions() {
            return blockPositions;
        }

        public Map<String, Object> getTempData() {
            return tempData;
        }
    }

    /** After the copied blocks are in place; centerPosition is (source centre, ship centre). */
    public static final class OnPasteAfterBlocksAreLoaded {
        private final ServerLevel level;
        private final Pair<Vector3dc, Vector3dc> centerPosition;
        private final Map<String, Object> tempData;

        public OnPasteAfterBlocksAreLoaded(ServerLevel level, Pair<Vector3dc, Vector3dc> centerPosition, Map<String, Object> tempData) {
            this.level = level;
            this.centerPosition = centerPosition;
            this.tempData = tempData;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public Pair<Vector3dc, Vector3dc> getCenterPosition() {
            return centerPosition;
        }

        public Map<String, Object> getTempData() {
            return tempData;
        }
    }
}
