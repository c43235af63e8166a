package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

/**
 * A boolean scalar read only from a map. evaluate(double) keeps the inherited default of false.
 */
public class MAEBooleanScalarImpl extends MAEBooleanScalar {

	  /**
	   * identifier of the variable.
	   */
	  private String m_id;

	  /**
	   * description of the variable
	   */
	  private String m_discription;

	  /**
	   * Constructs this object with the specified identifier and description. 
	   * @param id identifier of the variable.
	   * @param desc description of the variable.
	   */
	  public MAEBooleanScalarImpl (String id, String desc){
	    m_id = id;
	    m_discription = desc;
	  }


	  /**
	   * Returns the identifier of the variable.
	   * @return Returns the identifier of the variable.
	   */
	  public String getID() {
	    return m_id;
	  }

	  /**
	   * Returns the description of this variable.
	   * @return Returns the description of this variable.
	   */
	  public String getDescription() {
	    return m_discription;
	  }


	  /**
	   * Method used to perform an evaulation.
	   *
	   * @param hm A hashmap of id to value pairs.
	   * @return Returns the value of the boolean variable.
	   * @throws MAEEvaluationException When an execution error occurs.
	   */
	  public boolean evaluate(HashMap hm) throws MAEEvaluationException{
	    try{
	      // A missing id or a value of another type fails here.
	      return ((Boolean)hm.get(getID())).booleanValue();
	    }catch (Exception e){
	      // Any failure is rethrown with the id prefixed to the original message.
	      throw new MAEEvaluationException(getID() + ": " + e.getMessage());
	    }
	  }

	}
