package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

//** Class-handle BooleanScalar which is a constant value
public class MAEConstantBooleanScalar extends MAEBooleanScalar {

   
 private boolean value;
 
 public MAEConstantBooleanScalar() {
   super();
   // The default constant is false, so getID returns "false".
   value = false;
 }
 
 public MAEConstantBooleanScalar(boolean aValue ) {
   super();
   value = aValue;
 }
 /**
  * The name is actually the value of the rv as a string.
  */
 public String getID() {
   // Gives "true" or "false", so two constants with equal values share an id.
   return new Boolean(value).toString();
 }

 public String getDescription() {
   return "";
 }

 /** The independent value has no bearing on the output */
 public boolean evaluate(double aIndependentValue) {
   return value;
 }

 /** The independent value has no bearing on the output */
 public boolean evaluate(HashMap m) {
   return value;
 }
}
