/*
 * Marker interface that adds no methods beyond those of Serviceable.
 */
package com.midedor.maeintegration.privateapi.service;

import com.midedor.maeintegration.publicapi.service.Serviceable;

public interface EvaluationIF extends Serviceable {
}
