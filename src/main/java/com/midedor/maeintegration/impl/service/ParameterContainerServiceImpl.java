package com.midedor.maeintegration.impl.service;

import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.parameters.ParameterException;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.Response;
import com.midedor.maeintegration.publicapi.service.ParametersContainerService;
import com.midedor.maeintegration.publicapi.service.ServiceException;

import java.util.Hashtable;
import java.util.Map;

/**
 * A simple implementation of {@link ParametersContainerService}.
 */
public class ParameterContainerServiceImpl implements
		ParametersContainerService {

	/**
	 * Parameters are kept under their Context in a Hashtable, which cannot hold null keys or
	 * values. setParameters therefore turns a null value into a removal.
	 */
	private Map m_parameters;

	private boolean m_readOnly;

	/**
	 * Constructor
	 */
	public ParameterContainerServiceImpl() {
		m_parameters = new Hashtable();
		m_readOnly = false;
	}

	/**
	 * Remove the Parameters stored for a Context.
	 * 
	 * @param name
	 *            The Context of the Parameters to remove
	 * @throws ContextException
	 *             If a problem occurs during removal
	 */
	public void removeParameters(Context name) throws ContextException {
		// The read-only check comes first, so a frozen container rejects even the removal of an
		// absent key.
		checkWriteable();
		m_parameters.remove(name);
	}

	/**
	 * Returns a list of all the available parameters.
	 * 
	 * @return always <code>null</code>
	 */
	public String[] getNames() {
		return null;
	}

	/**
	 * Check if Parameters are stored for a Context.
	 * 
	 * @param c
	 *            The Context to find
	 * @return true if found else false
	 * @throws ContextException
	 *             If an error occurs getting the object
	 */
	public boolean isParameter(Context c) throws ContextException {
		// A null Context makes the Hashtable throw NullPointerException rather than return false.
		return m_parameters.containsKey(c);
	}

	/**
	 * Find an Parameters.
	 * 
	 * @param name
	 *            The Context of the Parameters to find
	 * @return Parameters for the Context
	 * @throws ParameterException
	 *             If an error occurs getting the object
	 */
	public Parameters getParameter(Context name) throws ParameterException {
		if (null == name) {
			throw new ParameterException("You cannot lookup a null context");
		}

		// Null values are never stored (see setParameters), so null here means the Context has no
		// entry.
		final Parameters test = (Parameters) m_parameters.get(name);
		if (null == test) {
			throw new ParameterException("The context '" + name
					+ "' does not contain a value");
		}

		return test;
	}

	/**
	 * Make this list readonly - any modifications afterwards is treated as an
	 * error.
	 */
	public void makeReadOnly() {
		// This is a one-way switch, and nothing in this class clears it.
		m_readOnly = true;
	}

	/**
	 * Add Parameters for a Context; null Parameters remove the entry.
	 * 
	 * @param name
	 *            The Context to add the Parameters for
	 * @param parameter
	 *            The Parameters to add
	 * @throws IllegalStateException
	 *             If an error occurs while adding the object
	 */
	public void setParameters(Context name, Parameters parameter)
			throws IllegalStateException {
		// The write check runs before the null checks, so a read-only container reports read-only
		// even for a null name.
		checkWriteable();

		if (null == name)
			throw new IllegalStateException();

		// A null Parameters removes any existing entry instead of storing it, since Hashtable
		// cannot hold null values.
		if (null == parameter) {
			m_parameters.remove(name);
			return;
		}

		m_parameters.put(name, parameter);
	}

	/**
	 * Check to see if writeable.
	 * 
	 * @throws IllegalStateException
	 *             if not writeable
	 */
	public void checkWriteable() throws IllegalStateException {
		if (m_readOnly) {
			throw new IllegalStateException(
					"Parameter is read only and can not be modified");
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public Response service(Parameters params,
			MAEModelDataContainerIF modelDataContainer,
			Specification specification) throws ServiceException {
		// do nothing over here.
		return null;
	}

	/**
	 * @see com.midedor.maeintegration.publicapi.service.Service#service(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public void service(Context paramContext) throws ServiceException {
		// do nothing over here.

	}

	/**
	 * @see com.midedor.maeintegration.publicapi.context.Contextualizable#contextualize(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public void contextualize(Context paramContext) throws ContextException {
		// do nothing over here.

	}

	/**
	 * @see com.midedor.maeintegration.publicapi.context.Contextualizable#contextualize(com.midedor.maeintegration.publicapi.context.Context,
	 *      java.lang.Object)
	 */
	public void contextualize(Context paramContext, Object name)
			throws ContextException {
		// A non-Parameters object fails the cast with ClassCastException. A null passes the cast
		// and removes the entry.
		setParameters(paramContext, (Parameters) name);

	}

	/**
	 * @see com.midedor.maeintegration.publicapi.context.Contextualizable#resolve(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public Object resolve(Context paramContext) throws ContextException {
		return null;
	}

}
