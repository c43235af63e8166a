/*
 * Interface for categorical strings whose value callers can set directly.
 */
package com.midedor.mae.glint.rawvariables;

public interface MAEControllableCategoricalStringIF extends
    MAECategoricalStringIF {
  public void setValue(String value);

}
