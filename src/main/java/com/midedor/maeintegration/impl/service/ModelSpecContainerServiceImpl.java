package com.midedor.maeintegration.impl.service;

import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.modelspec.SpecificationException;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.Response;
import com.midedor.maeintegration.publicapi.service.ModelSpecContainerService;
import com.midedor.maeintegration.publicapi.service.ServiceException;

import java.util.Hashtable;

/**
 * A simple implementation of {@link ModelSpecContainerService}.
 */
public class ModelSpecContainerServiceImpl implements ModelSpecContainerService {

	/**
	 * Specifications are kept under their Context, so lookups depend on Context equality and
	 * hashing. Hashtable rejects null keys and values, which is why setSpecification checks both
	 * before storing.
	 */
	private Hashtable m_specifications;

	/**
	 * Once makeReadOnly sets this, nothing in this class clears it again. Every mutator calls
	 * checkWriteable first.
	 */
	private boolean m_readOnly;

	/**
	 * Constructor
	 */
	public ModelSpecContainerServiceImpl() {
		m_specifications = new Hashtable();
		m_readOnly = false;
	}

	/**
	 * Remove a component identified by a Context.
	 * 
	 * @param name
	 *            The component name
	 * @throws ContextException
	 *             if an error occured
	 */
	public void removeSpecification(Context name) throws ContextException {
		// The read-only check runs before the removal, so a frozen container stays unchanged.
		// Removing a name that is absent does nothing.
		checkWriteable();
		m_specifications.remove(name);
	}

	/**
	 * Put a model specification into this container.
	 * 
	 * @param name
	 *            The tag of the entry the specification is to be stored as.
	 * @param specification
	 *            The specification to be stored.
	 * @throws IllegalStateException
	 *             Thrown if the Specification is read only and can not be
	 *             modified or if the tag or specification is null
	 */
	public void setSpecification(Context name, Specification specification)
			throws IllegalStateException {
		// All checks run before the put, so a rejected call never stores anything. Without the
		// null checks, Hashtable would throw NullPointerException instead.
		checkWriteable();
		if (null == name)
			throw new IllegalStateException();
		if (null == specification)
			throw new IllegalStateException();
		m_specifications.put(name, specification);
	}

	/**
	 * Return an array of names of all the specifications this container
	 * contains.
	 * 
	 * @return The names of specifications in this container
	 */
	public String[] getNames() {
		Object[] contexts = m_specifications.keySet().toArray();
		String[] names = new String[contexts.length];
		for (int i = 0; i < contexts.length; i++)
			names[i] = contexts[i].toString();
		return names;
	}

	/**
	 * Check if a context is part of the container.
	 * 
	 * @param c
	 *            The contextual object name to check
	 * @return <code>true</code> if Specification found else <code>false
	 * </code>
	 * @throws ContextException
	 *             if an error occurs
	 */
	public boolean isSpecification(Context c) throws ContextException {
		// A null Context makes Hashtable.containsKey throw NullPointerException rather than return
		// false.
		return m_specifications.containsKey(c);
	}

	/**
	 * Retrieve a Specification that this container holds.
	 * 
	 * @param name
	 *            The tag for the requested entry
	 * @return The Specification for the requested name
	 * @exception SpecificationException
	 *                if the name is null or has no Specification
	 */
	public Specification getSpecification(Context name)
			throws SpecificationException {
		if (null == name)
			throw new SpecificationException(
					"You cannot lookup a null context");

		// Null values are never stored, so a null result here can only mean no entry exists for
		// the name.
		final Specification test = (Specification) m_specifications.get(name);

		if (null == test) {
			throw new SpecificationException("The context '" + name
					+ "' does not contain a value");
		}

		return test;
	}

	/**
	 * Make this container read only.
	 */
	public void makeReadOnly() {
		// This is a one-way switch, and no method makes the container writable again.
		m_readOnly = true;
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
					"Specification is read only and can not be modified");
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.midedor.maeintegration.publicapi.service.Service#service(com.midedor.maeintegration.publicapi.parameters.Parameters,com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF,com.midedor.maeintegration.publicapi.modelspec.Specification)
	 */
	public Response service(Parameters params,
			MAEModelDataContainerIF modelDataContainer,
			Specification specification) throws ServiceException {
		// do nothing here
		return null;
	}

	/**
	 * @see com.midedor.maeintegration.publicapi.service.Service#service(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public void service(Context specContext) throws ServiceException {
		// do nothing here
	}

	/**
	 * @see com.midedor.maeintegration.publicapi.context.Contextualizable#contextualize(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public void contextualize(Context specContext) throws ContextException {
		// do nothing here
	}

	/**
	 * @see com.midedor.maeintegration.publicapi.context.Contextualizable#contextualize(com.midedor.maeintegration.publicapi.context.Context,
	 *      java.lang.Object)
	 */
	public void contextualize(Context specContext, Object name)
			throws ContextException {
		// The object must be a Specification, or the cast throws ClassCastException before any
		// write. A null object passes the cast and is rejected by setSpecification.
		setSpecification(specContext, (Specification) name);
	}

	/**
	 * @see com.midedor.maeintegration.publicapi.context.Contextualizable#resolve(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public Object resolve(Context specContext) throws ContextException {
		// do nothing here
		return null;
	}

}
