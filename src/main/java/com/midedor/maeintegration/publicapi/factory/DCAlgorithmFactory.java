package com.midedor.maeintegration.publicapi.factory;

import com.midedor.maeintegration.impl.dc.dcAlgorithm.DCAlgorithm;
import com.midedor.maeintegration.publicapi.dc.dcAlgorithm.DCAlgorithmIF;

/**
 * The point of creation for all {@link DCAlgorithmIF} objects.
 */
public final class DCAlgorithmFactory {

  /**
   * A single instance is created when the class loads, and every call to make() returns this same
   * shared object.
   */
  private static final DCAlgorithm dcAlgorithm = new DCAlgorithm();
  
  /**
   * Returns the shared {@link DCAlgorithmIF} instance
   * 
   * @return An initialized {@link DCAlgorithmIF}
   */
  public static DCAlgorithmIF make() {
    return dcAlgorithm;
  }

}
