package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

/**
 * Implementation of a String Vektor 
 * @see MAERawVariableIF#MAE_STRING_VECTOR
 * @see MAERawVariable
 * @see MAEStringVector
 * @see MAEStringVectorIF
 * @see MAERawVariableIF
 * @see MAERVVecTypeIF
 * @see MAEStringVectorImpl
 *
 */
public class MAEStringVectorImpl extends MAEStringVector {
	
	/**
	 * Name of the Raw Variable
	 */
		private String m_id;
	/**
	 * Description of the Raw Variable
	 */
		private String m_discription;
		

		/**
		 * Constructor 
		 * @param id name of the Raw Variable
		 * @param desc description of the Raw Variable
		 */
		public MAEStringVectorImpl(String id, String desc){
			m_id = id;
			m_discription = desc;
		}


		@Override
		public String getID() {
			
			return m_id;
		}

		@Override
		public String getDescription() {
			return m_discription;
		}
		
		@Override
		public String[] evaluate(HashMap m) throws MAEEvaluationException {
			try {
				// The array in the map is returned as is, so the caller and the map share it. A
				// missing key yields null. A non-String[] value throws ClassCastException.
				return (String[]) m.get(getID());
			} catch (Exception e) {
				// The failure is rethrown with the variable ID as prefix of the message.
				throw new MAEEvaluationException(getID() + ": " + e.getMessage());
			}
		} 	
		@Override
		public int getLength(){
			return 0;
		}
}
