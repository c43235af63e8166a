package com.midedor.mae.glint.modeler;

import com.midedor.mae.common.MAEObjectDeepCloner;
import com.midedor.mae.common.MAEObjectDeepClonerException;
import com.midedor.mae.glint.base.MAEFileFormatException;
import com.midedor.mae.glint.base.MAELineSearchResults;
import com.midedor.mae.glint.base.MAELocalVariableNotFoundException;
import com.midedor.mae.glint.base.MAENumericScalarRequiredException;
import com.midedor.mae.glint.base.MAERawVariableHandler;
import com.midedor.mae.glint.base.MAERawVariableHandlerImpl1;
import com.midedor.mae.glint.base.MAERawVariableHandlerImpl2;
import com.midedor.mae.glint.base.MAERawVariableNotFoundException;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.optimization.common.MAEFunctionValueNotDefinedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Factory class for instances of MAEGLMModeler.
 */
public class MAEGLMModelerFactory {

    /**
     * Cache of modelers keyed by directory path, plus the optimization model file name for the
     * two-argument overload. An entry is rebuilt when the newest modification time in that
     * directory changes.
     */
    private static final boolean DEBUG = false;

    private static Hashtable MAEGLMModelers = new Hashtable();

    private static Hashtable PathTimestamp = new Hashtable();

    /**
     * Returns a MAEGLMModeler
     *
     * @param path Directory containing MAEGLMModeler definition files
     * @return Instance of MAEGLMModeler
     * @throws FileNotFoundException
     */
    public static MAEGLMModeler getMAEGLMModeler(String path) throws FileNotFoundException, IOException,
            MAEFileFormatException, MAEObjectDeepClonerException {

        MAEGLMModeler modeler;

        // Freshness is the newest lastModified of the directory and its direct children; deeper
        // files are not checked. For example, a directory at 1000 holding files at 1200 and 1100
        // gives 1200.
        File f = new File(path);
        Long timeStamp = new Long(f.lastModified());

        // If path is not a readable directory, listFiles returns null and FileNotFoundException
        // is thrown.
        File[] files = f.listFiles();
        if (files == null)
            throw new FileNotFoundException(path);
        int counts = 0;
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].lastModified() > timeStamp.doubleValue()) {
                timeStamp = new Long(files[i].lastModified());
            }
        }

        // A rebuild happens when no time is cached or the newest time differs in either direction,
        // so restoring an older file also triggers one.
        Long _timeStamp = (Long) PathTimestamp.get(path);

        boolean createNew = true;
        if (_timeStamp != null) { // cached modeler exists
            // Millisecond times stay below 2^53, so converting them to double keeps equality
            // exact.
            if (_timeStamp.doubleValue() == timeStamp.doubleValue()) // no change
                createNew = false;
        }

        if (createNew) {
            // A handler for the regression models to declare their variables in until the caller
            // sets its own.
            MAERawVariableHandler handler = new MAERawVariableHandlerImpl2();
            modeler = new MAEGLMModeler(handler, path);
            MAEGLMModelers.put(path, modeler);
            PathTimestamp.put(path, timeStamp);
            // The cached modeler stays in the map. Each caller gets its own copy and can set its
            // own handler on it.
            modeler = (MAEGLMModeler) MAEObjectDeepCloner.copy(MAEGLMModelers.get(path));
        } else {
            modeler = (MAEGLMModeler) MAEObjectDeepCloner.copy(MAEGLMModelers.get(path));
        }
        return modeler;
    }

    /**
     * Returns a MAEGLMModeler built from an optimization model file
     *
     * @param path Directory containing MAEGLMModeler definition files
     * @param optModelFileName optimization model File Name
     * @return Instance of MAEGLMModeler
     * @throws FileNotFoundException
     *
     */

    public static MAEGLMModeler getMAEGLMModeler(String path, String optModelFileName) throws FileNotFoundException,IOException,MAEFileFormatException,MAEObjectDeepClonerException  {

        MAEGLMModeler modeler;

        File f = new File(path);
        Long timeStamp = new Long(f.lastModified());

        File[] files = f.listFiles();
        if (files == null)
            throw new FileNotFoundException(path);
        int counts = 0;
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].lastModified() > timeStamp.doubleValue()) {
                timeStamp = new Long(files[i].lastModified());
            }
        }

        String key = path + "\u0000" + optModelFileName;
        Long _timeStamp = (Long) PathTimestamp.get(key);

        boolean createNew = true;
        if (_timeStamp != null) { // cached modeler exists
            if (_timeStamp.doubleValue() == timeStamp.doubleValue()) // no change
                createNew = false;
        }

        if (createNew) {
            MAERawVariableHandler handler = new MAERawVariableHandlerImpl2();
            // The entry is keyed by path and optModelFileName, so each optimization model file
            // has its own cached modeler.
            modeler = new MAEGLMModeler(handler, optModelFileName, path);
            MAEGLMModelers.put(key, modeler);
            PathTimestamp.put(key, timeStamp);
            modeler = (MAEGLMModeler) MAEObjectDeepCloner.copy(MAEGLMModelers.get(key));

        } else
            modeler = (MAEGLMModeler) MAEObjectDeepCloner.copy(MAEGLMModelers.get(key));

        return modeler;

    }

    static public void main (String argv[]) throws MAEFileFormatException, FileNotFoundException, IOException,
                                                    MAEObjectDeepClonerException,  MAEEvaluationException, MAENumericScalarRequiredException, MAELocalVariableNotFoundException,
                                                    MAERawVariableNotFoundException, MAEFunctionValueNotDefinedException
     {

        // Both modelers come from the same cached entry but are separate copies, each given its
        // own handler and data file.
        MAEGLMModeler aModeler =  MAEGLMModelerFactory.getMAEGLMModeler(".", "optimization_example.in");
        MAERawVariableHandlerImpl1 pHandler1 = new MAERawVariableHandlerImpl1("example1.xml");
        aModeler.setHandler(pHandler1);
        aModeler.initializeForOptimization();
        aModeler.useModel("One");

        MAEGLMModeler bModeler = MAEGLMModelerFactory.getMAEGLMModeler(".", "optimization_example.in");
        MAERawVariableHandlerImpl1 pHandler2 = new MAERawVariableHandlerImpl1("example2.xml");
        bModeler.setHandler(pHandler2);
        bModeler.initializeForOptimization();
        bModeler.useModel("One");
        MAELineSearchResults optresults  = bModeler.optimize("objectiveOne");

        System.out.println("opt x = " + optresults._x);
        System.out.println("opt y = " + optresults._y);

        System.out.println("***************************");
        optresults = aModeler.optimize("objectiveOne");
        System.out.println("opt x = " + optresults._x);
        System.out.println("opt y = " + optresults._y);


    java.lang.String[] rvList  = aModeler.getRVList();
    for ( int i = 0; i < rvList.length; i++)
        System.out.println( rvList[i] );

    }
}
