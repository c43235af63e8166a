/*
 * Interface for boolean scalars whose value callers can set directly.
 */
package com.midedor.mae.glint.rawvariables;

public interface MAEControllableBooleanScalarIF
   extends MAEBooleanScalarIF {

   public void setValue( boolean value );

}
