package com.midedor.mae.glint.rawvariables;

import java.util.HashMap;
import java.util.Vector;

/**
 *
 * reference implement of MARV
 */

public class MAECategoricalStringVectorImpl extends MAECategoricalStringVector{
    private String m_id;
    private String m_discription;
    /**
     * Order matters: a category's position in this Vector is the index that indexEvaluate reports
     * for it.
     */
    private Vector m_categories = new Vector();

    public MAECategoricalStringVectorImpl(String id, String desc) {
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
     * Returns an int[] containing indices of the strings that represent
     * the RawVariable at the given steady state.
     */
    public int[] indexEvaluate(HashMap m) throws MAEEvaluationException{
        // The map must hold a String[] under this id; a missing entry makes evaluate return null.
        String[] values = evaluate(m);
        if (values == null) {
            throw new MAEEvaluationException(this.getID() + ": no value in map");
        }
        int[] indexs = new int[values.length];
        for (int i=0; i<values.length; i++){
            // A value that is not among the categories maps to -1; with duplicate categories the
            // first position wins.
            indexs[i] = m_categories.indexOf(values[i]);
        }
        return indexs;
    }
    /**
     * Looks up the value stored in the map under this variable's id.
     */
    public String[] evaluate(HashMap m) throws MAEEvaluationException {
         try {
            // An entry of another type fails the cast and is rethrown below with the id prefixed.
            return (String[])m.get(this.getID());
        }catch( Exception e ) {
            throw new MAEEvaluationException(this.getID() + ": " + e.getMessage());
        }
    }
    /**
     * Sets the categories for this RawVariable.  The categories
     * are the possible strings that the RawVariable can take as values.
     */
    public void setCategories(String[] categories){
        // Replaces the old categories rather than appending; e.g. {"lo","hi"} gives lo index 0 and
        // hi index 1.
        m_categories = new Vector(categories.length);
        for (int i=0; i<categories.length; i++){
            m_categories.add(i,categories[i]);
        }
    }
    /**
     * Returns the categories for this RawVariable.  The categories
     * are the possible strings that the RawVariable can take as values.
     */
    public String[] getCategories() {
        int n = m_categories.size();
        // Builds a fresh array on each call, so callers cannot alter the stored categories through
        // it.
        String[] retValue = new String[n];
        for (int i=0; i<n; i++){
            retValue[i] = (String)m_categories.get(i);
        }
        return  retValue;
    }
    /**
     * Returns the number of categories.
     */
    public int getLength(){
        return m_categories.size();
    }
}
