// Stand-in for Forge's net.minecraftforge.client.model.data.ModelProperty (identity key into ModelData).
package net.minecraftforge.client.model.data;

public class ModelProperty<T> {
}
