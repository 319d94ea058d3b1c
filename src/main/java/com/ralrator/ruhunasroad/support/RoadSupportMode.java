/*
 * Tells how a matched block reacts: it is ignored, shifted vertically or extended downward.
 */
package com.ralrator.ruhunasroad.support;

public enum RoadSupportMode {
	DISABLED,
	SHIFT,
	EXTEND
}
