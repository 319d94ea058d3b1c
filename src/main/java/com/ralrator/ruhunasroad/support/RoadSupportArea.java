/*
 * Holds a finite rectangle on the X/Z plane and rejects non-finite corners or a zero or negative
 * width or depth when it is built.
 */
package com.ralrator.ruhunasroad.support;

public record RoadSupportArea(double minX, double minZ, double maxX, double maxZ) {
	public RoadSupportArea {
		if (!Double.isFinite(minX) || !Double.isFinite(minZ) || !Double.isFinite(maxX) || !Double.isFinite(maxZ))
			throw new IllegalArgumentException("Road support coordinates must be finite");
		if (minX >= maxX || minZ >= maxZ)
			throw new IllegalArgumentException("Road support area must have positive X and Z size");
	}
}
