/*
 * Keeps one model data container per Context in a Hashtable. setModelData rejects a null key or
 * value and stores the pair, getModelData returns the stored container, and removeModelData
 * deletes it. Lookups go through the Context's equals and hashCode, so set, get and remove must
 * use the same or an equal context. Hashtable synchronizes each single put, get and remove.
 */
package com.midedor.maeintegration.impl.service;

import com.midedor.maeintegration.publicapi.configuration.ConfigurationException;
import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;
import com.midedor.maeintegration.publicapi.service.ModelDataContainerService;

import java.util.Hashtable;
import java.util.Map;

/**
 * Responsible for managing modelData
 */
public class ModelDataContainerServiceImpl implements ModelDataContainerService {
    /**
     * Per-instance map from Context to MAEModelDataContainerIF; a second setModelData for an equal
     * context replaces the earlier container.
     */
    private Map m_modelData = new Hashtable();
    /**
     * Holds the fully qualified name of the ModelDataContainerService interface.
     */
    public static final String ROLE = ModelDataContainerService.class.getName();

	/* (non-Javadoc)
	 * @see com.midedor.maeintegration.publicapi.service.ModelDataContainerService#checkWriteable()
	 */
	public void checkWriteable() throws IllegalStateException{}
	/* (non-Javadoc)
	 * @see com.midedor.maeintegration.publicapi.service.ModelDataContainerService#makeReadOnly()
	 */
	public void makeReadOnly(){}

	/* (non-Javadoc)
	 * @see com.midedor.maeintegration.publicapi.service.ModelDataContainerService#getNames()
	 */
	public String[] getNames() {
		// Returns null whatever the map holds.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.midedor.maeintegration.publicapi.service.ModelDataContainerService#isModelData(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public boolean isModelData(Context c) throws ContextException {
		// Returns false even when data is stored for c.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.midedor.maeintegration.publicapi.service.ModelDataContainerService#getModelData(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public MAEModelDataContainerIF getModelData(Context c) throws ConfigurationException {
	      // Returns null when no data is stored for c, and callers such as EvaluationServiceImpl
	      // receive that null.
	      return (MAEModelDataContainerIF)m_modelData.get(c);
	}

	/* (non-Javadoc)
	 * @see com.midedor.maeintegration.publicapi.service.ModelDataContainerService#removeModelData(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public void removeModelData(Context c) throws ContextException {
		m_modelData.remove(c);
	}

	/* (non-Javadoc)
	 * @see com.midedor.maeintegration.publicapi.service.ModelDataContainerService#setModelData(com.midedor.maeintegration.publicapi.context.Context, com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF)
	 */
	public void setModelData(Context name, MAEModelDataContainerIF value) throws IllegalStateException {
		// checkWriteable has an empty body, so no write is refused by it; the null checks below
		// throw IllegalStateException before Hashtable's own NullPointerException for null keys or
		// values could occur.
		checkWriteable();
		if (null == name){
			throw new IllegalStateException();
		}
		if (null == value){
			throw new IllegalStateException();
		}
		
		m_modelData.put((Object) name, (Object) value);
	}
	
	
}
