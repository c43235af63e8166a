package com.midedor.mae.publicapi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of a Singleton service manager.
 * The lookup() is a two phase process. Firstly the
 * mapping of key onto class is performed and secondly
 * the class is instantiated if necessary.
 */

public final class MAEFactoryManager implements MAEFactoryManagerIF {

  /**
   * Created lazily by getInstance.
   */
  private static MAEFactoryManager ourInstance;

  private static boolean isInitialized = false;

  private final HashMap m_objects = new HashMap();

  private final HashMap m_instances = new HashMap();

  private boolean m_readOnly;


    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MAEFactoryManager getInstance() {
      if ( ourInstance == null ) {
          ourInstance = new MAEFactoryManager();
      }
      return ourInstance;
    }

    private MAEFactoryManager() {

    }

	/**
	 * Registers only once. put throws IllegalStateException if makeReadOnly ran first.
	 */
	public synchronized void initialize() throws ManagerException {
		if(! isInitialized){
			put(MAEFactoryManagerConstants.MAEGLMFORECAST_FACTORY, "com.midedor.mae.glint.forecaster.MAEGLMForecastFactory");
			put(MAEFactoryManagerConstants.MAELINEARMODELCALCULATOR_FACTORY, "com.midedor.mae.glint.base.MAELinearModelCalculatorFactory");
			
			isInitialized = true;
		}
	}
  /**
   * Lookup a service.
   *
   * @param key the key identifying service class
   * @return the service object
   * @throws ManagerException if object could not be found
   */
   public synchronized Object lookup( String key )
        throws ManagerException {
     final Object object = m_objects.get( key );

     Object instance = null;
     Class interfaceClass = null;

     if ( null != object ) {
         try {
             // Instances are cached by class name, so every lookup of a key returns the same
             // object.
             if ( m_instances.containsKey( object ) ) {
                 instance = m_instances.get( object );
             } else {

                 // The factories are singletons, made by their static getInstance().
                 interfaceClass = Class.forName((String) object);

                 instance = interfaceClass.getMethod("getInstance").invoke(null);

                 m_instances.put(object, instance);
             }
        } catch (ClassNotFoundException e) {
            // On a load or construction failure the trace is printed and ManagerException is
            // thrown, as for unregistered keys.
            e.printStackTrace();
            throw new ManagerException("Unable to provide implementation for " + key, e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new ManagerException("Unable to provide implementation for " + key, e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            e.printStackTrace();
            throw new ManagerException("Unable to provide implementation for " + key, e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new ManagerException("Unable to provide implementation for " + key, e);
        }

        return instance;
     }

     final String message =
        "Unable to provide implementation for " + key;
     throw new ManagerException(message);
   }

	/**
	 * Returns true if a many matching key is registered
	 * or false if no such key was found
	 * 
	 * @param key
	 *            the key to check for, may not be null
	 * @return true if found
	 */
	public boolean hasService(final String key) {
        try {
            // Creates the service as a side effect, and returns false when creation failed.
            lookup(key);
            return true;
        } catch ( final ManagerException me ) {
            return false;
        }
	}

  /**
   * Put a new service into Map.
   *
   * @param key the key identifying service class
   * @param object the class of the service
   */
   private void put( final String key,
                     final Object object ) {
     checkWriteable();
     m_objects.put( key, object );
   }

  /**
   * Implementation of {@link Object#toString()} Method. Only
   * used for debugging.
   */
   public String toString() {
     final StringBuffer buffer = new StringBuffer();
     final Iterator objects = m_objects.keySet().iterator();

     buffer.append( "Services:" );
     while( objects.hasNext() ) {
       buffer.append( "[" );
       buffer.append( objects.next() );
       buffer.append( "]" );
     }

     return buffer.toString();
   }

	/**
	 * @return the Map of Objects held in this Manager
	 */
	protected final Map getObjectMap() {
		return m_objects;
	}

	/**
	 * Set the newManager to be read-only. The newManager will not be writeable
	 * once this method is invoked.
	 */
	public void makeReadOnly() {
		// There is no way back; every later put throws.
		m_readOnly = true;
	}

	/**
	 * Check if map is writeable.
	 * 
	 * @throws IllegalStateException
	 *             if map is not writeable
	 */
	protected final void checkWriteable() throws IllegalStateException {
		if (m_readOnly) {
			final String message = "ServiceManager is read only and can not be modified";
			throw new IllegalStateException(message);
		}
	}

	/**
	 * Does nothing, so instances stay cached.
	 */
	public void release(Object object) {
	}

}
