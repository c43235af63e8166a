/*
 * Singleton that loads each linear model calculator once per model spec ID and hands out deep
 * copies of the cached calculator. Both public methods are synchronized, so the load and the cache
 * insert happen under one lock.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.publicapi.CoreModelSpecIF;
import com.midedor.mae.publicapi.MAELinearModelCalculatorFactoryIF;
import com.midedor.mae.publicapi.MAELinearModelCalculatorIF;

import java.util.HashMap;

public class MAELinearModelCalculatorFactory implements MAELinearModelCalculatorFactoryIF
{
    private static MAELinearModelCalculatorFactory ourInstance;
    private HashMap MAELinearModelCalculatorContainer = new HashMap();


    public synchronized MAELinearModelCalculatorIF getMAELinearModelCalculator(CoreModelSpecIF modelSpec) throws com.midedor.mae.glint.base.MAEFileFormatException, com.midedor.mae.common.MAEObjectDeepClonerException, java.io.IOException
    {

           Object obj = null;
            String modelSpecID = modelSpec.getModelSpecID();
            // The cache key is only the spec ID, so a later spec with the same ID gets the model
            // loaded first, whatever its stream holds.
            MAELinearModelCalculatorIF calculator = (MAELinearModelCalculatorIF)MAELinearModelCalculatorContainer.get(modelSpecID);
            if (calculator == null)
		{
		    // If loadModel throws, nothing is cached and the next call with that ID tries again.
		    calculator = new MAELinearModelCalculator();
                    calculator.loadModel(modelSpec.getStream());
                    MAELinearModelCalculatorContainer.put(modelSpecID,calculator);
		}
                // Each caller gets its own deep copy of the cached calculator
                obj = com.midedor.mae.common.MAEObjectDeepCloner.copy(MAELinearModelCalculatorContainer.get(modelSpecID));
                // The cast targets the concrete class, so the copy has to be a
                // MAELinearModelCalculator.
                calculator = (MAELinearModelCalculator)obj;
            return calculator;
    }

    /**
     * Creates the instance on the first call; the lock keeps concurrent first calls from creating
     * two.
     */
    public static synchronized MAELinearModelCalculatorFactory getInstance()
    {
        if (ourInstance == null)
        {ourInstance = new MAELinearModelCalculatorFactory();
        }
        return ourInstance;
    }

    private MAELinearModelCalculatorFactory()
    {



    }


}
