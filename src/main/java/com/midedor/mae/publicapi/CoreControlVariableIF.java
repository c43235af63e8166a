package com.midedor.mae.publicapi;

/**
 * Control Variable
 */
public interface CoreControlVariableIF {
	
		/**
		 * control variable types (FLOAT or INT, see CoreModelConstantsIF)
		 * @return
		 */
		public int [] getControlVariableTypes(); 
		
		/**
		 * control vairable lower bounds
		 * @return
		 */
		public double [] getControlVariableLowerBounds();
		
		
		/**
		 * contorl variable upper bounds
		 * @return
		 */
		public double [] getControlVariableUpperBounds();

}
