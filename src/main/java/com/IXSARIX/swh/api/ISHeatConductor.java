/*
 * The thermal values a conductor exposes: conductivity, transfer rate and source temperature.
 */
package com.IXSARIX.swh.api;

public interface ISHeatConductor {

    double getThermalConductivity();

    double getTransferRate();

    int getSourceTemperature();
}
