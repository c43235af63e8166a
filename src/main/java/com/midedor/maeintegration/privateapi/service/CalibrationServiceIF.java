/*
 * Marker interface for calibration that adds no methods to Serviceable.
 */
package com.midedor.maeintegration.privateapi.service;

import com.midedor.maeintegration.publicapi.service.Serviceable;

public interface CalibrationServiceIF extends Serviceable {

}
