package com.midedor.maeintegration.impl.service;

import com.midedor.maeintegration.publicapi.context.Context;
import com.midedor.maeintegration.publicapi.context.ContextException;
import com.midedor.maeintegration.publicapi.modeldatacontainer.MAEModelDataContainerIF;
import com.midedor.maeintegration.publicapi.modelspec.Specification;
import com.midedor.maeintegration.publicapi.parameters.Parameters;
import com.midedor.maeintegration.publicapi.response.Response;
import com.midedor.maeintegration.publicapi.response.ResponseException;
import com.midedor.maeintegration.publicapi.service.ResponseContainerService;
import com.midedor.maeintegration.publicapi.service.ServiceException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * A simple implementation of {@link ResponseContainerService}.
 */
public class ResponseContainerServiceImpl implements ResponseContainerService {

	/**
	 * Responses are kept under their Context in a Hashtable, so neither keys nor values can be
	 * null.
	 */
	private Map m_responses;

	private boolean m_readOnly;

	/**
	 * Constructor
	 */
	public ResponseContainerServiceImpl() {
		m_responses = new Hashtable();
		m_readOnly = false;
	}

	/**
	 * Set a response into the container corresponding to the context provided.
	 * 
	 * @param c
	 *            context.
	 * @param response
	 *            The response to be stored.
	 * @throws ContextException
	 *             if an error occurs
	 */
	public void setResponse(Context c, Response response)
			throws IllegalStateException, ContextException {
		// The read-only check runs before the null check, so a frozen container reports read-only
		// first.
		checkWriteable();
		if (null == c)
			throw new IllegalStateException("context is null!");
		// A null response gets no special handling, and Hashtable.put rejects it with
		// NullPointerException.
		m_responses.put(c, response);
	}

	/**
	 * Remove the response stored for a Context.
	 * 
	 * @param c
	 *            The context of the response
	 * @throws ContextException
	 *             if an error occured
	 */
	public void removeResponse(Context c) throws ContextException {
		checkWriteable();
		m_responses.remove(c);
	}

	/**
	 * Return an iterator.
	 * 
	 * @return Iterator
	 */
	public Iterator getResponseNames() {
		// The iterator is a live view of the keys. Changing the map while iterating makes it fail
		// with ConcurrentModificationException.
		return m_responses.keySet().iterator();
	}

	/**
	 * Returns a list of all the available types.
	 * 
	 * @return The name of types in the collection
	 */
	public String[] getNames() {
		Object[] contexts = m_responses.keySet().toArray();
		String[] names = new String[contexts.length];
		for (int i = 0; i < contexts.length; i++)
			names[i] = contexts[i].toString();
		return names;
	}

	/**
	 * Check if a response is stored under the context.
	 * 
	 * @param c
	 *            The context to look up
	 * @return boolean
	 * @throws ContextException
	 *             If an error occurs getting the object
	 */
	public boolean isResponse(Context c) throws ContextException {
		return m_responses.containsKey(c);
	}

	/**
	 * Find an response
	 * 
	 * @param c
	 *            The context of the response to find
	 * @return Response for the context
	 * @throws ResponseException
	 *             If an error occurs getting the object
	 */
	public Response getResponse(Context c) throws ResponseException {
		if (null == c) {
			throw new ResponseException("You cannot lookup a null response");
		}

		// Null values cannot be stored, so null here means no response exists for the context.
		final Response test = (Response) m_responses.get(c);
		if (null == test) {
			throw new ResponseException("The response '" + c
					+ "' does not contain a value");
		}
		return test;
	}

	/**
	 * Make this collection readonly - any modifications afterwards is treated
	 * as an error.
	 */
	public void makeReadOnly() {
		// This is a one-way switch, and nothing in this class clears it.
		m_readOnly = true;
	}

	/**
	 * Check to see if writeable.
	 * 
	 * @throws IllegalStateException
	 *             if not writeable
	 */
	public final void checkWriteable() throws IllegalStateException {
		if (m_readOnly) {
			throw new IllegalStateException(
					"Context is read only and can not be modified");
		}
	}

	/**
	 * @see com.midedor.maeintegration.publicapi.service.Service#service(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public void service(Context c) {
		// do nothing over here

	}

	/**
	 * {@inheritDoc}
	 */
	public Response service(Parameters p, MAEModelDataContainerIF mdc,
			Specification spec) throws ServiceException {
		// do nothing over here
		return null;
	}

	/**
	 * @see com.midedor.maeintegration.publicapi.context.Contextualizable#resolve(com.midedor.maeintegration.publicapi.context.Context)
	 */
	public Response resolve(Context paramContext) {
		return null;
	}

}
