package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.activity.Initializable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This Manager handles the initialization, access and release of Specific Services with requested role. The actual
 * service instances retrieval is performed by lookup method <br>
 */
public class MAEModelManager implements ServiceManager, Initializable {

    /**
     * One instance per class loader. The first getInstance call decides whether a parent is
     * attached.
     */
    private static MAEModelManager ourInstance;

    /**
     * This flag is static, so the role registrations in initialize happen only once.
     */
    private static boolean isInitialized = false;

    /**
     * The map of delegate objects.
     */

    private final HashMap m_objects = new HashMap();

    /**
     * The map of instantiated instances.
     */

    private final HashMap m_instances = new HashMap();

    /**
     * The service manager that is chained to this service manager.
     */
    private ServiceManager m_parent = null;

    /**
     * Manage Object read only status.
     */
    private boolean m_readOnly;

    /**
     * Synchronized so that two threads racing on the first call cannot create two managers.
     */
    public static synchronized MAEModelManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new MAEModelManager();
        }
        return ourInstance;
    }

    /**
     * Once the singleton exists, the given parent is ignored and the existing instance is
     * returned.
     */
    public static synchronized MAEModelManager getInstance(ServiceManager parent) {

        if (ourInstance == null) {
            ourInstance = new MAEModelManager(parent);
        }

        return ourInstance;
    }

    private MAEModelManager() {
    }

    /**
     * Compose a MAEModelManager from a parent set of delegate service objects.
     *
     * @param parent
     *            - the parent service manager to delegate to
     */
    private MAEModelManager(ServiceManager parent) {
        m_parent = parent;
    }

    /******************************
     * Initializable Implementations
     ******************************/
    public synchronized void initialize() throws MAEModelMgrInitException {

        if (!isInitialized) {
    // start put all the instancs into this service manager
            put(MAEModel.ROLE,MAEModelConstants.MAE_SERVICE_CLASS);

            put(ConfigurationContainerService.ROLE,MAEModelConstants.CONFIGURATION_CONTAINER_SERVICE_CLASS);

            put(ModelSpecContainerService.ROLE,MAEModelConstants.MODELSPEC_CONTAINER_SERVICE_CLASS);

            put(ParametersContainerService.ROLE,MAEModelConstants.PARAMETERS_CONTAINER_SERVICE_CLASS);

            put(ResponseContainerService.ROLE,MAEModelConstants.RESPONSE_CONTAINER_SERVICE_CLASS);

            put(ModelDataContainerService.ROLE,MAEModelConstants.MODEL_DATA_CONTAINER_SERVICE_CLASS);

            isInitialized = true;
        }

    }

    /******************************
     * ServiceManager Implementations
     ******************************/
    public synchronized Object lookup(String key) throws ServiceException {

        Object object = m_objects.get(key);

        Object o = null;

        Class interfaceClass = null;

        if (null != object) {

            try {

                // Instances are cached by class name, so repeated lookups of a role return the
                // same object, and roles mapped to the same class share it.
                if (m_instances.containsKey(object)) {
                    o = m_instances.get(object);
                } else {
                    // Class.newInstance needs an accessible no-argument constructor.
                    interfaceClass = Class.forName((String)object);
                    o = interfaceClass.newInstance();
                    m_instances.put(object, o);
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new ServiceException(key, "Unable to provide implementation for " + key + ": " + e, null);
            } catch (InstantiationException e) {
                e.printStackTrace();
                throw new ServiceException(key, "Unable to provide implementation for " + key + ": " + e, null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new ServiceException(key, "Unable to provide implementation for " + key + ": " + e, null);
            }

            // If the class cannot be loaded or instantiated, this throws and caches nothing,
            // so the next call tries again.
            return o;
        } else if (null != m_parent) {

            // A parent answer that is a String is used as a class name; any other answer is
            // returned as is. The instance built from a name is not cached, so each call creates
            // a new one.
            object = m_parent.lookup(key);

            if (!(object instanceof String)) {
                return object;
            }

            try {

                interfaceClass = Class.forName((String)object);
                o = interfaceClass.newInstance();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new ServiceException(key, "Unable to provide implementation for " + key + ": " + e, null);
            } catch (InstantiationException e) {
                e.printStackTrace();
                throw new ServiceException(key, "Unable to provide implementation for " + key + ": " + e, null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new ServiceException(key, "Unable to provide implementation for " + key + ": " + e, null);
            }

            return o;
        } else {
            final String message = "Unable to provide implementation for " + key;
            throw new ServiceException(key, message, null);
        }

    }

    /**
     * This goes through lookup, so it may create and cache the instance. It returns false only
     * when lookup throws.
     */
    public boolean hasService(String key) {

        try {

            lookup(key);
            return true;

        } catch (Throwable t) {
            return false;
        }

    }

    public void release(Object object) {
    }

    /**
     * checkWriteable runs first, so after makeReadOnly this throws and the map stays unchanged.
     */
    private void put(String key, Object object) {

        checkWriteable();
        m_objects.put(key, object);

    }

    /******************************
     * Overrides <code>toString()</code>in Class Object
     ******************************/
    public String toString() {

        // Lists only the role keys registered here, not those of the parent.
        final StringBuffer buffer = new StringBuffer();
        Iterator objects = m_objects.keySet().iterator();

        buffer.append("Services:");

        while (objects.hasNext()) {
            buffer.append("[").append(objects.next()).append("]");
        }

        return buffer.toString();
    }

    /******************************
     * protected methods
     ******************************/
    protected final ServiceManager getParent() {
        return m_parent;
    }

    /**
     * Returns the live map, not a copy, so changes made through it are seen by lookup.
     */
    protected final Map getObjectMap() {
        return m_objects;
    }

    /**
     * Make this ServiceManager read only so it may not be changed.
     */
    public void makeReadOnly() {
        // One-way: nothing in this class sets the flag back to false.
        m_readOnly = true;
    }

    protected final void checkWriteable() throws IllegalStateException {
        if (m_readOnly) {
            final String message = "ServiceManager is read only and can not be modified";
            throw new IllegalStateException(
                    "ServiceManager is read only and can not be modified");
        }
    }

}
