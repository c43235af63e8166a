/*
 * Builds the design matrix for the MLR fit of a given periodicity, with periodicity rows and
 * periodicity + 1 columns holding a constant, a linear time index and cosine/sine harmonic terms.
 * getFitMatrix asks findFitMatrix for the field of that periodicity, which throws for unsupported
 * values, and computes a new array when that field is null. The array is flat and row-major, so
 * entry (row, col) is at row * (periodicity + 1) + col. printMatrix renders it as text through the
 * shared instance.
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;

/**
 * This is a utility class that calculates the fit matrix for the MLR algorithm
 */
public class LinRegFitMatrix 
{
    private static LinRegFitMatrix ourInstance;

    /**
     * One slot per supported periodicity, read by findFitMatrix; each starts null, and a null slot
     * makes getFitMatrix build a new matrix.
     */
    private double [] fitMatrix_4 = null;
    private double [] fitMatrix_12 = null;
    private double [] fitMatrix_13 = null;
    private double [] fitMatrix_24 = null;
    private double [] fitMatrix_26 = null;
    private double [] fitMatrix_36 = null;
    private double [] fitMatrix_52 = null;
    private double [] fitMatrix_364 = null;
    private double [] fitMatrix_365 = null;
    	
	private double [] fitMatrix_9 = null;
	private double [] fitMatrix_18 = null;
	private double [] fitMatrix_19 = null;	
	private double [] fitMatrix_20 = null;
	private double [] fitMatrix_48 = null;
	
	private LinRegFitMatrix() {
     	
    }
    
    public static synchronized LinRegFitMatrix getInstance() {
        if (ourInstance == null) {
            ourInstance = new LinRegFitMatrix();
        }
        return ourInstance;
    }
    
    /**
     * Accepts only 4, 9, 12, 13, 18, 19, 20, 24, 26, 36, 48, 52, 364 and 365, and returns that
     * slot's current value, which may be null.
     */
    private double [] findFitMatrix(int periodicity) throws ForecastAlgorithmException {
        double [] theMatrix = null;
        
        switch (periodicity) {
            case 4:
                theMatrix = fitMatrix_4;
                break;
                
            case 9:
                theMatrix = fitMatrix_9;
                break;
                
            case 12:
                theMatrix = fitMatrix_12;
                break;
            
            case 13:
                theMatrix = fitMatrix_13;
                break;
                
            case 18:
                theMatrix = fitMatrix_18;
                break;
                
            case 19:
                theMatrix = fitMatrix_19;
                break;
            
            case 20:
                theMatrix = fitMatrix_20;
                break;
                
            case 24:
                theMatrix = fitMatrix_24;
                break;

            case 26:
                theMatrix = fitMatrix_26;
                break;
                
            case 36:
                theMatrix = fitMatrix_36;
                break;
                
            case 48:
                theMatrix = fitMatrix_48;
                break;
                
            case 52:
                theMatrix = fitMatrix_52;
                break;
                
            case 364:
                theMatrix = fitMatrix_364;
                break;
                
            case 365:
                theMatrix = fitMatrix_365;
                break;
                
            // Any other periodicity fails with error code 1008 and no arguments.
            default:
	        	ForecastError forecastError = new ForecastError(1008, new String[0]);
	    		throw new ForecastAlgorithmException(forecastError);
        }
        
        return theMatrix;
    }
    
    public synchronized double [] getFitMatrix(int periodicity) throws ForecastAlgorithmException {
		double [] fitMatrix = null;
		
        // See if fit matrix exists
        fitMatrix = findFitMatrix(periodicity);
        
        // If matrix doesn't exist, create it
        if (fitMatrix == null) {
            
            // There are periodicity rows by periodicity + 1 columns, e.g. 12 * 13 = 156 entries.
            fitMatrix = new double [periodicity * (periodicity + 1)];
    
            // Columns: constant, linear trend, then alternating cosine/sine harmonics
            int ncols = 1 + periodicity;
            int nrows = periodicity;
            // acos(0) is pi/2, so w = 2 * pi / periodicity; for periodicity 4, w = pi/2.
            double pi_over_2 = Math.acos(0.0);
            double w = pi_over_2 * 4.0 / periodicity;
            int index = 0;
            // With t = row + 1, the integer col/2 is the harmonic number, so cols 2,3 hold cos(w
            // t), sin(w t) and cols 4,5 hold cos(2 w t), sin(2 w t). For an even periodicity the
            // last column is a lone cosine. For periodicity 4, row 0 is 1, 1, about 0, 1, -1.
            for (int row = 0; row < nrows; row++) {
                for (int col = 0; col < ncols; col++) {
                    if (col == 0)
                        fitMatrix[index] = 1.0;
                    else if (col == 1)
                        fitMatrix[index] = row + 1.0;
                    else if (col > 1)
                        if (col % 2 == 0)
                            fitMatrix[index] = Math.cos(col/2 * w * (row+1));
                        else if (col % 2 != 0)
                            fitMatrix[index] = Math.sin(col/2 * w * (row+1));
                    // Advances once per entry, so it always equals row * ncols + col.
                    index += 1;
                }
            }
        }
        
        return fitMatrix;
	}
	
	/**
	 * Returns comma-separated text: a header of column numbers 0..periodicity, then one line per
	 * row, with each value followed by a comma. An unsupported periodicity returns null, because
	 * the exception is caught and retString stays null.
	 */
	public String printMatrix(int periodicity)
	{
		String retString = null;
        try {
            double [] fitMatrix = LinRegFitMatrix.getInstance().getFitMatrix(periodicity);
        
        	StringBuffer buf = new StringBuffer();
        	
        	// Print header row
        	for (int i=0; i < periodicity + 1; i++)
        	{
        			buf.append(i + ",");
        	}
        	buf.append("\n");
        	
        	// Now print out matrix
        	int numRow = periodicity;
        	int numCol = periodicity + 1;
        	
        	for (int rowIndex = 0; rowIndex < numRow; rowIndex++)
        	{
     			for (int colIndex = 0; colIndex < numCol; colIndex ++)
        		{
        			buf.append(fitMatrix[(rowIndex * numCol) + colIndex] + ",");
        		}
        		buf.append("\n");
        	}
        	retString = buf.toString();
        	
        } catch(ForecastAlgorithmException fae) {
        }
        
        return retString;
	}

}
