package com.midedor.mae.glint.rawvariables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * reference implement of MARV
 */

public class MAECompositeNumericVectorImpl extends MAECompositeNumericVector{
    private String m_id;
    private String m_description;
    /**
     * Starts null and must hold MAENumericVector elements before evaluate(double) runs, or the
     * iterator call throws NullPointerException.
     */
    protected ArrayList m_NumericVectors = null;
    /** The count is the number of constituent NumericVectors. */
    protected int m_length;

    public MAECompositeNumericVectorImpl(String id, String desc) {
        super();
        m_id = id;
        m_description = desc;
    }
    /** Returns a ArrayList containing the values of each of the concatenated NumericVectors. */
    public ArrayList evaluate(double param)  throws MAEEvaluationException{
        ArrayList ret = new ArrayList();
        Iterator iter = m_NumericVectors.iterator();
        while( iter.hasNext() ) {
            // An element that is not a MAENumericVector throws ClassCastException here, not
            // MAEEvaluationException.
            MAENumericVector nv = (MAENumericVector)iter.next();
            double[] value = new double[0];
            value = nv.evaluate(param);
            // Adds one double[] per constituent, in list order; an empty list gives an empty
            // result.
            ret.add(value);
        }
        return ret;
    }
    /** Returns a ArrayList containing the values of each of the concatenated NumericVectors. */
    public ArrayList evaluate(HashMap m) throws MAEEvaluationException{
         ArrayList val = null;
        try {
             // A missing id returns null; a non-ArrayList entry is rethrown below with the id
             // prefixed.
             val =(ArrayList)m.get(this.getID());
            return val ;
        }catch( Exception e ) {
            throw new MAEEvaluationException(this.getID() + ": " + e.getMessage());
        }
    }

    public String getID() {
        return m_id;
    }
    public String getDescription() {
        return m_description;
    }
}
