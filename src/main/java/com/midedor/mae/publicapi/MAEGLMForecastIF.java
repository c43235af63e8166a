package com.midedor.mae.publicapi;

import com.midedor.mae.glint.base.MAEFileFormatException;
import com.midedor.mae.glint.base.MAERawVariableHandler;
import com.midedor.mae.glint.base.MAERawVariableNotFoundException;
import com.midedor.mae.glint.forecaster.CoefficientsNotFoundException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * MAEGLMForecastIF is a class that provide glm forecasting
 * functionality.
 * Basic functionality:
 *   - loadForecastModel
 * 	 - loadData
 *   - loadCoeffcients
 */
public interface MAEGLMForecastIF extends Serializable{

	/**
	 * This method loads the definition of the model.
	 *
	 * @param ioModelDefinitionFile File is a collection of formulas
	 * @throws IOException 
	 */
	public void loadForecastModel(InputStream ioModelDefinitionFile) throws IOException, MAEFileFormatException;
	

    /**
     * This method loads the data of the model.
     *
     * @param modelDataContainer Data
     */
    public void loadData(CoreModelDataContainerIF modelDataContainer);


    /**
     * This method load the coefficients of the model.
     * @param coefficients
     */
	public void loadCoeffcients(CoreModelCoefficientsContainerIF coefficients) throws CoefficientsNotFoundException;


    /**
     * This method replaces the default handler with the custom handler.
     *
     * @param handler extended RawVariableHandler
     */
	public void setHandler(MAERawVariableHandler handler) throws MAEFileFormatException, MAERawVariableNotFoundException;


    /**
     * This method resets definitions of the loaded raw
     * variable list.
     */
	public void reset();


    /**
     * This method sets up the underlying expression engine
     * in prepartion for a forecast.
     */
	public void initializeForForecasting() throws MAEInvalidArgumentException, MAERawVariableNotFoundException;


    /**
     *
     * @return MAERawVariableIF[] an ordered array of RawVariables
     */
	public MAERawVariableIF [] getRawVariables();


    /**
     *
     * @return MAERawVariableIF[] an ordered array of model definitions
     */
	public MAERawVariableIF [] getModelDefinitions();


    /**
     *
     * @return MAERawVariableIF[] an ordered array of model declarations
     */
	public MAERawVariableIF [] getModelDeclarations();


    /**
     *
     * @return MAERawVariableIF[] an ordered array of forecast variables
     */
	public MAERawVariableIF [] getForecastVariables();


    /**
     * Returns the next eval item from the loaded data.
     * Note that, eval item index should be unque to each data set.
     * Therefore all dataContainer MUST carry an eval item index.
     * @return HashMap the eval item
     */
    public HashMap getNextEvalItem();
    

    /**
     * This method will return the next evalItem ID
     * @return int
     */
	public int getNextEvalItemID();
     
    /**
     * This method returns whether another eval item is available.
     * 
     * @return boolean
     */
    public boolean hasNextEvalItem();
    
    /**
     * This method returns the number of eval items
     * 
     * @return int num of eval items
     */
    public int getNumberOfEvalItem();
}
