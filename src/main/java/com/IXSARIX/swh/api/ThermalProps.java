/*
 * Immutable thermal values for a block; only a sourceTemperature above 0 marks a heat source.
 */
package com.IXSARIX.swh.api;

public record ThermalProps(
        double conductivity,
        double transferRate,
        double attractionWeight,
        int sourceTemperature
) {
    public boolean isHeatSource() { return sourceTemperature > 0; }
}
