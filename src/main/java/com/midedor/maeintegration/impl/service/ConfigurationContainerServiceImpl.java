package com.midedor.maeintegration.impl.service;

import com.midedor.maeintegration.publicapi.configuration.Configuration;
import com.midedor.maeintegration.publicapi.configuration.ConfigurationException;
import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.Response;
import com.midedor.maeintegration.publicapi.service.ConfigurationContainerService;
import com.midedor.maeintegration.publicapi.service.ServiceException;

import java.util.Hashtable;
import java.util.Map;

/**
 * Manages the set of Configuration.
 */
public class ConfigurationContainerServiceImpl
    implements ConfigurationContainerService
{
	/**
	 * Manages the Configuration entries.
	 */
	private Map m_configurations = new Hashtable();

	/**
	 * True if this container is read only.
	 */
	private boolean m_readOnly;
	
    /**
     * Do nothing constructor
     */
    public ConfigurationContainerServiceImpl()
    {
    }

	/**
	 * Remove a configuration from the container.
	 */
	public void removeConfiguration(Context name) 
		throws ContextException
	{
		// Throws IllegalStateException once makeReadOnly has been called, and nothing is removed.
		checkWriteable();
		m_configurations.remove(name);
	}

	/**
	 * Retrieves the complete list of Configurations defined in this container
	 */
	public String[] getNames()
	{
		Object[] contexts = m_configurations.keySet().toArray();
		String[] names = new String[contexts.length];
		for (int i = 0; i < contexts.length; i++)
			names[i] = contexts[i].toString();
		return names;
	}

	/**
	 * Test whether a given 'value' is stored under a 'name'.
	 */
	public boolean isConfiguration(Context c) 
		throws ContextException
	{
		// Read access is allowed even after the container is made read only.
		return (m_configurations.containsKey(c));
	}

	/**
	 * Retrieves a value that has been registered under 'name'.
	 */
	public Configuration getConfiguration(Context name) 
		throws ConfigurationException
	{
		// Throws instead of returning null, both for a null context and for an absent entry.
		if (null == name)
        {
			throw new ConfigurationException("You cannot lookup a null context");
		}

		Configuration test = (Configuration) m_configurations.get(name);
		if (null == test) {
			throw new ConfigurationException
				( "The context '" + name + "' does not contain a value");
		}
		
		return test;
	}
	
	/**
	 * Make this container read only. Calling methods which change content of this
	 * container results in an <em>IllegalStateException</em>.
	 */
	public void makeReadOnly()
    {
		// Nothing here clears this flag, so read-only is permanent for this instance.
		m_readOnly = true;
	}	

	/**
	 * Validate if the container is modifiable
	 */
	public void checkWriteable() throws IllegalStateException
    {
		if (m_readOnly) 
        {
			throw new IllegalStateException
				("Configuration is read only and can not be modified");
		}
	}  

    public Response service(Parameters params,MAEModelDataContainerIF modelData,Specification specification) throws ServiceException
	{
        return null;
	}

	public void service(Context c) throws ServiceException 
    {
	}

    public void contextualize(Context context) throws ContextException
    {
    }

    /**
     * Setup the container with the specified Context. The basic Context entries are
     * Name of the configuration and its value.
     */
    public void contextualize(Context context, Object object) throws ContextException
    {
        Context name = context;
        Object value = object;
        // Throws ClassCastException when object is not a Configuration.
        setConfiguration(name,(Configuration)value);
    }

    public Object resolve(Context context) throws ContextException
    {
        return null;
    }

	/**
	 * Setup the container with the specified Context. The basic Context entries are
	 * <ul>
	 * <li>name - the name value</li>
	 * <li>value - the value</li>
	 * </ul>
	 */
	public void setConfiguration(Context name, Configuration value)
		throws IllegalStateException
	{
		// The read-only check runs first, so a read-only container reports that even when the
		// arguments are null.
		checkWriteable();
		
		// Null is turned into IllegalStateException here, before Hashtable.put could throw
		// NullPointerException.
		if (null == name)
        {
			throw new IllegalStateException();
		}
		
		if (null == value)
        {
			throw new IllegalStateException();
		}
		
		// Replaces any Configuration already stored under an equal context.
		m_configurations.put(name, value);
    }
    
}
