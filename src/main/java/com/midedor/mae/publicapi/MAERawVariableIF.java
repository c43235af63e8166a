package com.midedor.mae.publicapi;

import java.io.Serializable;

/**
 * MAERawVariableIF describes a raw data variable.
 */
public interface MAERawVariableIF extends Serializable,  MAERawVariableTypeConstants {

    /**
     * retrieve raw variable id
     * @return raw variable id
     */
	public String getID();


    /**
     * retrieve raw variable description
     * @return raw variable description
     */
	public String getDescription();


    /**
     * reset raw variable status
     */
	public void reset();


    /**
     * return the raw variable type
     * @return the raw variable type
     */
	public int getRawVariableType();


    /**
     * check to see if the variable is a dependent variable
     * @return true if dependent
     */
	public boolean isDependent();


    /**
     * check to see if the variable is index dependent
     * @return true if index dependent
     */
	public boolean isIndexDependent();


    /**
     * reset cached value
     */
	public void resetCachedValue();


}
