package com.midedor.mae.publicapi;

import com.midedor.mae.common.MAEObjectDeepClonerException;

import java.io.IOException;

/**
 * MAEGLMForecastFactoryIF is a factory that provides MAEGLMForecastIF instances.
 */
public interface MAEGLMForecastFactoryIF {

	/**
	 * provide GLMForecast
	 * @param modelSource
	 * @param modelCoefficients
	 * @param modelData
	 * @return
	 * @throws IOException 
	 * @throws MAEObjectDeepClonerException 
	 */
	public MAEGLMForecastIF getMAEGLMForecast(CoreModelSpecIF modelSource, CoreModelCoefficientsContainerIF modelCoefficients, CoreModelDataContainerIF modelData) throws MAEObjectDeepClonerException, IOException ;
	
    /**
     * provide GLMForecast
     * @param modelSource
     * @param modelSectionName
     * @param modelCoefficients
     * @param modelData
     * @return
     * @throws IOException 
     * @throws MAEObjectDeepClonerException 
     */
	public MAEGLMForecastIF getMAEGLMForecast(CoreModelSpecIF modelSource, String modelSectionName, CoreModelCoefficientsContainerIF modelCoefficients, CoreModelDataContainerIF modelData) throws MAEObjectDeepClonerException, IOException ;
	
}
