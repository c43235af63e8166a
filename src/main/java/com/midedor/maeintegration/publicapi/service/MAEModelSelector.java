package com.midedor.maeintegration.publicapi.service;

import com.midedor.maeintegration.publicapi.activity.Initializable;

import java.util.HashMap;

/**
 * Selects the service that runs a solution, by the solution name (the SolutionName parameter):
 * Calibration, Evaluation or Unconstraining, the case of the name ignored. The service is
 * created by its class name, like the roles of MAEModelManager.
 */
public class MAEModelSelector implements ServiceSelector, Initializable {

    private static final String CALIBRATION_SERVICE_CLASS = "com.midedor.maeintegration.impl.service.CalibrationServiceImpl";

    private static final String EVALUATION_SERVICE_CLASS = "com.midedor.maeintegration.impl.service.EvaluationServiceImpl";

    private static final String UNCONSTRAINING_SERVICE_CLASS = "com.midedor.maeintegration.impl.service.UnconstrainingServiceImpl";

    /**
     * Solution name in upper case mapped to the class name of its service.
     */
    private final HashMap m_classNames = new HashMap();

    public void initialize() {
        m_classNames.put(key(MAEModelConstants.CALIBRATION_SERVICE), CALIBRATION_SERVICE_CLASS);
        m_classNames.put(key(MAEModelConstants.EVALUATION_SERVICE), EVALUATION_SERVICE_CLASS);
        m_classNames.put(key(MAEModelConstants.UNCONSTRAINING_SERVICE), UNCONSTRAINING_SERVICE_CLASS);
    }

    /**
     * Returns a new instance of the service for the name, or null for a name that is not known.
     */
    public Object select(Object object) throws ServiceException {
        String className = (String) m_classNames.get(key(object));
        if (null == className) {
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new ServiceException(className, "Unable to provide implementation for " + object, e);
        }
    }

    public boolean isSelectable(Object object) {
        return m_classNames.containsKey(key(object));
    }

    public void release(final Object object) {
    }

    private static String key(Object object) {
        return String.valueOf(object).toUpperCase();
    }

}
