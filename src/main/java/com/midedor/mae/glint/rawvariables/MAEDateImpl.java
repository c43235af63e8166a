package com.midedor.mae.glint.rawvariables;

import java.util.Date;
import java.util.HashMap;

/**
 *
 * reference implement of MARV
 */

public class MAEDateImpl extends MAEDate{
    private String m_id;
    private String m_discription;
    public MAEDateImpl(String id, String desc) {
        super();
        m_id = id;
        m_discription = desc;
    }

    public String getID() {
        return m_id;
    }
    public String getDescription() {
        return m_discription;
    }
    
    /**
     * Looks up the value stored in the map under this variable's id.
     */
    public Date evaluate( HashMap m ) throws MAEEvaluationException {
      try {
         // A missing id gives null; a non-Date entry fails the cast and is rethrown with the id
         // prefixed, e.g. "d1: " followed by the cause.
         return (Date)m.get(this.getID());
      } catch( Exception e ) {
         throw new MAEEvaluationException( this.getID() +
                                             ": " + e.getMessage() );
      }
    }
}
