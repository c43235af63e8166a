/*
 * Checked exception signalling invalid input to a statistics computation.
 */
package com.midedor.mae.common.stat;

import com.midedor.mae.common.MAEException;

public class MAEStatComputationException extends MAEException {
}
