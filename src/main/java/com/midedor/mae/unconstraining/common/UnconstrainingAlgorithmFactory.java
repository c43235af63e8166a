/*
 * Maps an algorithm name to an unconstraining algorithm object by building a fully qualified class
 * name and loading that class reflectively. Callers obtain the one shared factory through
 * getInstance and then call getUnconstrainingAlgorithm. The factory keeps no state besides that
 * instance, so each call creates a new algorithm object.
 */
package com.midedor.mae.unconstraining.common;

public class UnconstrainingAlgorithmFactory {
    private static UnconstrainingAlgorithmFactory ourInstance;
    private static final String UNCONSTRAINING_PACKAGE_NAME = "com.midedor.mae.unconstraining";
    private static final String EXPECTATION_MAXIMIZATION_CLASS_NAME = "ExpectationMaximization";
    private static final String PROJECTION_DETRUNCATION_CLASS_NAME = "ProjectionDetruncation";

    /**
     * Synchronized so that two threads making the first call at once cannot each create a factory;
     * the instance is built lazily on first request.
     */
    public static synchronized UnconstrainingAlgorithmFactory getInstance() {
        if (ourInstance == null){
            ourInstance = new UnconstrainingAlgorithmFactory();
        }
        return ourInstance;
    }

    private UnconstrainingAlgorithmFactory() {
    }

    public UnconstrainingAlgorithmIF getUnconstrainingAlgorithm(String algorithmName) {

        String classFullName = null;
        Object instance = null;
        // Matching ignores case, so "expectation_maximization" also selects this branch; a null
        // name throws NullPointerException here instead of returning null.
        if (algorithmName.equalsIgnoreCase(UnconstrainingAlgorithmIF.EXPECTATION_MAXIMIZATION)) {
            // Builds "com.midedor.mae.unconstraining.em.ExpectationMaximization". Moving or renaming
            // that class is only noticed at runtime, as a null return.
            classFullName = UNCONSTRAINING_PACKAGE_NAME + ".em" + "." + EXPECTATION_MAXIMIZATION_CLASS_NAME;
        } else if (algorithmName.equalsIgnoreCase(UnconstrainingAlgorithmIF.PROJECTION_DETRUNCATION)) {
            classFullName = UNCONSTRAINING_PACKAGE_NAME + ".pd" + "." + PROJECTION_DETRUNCATION_CLASS_NAME;
        }
        else { // invalid implementation parameter
            return null;
        }
        try {
            // A failure to find, access or construct the class is caught below and ends in the
            // null return, so callers must check for null.
            instance = Class.forName(classFullName).newInstance();
            return (UnconstrainingAlgorithmIF) instance;
        }
        catch (ClassNotFoundException cnfe){
        }
        catch (IllegalAccessException iae){
        }
        catch (InstantiationException ie){
        }
        return null;
    }
}
