/*
 * Boolean vector variable that is read from a map by its id rather than stored.
 */
package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;

public class MAEBooleanVectorImpl extends MAEBooleanVector {

	  private String m_id;
	  private String m_discription;

	  public MAEBooleanVectorImpl(String id, String desc){
	    m_id = id;
	    m_discription = desc;
	  }

	  public String getID() {
	    return m_id;
	  }

	  public String getDescription() {
	    return m_discription;
	  }

	  public boolean[] evaluate(HashMap hm) throws MAEEvaluationException {
	    try{
	      // A value that is not a boolean array fails the cast and is rethrown as
	      // MAEEvaluationException with the id. A missing id just returns null.
	      boolean val[] = (boolean [])hm.get(getID());
	      return val;
	    }catch (Exception e){
	      throw new MAEEvaluationException(getID() + ": " + e.getMessage());
	    }
	  }

	}
