// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext (who a shape is asked for; only the empty context).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext m_82749_() {
        return EMPTY;
    }
}
