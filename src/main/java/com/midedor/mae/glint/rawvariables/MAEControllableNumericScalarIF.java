/*
 * Interface for numeric scalars whose value callers can set directly.
 */
package com.midedor.mae.glint.rawvariables;

public interface MAEControllableNumericScalarIF extends MAENumericScalarIF {
   public void setValue( double value );

}
