/*
 * Abstract boolean scalar whose subclasses must let callers set its value.
 */
package com.midedor.mae.glint.rawvariables;

public abstract class MAEControllableBooleanScalar
      extends MAEBooleanScalar {

   public abstract void setValue( boolean value );

}
