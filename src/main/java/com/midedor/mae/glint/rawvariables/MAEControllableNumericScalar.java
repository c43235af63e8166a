/*
 * Abstract numeric scalar whose subclasses must let callers set its value.
 */
package com.midedor.mae.glint.rawvariables;

public abstract class MAEControllableNumericScalar extends MAENumericScalar {
  public abstract void setValue(double value);

}
