package com.midedor.mae.publicapi;

/**
 * Interface of a utility service manager.
 */
public interface MAEFactoryManagerIF {

    /**
     * Lookup a service.
     *
     * @param string the key identifying the service class
     * @return the service object
     * @throws ManagerException if object could not be found
     */
    Object lookup( String string ) throws ManagerException;

	/**
	 * Returns true if a many matching key is registered
	 * or false if no such key was found
	 * 
	 * @param key
	 *            the key to check for, may not be null
	 * @return true if found
	 */

	boolean hasService(final String key);

  /**
   * Release a component back to service manager.
   *
   * @param component the component to release to service manager
   */
  void release( Object component );
}
