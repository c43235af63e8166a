/*
 * Abstract categorical string whose subclasses must accept a new string value.
 */
package com.midedor.mae.glint.rawvariables;

public abstract class MAEControllableCategoricalString extends
    MAECategoricalString {
  public abstract void setValue(String value);

}
