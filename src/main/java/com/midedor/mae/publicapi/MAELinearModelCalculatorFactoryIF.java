package com.midedor.mae.publicapi;

import com.midedor.mae.common.MAEObjectDeepClonerException;
import com.midedor.mae.glint.base.MAEFileFormatException;

import java.io.IOException;

/**
 * MAELinearModelCalculatorFactoryIF is a factory that provides MAELinearModelCalculatorIF instances.
 */
public interface MAELinearModelCalculatorFactoryIF {
	
	/**
	 * provide MAELinearModelCalculator 
	 * @param modelSource
	 * @return
	 * @throws MAEFileFormatException 
	 * @throws IOException 
	 * @throws MAEObjectDeepClonerException 
	 */
	public MAELinearModelCalculatorIF getMAELinearModelCalculator (CoreModelSpecIF modelSource) throws MAEFileFormatException, MAEObjectDeepClonerException, IOException ;

}
