// Stand-in for Minecraft's net.minecraft.MethodsReturnNonnullByDefault (nullness marker annotation).
package net.minecraft;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PACKAGE, ElementType.TYPE})
public @interface MethodsReturnNonnullByDefault {
}
