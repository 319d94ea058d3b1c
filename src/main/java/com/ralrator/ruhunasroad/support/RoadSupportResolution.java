/*
 * Pairs a definition with the road below; offsetY is the surface height minus one, so 0.5 gives
 * -0.5.
 */
package com.ralrator.ruhunasroad.support;

public record RoadSupportResolution(RoadSupportDefinition definition, int roadLayers, double roadSurfaceHeight) {
	public RoadSupportMode mode() {
		return definition.mode();
	}

	public double offsetY() {
		return roadSurfaceHeight - 1.0D;
	}
}
