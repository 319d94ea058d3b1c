/**
 * Defaults every parameter and method return in this package to non-null.
 */
@MethodsReturnNonnullByDefault
@ParametersAreNonnullByDefault
package com.ralrator.ruhunasroad.client.support;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.MethodsReturnNonnullByDefault;
