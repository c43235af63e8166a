/*
 * Hands out forecasters from a process-wide singleton that caches one MAEGLMForecast per model
 * spec and coefficient group, or per model spec and section name, and returns the result of
 * MAEObjectDeepCloner.copy on the cached one for every call. The first request for a key builds
 * the forecaster from the spec, coefficients and data it is given. Later requests with the same
 * key copy that stored forecaster and do not use the data passed in. Both lookups are synchronized
 * on the singleton, so building, storing and copying for one call finish before another call
 * starts. A main method runs the forecaster directly from model, coefficient and data files.
 */
package com.midedor.mae.glint.forecaster;

import com.midedor.mae.common.MAEObjectDeepCloner;
import com.midedor.mae.common.MAEObjectDeepClonerException;
import com.midedor.mae.glint.base.MAEFileFormatException;
import com.midedor.mae.glint.base.MAELinearModelCalculator;
import com.midedor.mae.glint.base.MAERawVariableHandlerImpl1;
import com.midedor.mae.glint.base.MAERawVariableNotFoundException;
import com.midedor.mae.glint.base.MAEStringUtility;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.publicapi.CoreModelCoefficientsContainerIF;
import com.midedor.mae.publicapi.CoreModelDataContainerIF;
import com.midedor.mae.publicapi.CoreModelSpecIF;
import com.midedor.mae.publicapi.MAEGLMForecastFactoryIF;
import com.midedor.mae.publicapi.MAEGLMForecastIF;
import com.midedor.mae.publicapi.MAERawVariableIF;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class MAEGLMForecastFactory implements MAEGLMForecastFactoryIF {

    /**
     * Created lazily by getInstance; because the getter is synchronized, two threads cannot each
     * create an instance.
     */
    private static MAEGLMForecastFactory ourInstance;

    /**
     * Stored forecasters keyed by "specID.groupID" or "specID.sectionName"; both overloads share
     * this map and no entry is ever removed.
     */
    private HashMap MAEGLMForecastContainer = new HashMap();

    public static synchronized MAEGLMForecastFactory getInstance() {

        if (ourInstance == null) {
            ourInstance = new MAEGLMForecastFactory();
        }
        return ourInstance;
    }

    private MAEGLMForecastFactory() {
    }

    public synchronized MAEGLMForecastIF getMAEGLMForecast(
            CoreModelSpecIF modelSpec,
            CoreModelCoefficientsContainerIF modelCoeff,
            CoreModelDataContainerIF modelData)
            throws MAEObjectDeepClonerException, IOException
    {

        String modelSpecID = modelSpec.getModelSpecID();
        String coeffsMRMGroupID = modelCoeff.getMRMGroupID();
        // For example, spec "S1" with group "G7" gives the key "S1.G7".
        String key = modelSpecID + "." + coeffsMRMGroupID;

        MAEGLMForecast forecaster = (MAEGLMForecast) MAEGLMForecastContainer.get(key);

        if (forecaster == null) {
            forecaster = new MAEGLMForecast(modelSpec, modelCoeff, modelData);
            MAEGLMForecastContainer.put(key, forecaster);
        }

        // Even right after a build, the caller gets the copy rather than the stored instance.
        forecaster = (MAEGLMForecast) MAEObjectDeepCloner.copy(MAEGLMForecastContainer.get(key));

        return forecaster;
    }

    public synchronized MAEGLMForecastIF getMAEGLMForecast(
            CoreModelSpecIF modelSpec,
            String modelSectionName,
            CoreModelCoefficientsContainerIF modelCoeff,
            CoreModelDataContainerIF modelData)
            throws MAEObjectDeepClonerException, IOException {

        String modelSpecID = modelSpec.getModelSpecID();
        modelCoeff.getMRMGroupID();
        // The key uses the section name instead of the coefficient group, so each section of one
        // spec gets its own stored forecaster.
        String key = modelSpecID + "." + modelSectionName;

        MAEGLMForecast forecaster = (MAEGLMForecast) MAEGLMForecastContainer.get(key);

        if (forecaster == null) {
            forecaster = new MAEGLMForecast(modelSpec, modelSectionName, modelCoeff, modelData);
            MAEGLMForecastContainer.put(key, forecaster);
        }

        forecaster = (MAEGLMForecast) MAEObjectDeepCloner.copy(MAEGLMForecastContainer.get(key));

        return forecaster;
    }

// test entry point
    public static void main(String args[]) throws MAEInvalidArgumentException,
            MAEEvaluationException, FileNotFoundException, MAEFileFormatException,
            IOException, MAERawVariableNotFoundException {

        // Expects the model file, the coefficient file and the XML data file, in that order.
        if (args.length != 3) {
            System.out.println("Usage: java PromoForecast modelfile coefile xmldata");
            return;
        }

        // These static flags are set before any model is loaded and apply to every raw variable in
        // the process.
        MAERawVariable.GLINT_USE_CATEGORY_INDEX = true;
        MAERawVariable.GLINT_USE_SPARSE_VECTORS = true;

        // Named input values passed straight to evaluate in the first two runs; the per-item loop
        // at the end does not use them.
        HashMap m1 = new HashMap();
        // Keyed by the names the translated model uses, which are upper case.
        m1.put("PRICE", new Double(100d));
        m1.put("REGION", new Integer(0));
        m1.put("COMPETITOR_PRICES", new double[]{200d, 130d});
        m1.put("ORDER_DATE", new Date(2001-1900, 0, 1));
        m1.put("CHANNEL_VOLUME", new double[]{20d, 15d, 10d, 40d});

        MAERawVariableHandlerImpl1 myHandler = new MAERawVariableHandlerImpl1(args[2]);
        MAEStringUtility stringUtility = new MAEStringUtility();
        MAELinearModelCalculator calculator =
                new MAELinearModelCalculator(stringUtility, myHandler);

        // The calculator must load the model, be initialized and then load coefficients, in this
        // order; each stream is closed in finally even when loading throws.
        FileInputStream modelIn = new FileInputStream(args[0]);
        try {
            calculator.loadModel(modelIn);
        } finally {
            modelIn.close();
        }
        calculator.initializeForEvaluation();
        FileInputStream coeffIn = new FileInputStream(args[1]);
        try {
            calculator.loadCoefficients(coeffIn);
        } finally {
            coeffIn.close();
        }

        MAEGLMForecast forecast1 = new MAEGLMForecast(calculator);
        // The forecast model is read from the same model file on a new stream, because the first
        // stream is already closed.
        FileInputStream forecastModelIn = new FileInputStream(args[0]);
        try {
            forecast1.loadForecastModel(forecastModelIn);
        } finally {
            forecastModelIn.close();
        }

        forecast1.initializeForForecasting();

        MAERawVariableIF[] forecastVar1 = forecast1.getForecastVariables();

        double response = 0d;
        for (int i = 0; i < forecastVar1.length; i++) {
            // Only numeric scalar forecast variables are evaluated, and each one is reset before
            // it is evaluated.
            if (forecastVar1[i].getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar) {
                forecastVar1[i].reset();
                response = ((MAENumericScalar) forecastVar1[i]).evaluate(m1);
                System.out.println("response1[" + i + "]=" + response);
            }
        }

        // Builds a second forecaster directly from the handler and the two file names, with "." as
        // the last argument, instead of from a prepared calculator.
        MAEGLMForecast forecast = new MAEGLMForecast(myHandler, args[0], args[1], ".");

        forecast.initializeForForecasting();

        MAERawVariableIF[] forecastVar = forecast.getForecastVariables();


        System.out.println("forecasting....");

        response = 0d;
        for (int i = 0; i < forecastVar.length; i++) {
            if (forecastVar[i].getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar) {
                forecastVar[i].reset();
                response = ((MAENumericScalar) forecastVar[i]).evaluate(m1);
                System.out.println("response[" + i + "]=" + response);
            }
        }

        // forecast for all items
        do {
            // In the do-while, the handler's current item is evaluated before the first
            // moveToNextItem call, and the loop stops when that call returns false.
            for (int i = 0; i < forecastVar.length; i++) {
                if (forecastVar[i].getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar) {
                    forecastVar[i].reset();
                    response = ((MAENumericScalar) forecastVar[i]).evaluate(-1d);
                    System.out.println("response[" + i + "]=" + response);
                }
            }
        } while (myHandler.moveToNextItem());

        System.out.println("End!");

    }
}
