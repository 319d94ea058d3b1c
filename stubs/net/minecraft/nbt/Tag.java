// Stand-in for Minecraft's net.minecraft.nbt.Tag (NBT element: type id and copy).
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();
}
