package com.midedor.mae.regression.mlr;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.jet.stat.Probability;

import com.midedor.mae.common.stat.StatUtils;
import com.midedor.mae.regression.common.MAERegressionException;
import com.midedor.mae.regression.common.MAERegressionInputIF;
import com.midedor.mae.regression.common.MAERegressionOutputIF;
import com.midedor.mae.regression.common.MAERegressionSolverIF;
import com.midedor.mae.regression.common.MAERegressionStatistics;
import com.midedor.mae.regression.common.MAEStatisticsUtility;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class MAELinearRegressionSolver implements MAERegressionSolverIF
{  
	private int interceptType;		/* intercept type; 0 keeps the first predictor out of rank and slicing */
	private int numberOfObservations;	/* number of data points */
	private int numberOfPredictors;	/* number of total predictors */
	private double[] observationMatrixValues = new double[0];
	private int[] observationMatrixRowIndices = new int[0];
	private int[] observationMatrixColumnIndices = new int[0];
	private int numberOfNonZeroElements;
	private double[] responseValues = new double[0];			/*  Y Response values */
	private int numberOfSFGroups;	/* Number of Smearing Factors Groups */
	private int[] sfGroupIndexValues = new int[0];
	private double[] offsetValues = new double[0];
	private double[] weightValues = new double[0];

	private double[] predictorCoefficients;		/*  output */
	private double[] smearingFactors;			/*  output */
	
	private double RSquare;
	private double adjustedRSquare;
	private double tss;
	private double rss;
	private double MSE;
	private double RMSE;
	private int df;
	private int rank;
	private double meanOfDependentVar;
	private double AIC;
	private double FValue;
	private double PValueForF;
	private double[] StandardErrors;
	private double[] TStatistics;
	private double[] PValueForT;

	private boolean usingPath = false;
	private String path = "."; /* default is current directory */
	private boolean usingUserDefinedNativeFilename = false;
	private String nativeFilename = "linearReg"; /* linear regression */
	private int printLevel = 0; /* native print level */
	private String dataID = new String("out");	/* label used in the debug output file name */
	private boolean retrieveStatSw = false; /* by default, don't retrieve statistics */
	
	/* method with which the Smearing Factors were calculated */
	private int calcMethod = 0;	
	
	/*******************************************************************************************************************
	 * Observation Sliced Matrix variables begin
	 * For observation matrix size reduction
	 *******************************************************************************************************************/
	int[] rowIndices; /* Row indices that are not sliced are stored here */
	private static boolean DEBUG = false; /* debug flag : enables writing calculated statistics to a debug file */
	int numSlicedRows = 0; /* number of rows removed from the observation matrix */
	/*******************************************************************************************************************
	 * Observation Sliced  Matrix variables ends
	 *******************************************************************************************************************/

	/* use mae dynamic library */
	static
	{
		// This loads at class initialization. If the library cannot be found, the class cannot be
		// used at all.
		System.loadLibrary("mae");
	}

	/*
	 * Get Input parameters 
	 */
	public void setInput(MAERegressionInputIF input)
	{
		// Any input that is not MAELinearRegressionInputIF fails with ClassCastException.
		MAELinearRegressionInputIF linearRegressionInput = (MAELinearRegressionInputIF) input;
		this.interceptType = linearRegressionInput.getInterceptType();
		this.numberOfObservations = linearRegressionInput.getNumberOfObservations();
		this.numberOfPredictors = linearRegressionInput.getNumberOfPredictors();
		this.responseValues = linearRegressionInput.getResponseValues();
		this.observationMatrixValues = linearRegressionInput.getObservationMatrixValues();
		this.observationMatrixRowIndices = linearRegressionInput.getObservationMatrixRowIndices();
		this.observationMatrixColumnIndices = linearRegressionInput.getObservationMatrixColumnIndices();
		this.numberOfNonZeroElements = linearRegressionInput.getNumberOfNonZeroElements();
		this.numberOfSFGroups = linearRegressionInput.getNumberOfSFGroups();
		this.sfGroupIndexValues = linearRegressionInput.getSfGroupIndexValues();
		this.offsetValues = linearRegressionInput.getOffSetValues();
		this.weightValues = linearRegressionInput.getWeightValues();
		this.printLevel = linearRegressionInput.getNativePrintLevel();
		this.retrieveStatSw = linearRegressionInput.isRetrieveStatSw();
		this.dataID = linearRegressionInput.getDataID();
		
		// These are sized from the predictor count before slicing. preSolve reallocates them if it
		// runs.
		this.StandardErrors = new double[this.numberOfPredictors];
		this.TStatistics = new double[this.numberOfPredictors];
		this.PValueForT = new double[this.numberOfPredictors];
		this.predictorCoefficients = new double[this.numberOfPredictors];


		// There is one factor per smearing group.
		this.smearingFactors = new double[this.numberOfSFGroups];
	}

	/*
	 * Set the output parameters and statistics
	 */
	public MAERegressionOutputIF getOutput()
	{
		MAELinearRegressionOutputIF output = new MAELinearRegressionOutputImpl();	
		
		ArrayList coeffs = new ArrayList();
		for (int i = 0; i < this.predictorCoefficients.length; i++)
			coeffs.add(new Double(this.predictorCoefficients[i]));
		output.setPredictorCoefficients(coeffs);

		MAERegressionStatistics rs = new MAERegressionStatistics();
		rs.setAdjustedRSquare(this.adjustedRSquare);
		rs.setAIC(this.AIC);
		rs.setDegreeOfFreedom(this.df);
		rs.setFValue(this.FValue);
		rs.setMeanOfDependentVar(this.meanOfDependentVar);
		rs.setMSE(this.MSE);
		rs.setNumberOfObservation(this.numberOfObservations);
		rs.setPValueForF(this.PValueForF);
		rs.setPValueForT(this.PValueForT);
		rs.setRank(this.rank);
		rs.setRMSE(this.RMSE);
		rs.setRSquare(this.RSquare);
		rs.setRSS(this.rss);
		rs.setStandardError(this.StandardErrors);
		rs.setTSS(this.tss);
		rs.setTStatistics(this.TStatistics);
		output.setStatistics(rs);
		
		output.setSmearingFactors(this.smearingFactors);		
		output.setCalcMethod(this.calcMethod);
		return output;
	}
	
	/*******************************************************************************************************************
	 * Sliced observation Matrix
	 * It will remove all duplicate row variables and any constant row 
	 * from the transposed observation matrix.
	 * @throws Exception: if the reduced matrix is empty or MD5 is unavailable
	 *******************************************************************************************************************/
	public void preSolve() throws Exception  
	{
		// This is a dense n×p copy, e.g. 100×10 doubles = 8000 bytes. Every row and column index
		// must be inside these bounds. If the same cell appears twice, the later value overwrites
		// the earlier one.
		double[][] doubleArray = new double[this.numberOfObservations][this.numberOfPredictors] ; 
		/* Transform vectors to a double matrix */
		for (int i=0;i<this.observationMatrixValues.length;i++){
			doubleArray[this.observationMatrixRowIndices[i]][this.observationMatrixColumnIndices[i]]=this.observationMatrixValues[i];
		}
		/* make a SparseDoubleMatrix2D from observationMatrix() */				
		SparseDoubleMatrix2D matrix = new SparseDoubleMatrix2D(doubleArray) ;
		/* transpose observation matrix to find duplicate variables */
		Algebra alg = new Algebra() ;
		/* transpose the starting observation matrix */
		DoubleMatrix2D matrixT = alg.transpose(matrix) ;	
		
		/*
		 * Compress each row to a small id called digest. if the variables are
		 * same the generated MD5 for the row will be same
		 */
		byte[][] digest = new byte[this.numberOfPredictors][]; 
		MessageDigest md = MessageDigest.getInstance( "MD5" ); 

		for(int i = 0 ; i < this.numberOfPredictors ; i++)
		{
			// Columns are compared through the full-precision text form of their values, so two
			// columns count as duplicates only when every value prints the same way.
			String col = Arrays.toString(matrixT.viewRow(i).toArray());
			md.update(col.getBytes()) ; 
			
			// digest() also resets the MessageDigest, so each predictor's hash covers only its own
			// column and not the columns hashed before it.
			digest[i] = md.digest(); 
	        				
		}
		HashSet slicedRow=new HashSet(); /* it will hold all row indices that has to be removed */
			
		//Checking for variables with a constant
		int startColumn;
		// With interceptType 0, column 0 is never compared or sliced. It therefore always
		// survives, and the empty-matrix exception can only occur when there are no predictors at
		// all.
		if (this.interceptType==0)
			startColumn=1;
		else
			startColumn=0;
		
		/* Find the rows that has to be removed and add the row indices to slicedRow HashSet*/
		for (int i=startColumn;i<this.numberOfPredictors;i++)
		{
			for (int j=i+1;j<this.numberOfPredictors;j++)
			{
				int k=0;
				// MD5 digests are 16 bytes long, so k reaches 16 only when all bytes match.
				while((k<16) && digest[i][k]==digest[j][k])
				{
					k++;
				}
				if (16==k)
				{
					 // Only the later index j is marked, so the first column of each identical
					 // group stays. A column matching several earlier ones goes into the set only
					 // once.
					 slicedRow.add(new Integer(j));
				}
			}
		}
		
		/* Constant row removel: if row has all same value, remove it.*/
		ArrayList noVariationRow=new ArrayList();
		for (int i=startColumn;i<this.numberOfPredictors;i++)
		{
			// A column whose maximum equals its minimum is constant, including an all-zero column.
			// It is sliced like a duplicate.
			if(StatUtils.findMaximum(matrixT.viewRow(i).toArray()) == StatUtils.findMinimum(matrixT.viewRow(i).toArray()))
			{
				noVariationRow.add(new Integer(i));
			}
		}
		
		if (this.interceptType!=0)
		{
			if (!(noVariationRow.size()<1)){ 
			}
		}
		
		/* We are moving no variance row indices to slicedRow as well */
		for (int i=0;i<noVariationRow.size();i++)
		{
			 slicedRow.add(noVariationRow.get(i));
		}	
		
		/* Reduced observation matrix */
		ArrayList rowIndice=new ArrayList();
		
		/* Extract the rows that are kept and count the removed ones */
		for (int i=0;i<this.numberOfPredictors;i++)
		{
			if(!slicedRow.contains(new Integer(i)))
			{
				rowIndice.add(new Integer(i));
			}
			else
			{
				this.numSlicedRows++;
			}
		}
		
		/* rowIndices has reduced row indices of the matrix */
		this.rowIndices=new int[rowIndice.size()];
		// rowIndices is ascending and holds original column numbers. postSolve uses it to put each
		// reduced result back in its original slot, so preSolve must run first.
		for (int i=0;i<rowIndice.size();i++)
			this.rowIndices[i]=((Integer)rowIndice.get(i)).intValue();
		
		/* This is the sliced row matrix */
		ArrayList slicedDoubleArray= new ArrayList(this.numberOfPredictors); 
		for (int i=0;i<rowIndice.size();i++)
		{
			slicedDoubleArray.add(i,matrixT.viewRow(this.rowIndices[i]));
		}

		/* Transform the slicedRowmatrix into a N*M double so that it can be assigned back to sparseDoubelMatrix2D */
		double[][] mat=new double[slicedDoubleArray.size()][] ;				        		
		for(int i=0;i < slicedDoubleArray.size();i++)
		{
			double[] row=((DoubleMatrix1D)slicedDoubleArray.get(i)).toArray();
			mat[i] =new double[row.length];
			for (int j=0;j<row.length;j++)
			{
				mat[i][j]=(row[j]);
			}
		}
		// This happens when every predictor was sliced.
		if (!(rowIndice.size()==0)) 
		{/* Transpose the row matrix to make a 2D column matrix */
			// Transposing back gives observations × kept predictors, the layout the input triplets
			// use.
			SparseDoubleMatrix2D matrix2D=new SparseDoubleMatrix2D(alg.transpose(new SparseDoubleMatrix2D(mat)).toArray());
			/* Assign the sliced column matrix to seperate vectors */
	        IntArrayList rowList=new IntArrayList();
	        IntArrayList colList=new IntArrayList();
	              
	        DoubleArrayList valueList=new DoubleArrayList();
	        matrix2D.trimToSize();
	        // Only non-zero cells are returned, so the triplet arrays and numberOfNonZeroElements
	        // shrink to match.
	        matrix2D.getNonZeros(rowList,colList,valueList);
	        rowList.trimToSize();
	        colList.trimToSize();
	        valueList.trimToSize();
	        
	        this.observationMatrixValues = valueList.elements();
	        this.observationMatrixRowIndices = rowList.elements();
	        this.observationMatrixColumnIndices =colList.elements();
	        
	        this.numberOfNonZeroElements = this.observationMatrixValues.length;
	        // From here on, numberOfPredictors is the reduced count. solve() checks it against the
	        // observation count, and rank and df are based on it.
	        this.numberOfPredictors=this.rowIndices.length;
	        
	        // These are resized to the reduced count, so index i refers to original column
	        // rowIndices[i] until postSolve maps them back.
	        this.StandardErrors = new double[this.numberOfPredictors];
			this.TStatistics = new double[this.numberOfPredictors];
			this.PValueForT = new double[this.numberOfPredictors];
			this.predictorCoefficients = new double[this.numberOfPredictors];
		}
		else
		{
			throw new MAERegressionException("Regression Matrix is Empty");
		}
	}
	
	/*******************************************************************************************************************
	 * Post-processing after the native solve routine.
	 * Adds the removed rows back to the parameter estimate arrays
	 * 
	 *******************************************************************************************************************/
	public void postSolve(){

		// The length is the reduced count plus the sliced count, which is the predictor count
		// before preSolve. Sliced predictors are left at 0.0 in all four arrays. Example: 5
		// predictors with column 2 sliced gives rowIndices [0,1,3,4], so result i=2 lands in slot
		// 3.
		int length=this.predictorCoefficients.length+this.numSlicedRows;
    	double[] se= new double[length]; 
    	double[] t= new double[length]; 
    	double[] p= new double[length] ;
    	double[] coeff= new double[length] ;
    	for (int i=0;i<this.predictorCoefficients.length;i++)
    	{
    		
    		se[this.rowIndices[i]]=this.StandardErrors[i];
    		t[this.rowIndices[i]]=this.TStatistics[i];
    		p[this.rowIndices[i]]=this.PValueForT[i];
    		coeff[this.rowIndices[i]]=this.predictorCoefficients[i];
    	}
    	
    	this.predictorCoefficients=coeff;
    	this.StandardErrors=se;
    	this.TStatistics=t;
    	this.PValueForT=p;
	    	
	}
	
	
	
	/*
	 * Solve routine: solve the regression model in native code. 
	 */
	public void solve() throws MAERegressionException
	{
		// After preSolve, this compares the reduced predictor count.
		if (this.numberOfPredictors > this.numberOfObservations)
			throw new MAERegressionException("Number of data points is less than the number of predictors");

		try {
			RWSolve();
		} catch (Exception e) {
			throw new MAERegressionException(e.getMessage());
		}

		// This works on rss and tss as they stand after RWSolve. A zero tss makes RSquare infinite
		// or NaN without throwing.
		calcuateExtraStatistics();

		/* write calculated statistics to a debug file when DEBUG is set */
		try {
			printMAECalculatedStatistics();
		} catch (FileNotFoundException fe) {
			throw new MAERegressionException(fe.getMessage());
		} catch (IOException ie) {
			throw new MAERegressionException(ie.getMessage());
		}
	}

	
	/*
	 * Calculate extra statistics.
	 */
	private void calcuateExtraStatistics() throws MAERegressionException
	{
		this.RSquare = 1.0 - this.rss / this.tss;
		// interceptType 0 keeps the first predictor out of the rank.
		if (this.interceptType == 0)
			this.rank = this.numberOfPredictors - 1;
		else
			this.rank = this.numberOfPredictors;

		// df is 0 when observations equal predictors. MSE, adjusted R² and F then become infinite
		// or NaN instead of throwing.
		this.df = this.numberOfObservations - this.numberOfPredictors;

		/*
		 * adjusted rSquare depends on the intercept type
		 */
		if (this.interceptType == 0)
			this.adjustedRSquare = 1.0 - this.rss / this.df / (this.tss / (this.numberOfObservations - 1));
		else
			this.adjustedRSquare = 1.0 - this.rss / this.df / (this.tss / this.numberOfObservations);

		this.MSE = this.rss / this.df;
		this.RMSE = Math.sqrt(this.MSE);

		double sumOfResponses = 0.0;
		for (int i = 0; i < this.numberOfObservations; i++)
			sumOfResponses += this.responseValues[i];
		// responseValues must hold at least numberOfObservations entries.
		this.meanOfDependentVar = sumOfResponses / this.numberOfObservations;
		// Example: n=100, rss=50, rank=9 gives 100·ln(0.5)+18 ≈ -51.3.
		this.AIC = this.numberOfObservations * Math.log(this.rss / this.numberOfObservations) + 2 * this.rank;
		// F = ((tss-rss)/rank)/(rss/df). Example: tss=200, rss=50, rank=9, df=90 gives
		// (150/9)/(50/90) = 30.
		this.FValue = (this.tss - this.rss) / this.rank / (this.rss / this.df);
		this.PValueForF = MAEStatisticsUtility.FProbability(this.FValue, this.rank, this.df);
	}


	/*
	 * For debugging purpose, print out calculated data
	 */
	private void printMAECalculatedStatistics() throws FileNotFoundException, IOException, MAERegressionException
	{
		// DEBUG is a static false constant, so the whole method does nothing unless it is changed.
		if (this.DEBUG)
		{
			Algebra alg = new Algebra();
			SparseDoubleMatrix2D observationMatrix = new SparseDoubleMatrix2D(this.numberOfObservations, this.numberOfPredictors);
			for (int i = 0; i < this.observationMatrixValues.length; i++)
			{
				if (this.observationMatrixValues[i] != 0)
				{
					observationMatrix.setQuick(this.observationMatrixRowIndices[i], this.observationMatrixColumnIndices[i], this.observationMatrixValues[i]);
				}
			}

			// compute y mean
			double yBar = 0.0;
			for (int i = 0; i < this.numberOfObservations; i++)
				yBar += this.responseValues[i];
			yBar /= (double) this.numberOfObservations;

			// calculate the y hat values
			// y_hat = x * nall_beta
			double[] yHat = new double[0];
			// solve() calls this before postSolve, so the coefficient count matches the reduced
			// column count of observationMatrix.
			yHat = alg.mult(observationMatrix, new DenseDoubleMatrix1D(this.predictorCoefficients)).toArray();

			double sumY = 0.0;
			double sumResiduals = 0.0;

			// calculate the residual values
			double rss = 0.0;
			double tss = 0.0;
			double[] residuals = new double[this.numberOfObservations];
			for (int i = 0; i < this.numberOfObservations; i++)
			{
				residuals[i] = this.responseValues[i] - yHat[i];
				rss += residuals[i] * residuals[i];
				tss += (this.responseValues[i] - yBar) * (this.responseValues[i] - yBar);
				sumY += this.responseValues[i];
				sumResiduals += residuals[i];
			}

			// calculate the mean and variance of residual values
			double meanOfError = sumResiduals / this.numberOfObservations;
			double varianceOfError = 0.0;
			for (int i = 0; i < this.numberOfObservations; i++)
				varianceOfError += (residuals[i] - meanOfError) * (residuals[i] - meanOfError);

			// calculate the expected y values
			double[] expectedYVal = new double[this.numberOfObservations];
			double[] responseWithOffset = new double[this.numberOfObservations];
			for (int i = 0; i < this.numberOfObservations; i++)
			{
				// The offset is added back so the smearing factor compares exp(y+offset) against
				// exp(fitted), summed per group.
				responseWithOffset[i] = this.responseValues[i] + this.offsetValues[i];
				expectedYVal[i] = responseWithOffset[i] - residuals[i];
			}

			// define the smearing factor array
			double sum1[] = new double[this.numberOfSFGroups];
			double sum2[] = new double[this.numberOfSFGroups];
			for (int i = 0; i < this.numberOfSFGroups; i++)
			{
				sum1[i] = 0.0;
				sum2[i] = 0.0;
			}
			double[] smearingFactors = new double[this.numberOfSFGroups];

			// calculate the smearing factor
			for (int i = 0; i < this.numberOfObservations; i++)
			{
				// Every group index must lie in [0, numberOfSFGroups), or the array access throws.
				sum1[this.sfGroupIndexValues[i]] += Math.exp(responseWithOffset[i]);
				sum2[this.sfGroupIndexValues[i]] += Math.exp(expectedYVal[i]);
			}

			for (int i = 0; i < this.numberOfSFGroups; i++)
				// set to -1 if they go to positive infinity for error handling
				if (sum1[i] >= Double.MAX_VALUE || sum2[i] >= Double.MAX_VALUE)
					smearingFactors[i] = -1.0;
				else
					smearingFactors[i] = sum1[i] / sum2[i];

			// calculate statistics
			double RSquare = 1.0 - rss / tss;
			int p = 0;
			if (this.interceptType == 0)
				p = this.numberOfPredictors - 1;
			else
				p = this.numberOfPredictors;
			int df = this.numberOfObservations - this.numberOfPredictors;

			double adjustedRSquare = 0.0;
			if (this.interceptType == 0)
				adjustedRSquare = 1.0 - rss / df / (tss / (this.numberOfObservations - 1));
			else
				adjustedRSquare = 1.0 - rss / df / (tss / this.numberOfObservations);

			double MSE = rss / df;
			// The residual variance is divided by the model df, not by n-1.
			varianceOfError /= (double) df;
			double RMSE = Math.sqrt(MSE);
			double meanOfDependentVar = sumY / this.numberOfObservations;
			double AIC = this.numberOfObservations * Math.log(rss / this.numberOfObservations) + 2 * p;
			double FValue = (tss - rss) / p / (rss / df);
			double PValueForF = MAEStatisticsUtility.FProbability(FValue, p, df);
			
			// write the x*x to disk file
			FileOutputStream fileOutputStream = new FileOutputStream("linearreg_java." + this.dataID);
			OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream);

			writer.write("XtX:\n");
			SparseDoubleMatrix2D XtX = new SparseDoubleMatrix2D(alg.mult(alg.transpose(observationMatrix), observationMatrix).toArray());
			for (int i = 0; i < this.numberOfPredictors; i++)
			{
				for (int j = 0; j < this.numberOfPredictors; j++)
					writer.write("\t" + XtX.getQuick(i, j));
				writer.write("\n");
			}

			// calculate the varience of beta
			DoubleMatrix2D inverseXtX = null;
			try
			{
				// A singular XtX throws here and is rewrapped as MAERegressionException.
				inverseXtX = alg.inverse(XtX);
			} catch (Exception e)
			{
				throw new MAERegressionException(e.getMessage());
			}
			double[] stderrBeta = new double[this.numberOfPredictors];
			for (int i = 0; i < this.numberOfPredictors; i++)
				stderrBeta[i] = Math.sqrt(MSE * inverseXtX.get(i, i));

			// calculate the TProb
			double[] T_Stat = new double[this.numberOfPredictors];
			double[] T_Prob = new double[this.numberOfPredictors];

			for (int i = 0; i < this.numberOfPredictors; i++)
				T_Stat[i] = this.predictorCoefficients[i] / stderrBeta[i];

			for (int i = 0; i < this.numberOfPredictors; i++)
				T_Prob[i] = 2 * Probability.studentT(df, -T_Stat[i]);

			for (int i = 0; i < this.numberOfPredictors; i++)
			{
				writer.write("\t std_error[" + i + "]" + stderrBeta[i]);
				writer.write("\t T_Stat[" + i + "] = " + T_Stat[i]);
				writer.write("\t T_Prob[" + i + "] = " + T_Prob[i]);
				writer.write("\n");
			}

			writer.write("\n\n Model fit statistics:");
			writer.write("\n rss = " + rss);
			writer.write("\n tss = " + tss);
			writer.write("\n numberOfObervation = " + this.numberOfObservations);
			writer.write("\n df =" + df);
			writer.write("\n rank =" + p);
			writer.write("\n RSqaure= " + RSquare);
			writer.write("\n Adjusted R Square" + adjustedRSquare);
			writer.write("\n MSE = " + MSE);
			writer.write("\n RMSE= " + RMSE);
			writer.write("\n Mean of Dependent Variable= " + meanOfDependentVar);
			writer.write("\n AIC= " + AIC);
			writer.write("\n F= " + FValue);
			writer.write("\n P value for F= " + PValueForF);
			writer.write("\n mean_of_error = " + meanOfError);
			writer.write("\n variance_of_error = " + varianceOfError);

			writer.write("\n Smearing Corrections:");
			for (int i = 0; i < this.numberOfSFGroups; i++)
				writer.write("SmearingFactor[ " + i + "]=" + smearingFactors[i]);

			writer.flush();
			writer.close();
		}
	}

	/*
	 * native language interface
	 */
	private native int RWSolve() throws MAERegressionException;

	/*
	 * Main test routine
	 */
	public static void main(String[] args) throws MAERegressionException, Exception
	{
		double start = System.currentTimeMillis();
		int numberOfObservations = 100;
		int numberOfPredictors = 10;
		
		double[][] observations = (double[][]) null;
		double[] responses = null;
	
		observations = new double[numberOfObservations][numberOfPredictors];
		responses = new double[numberOfObservations];

		for (int i = 0; i < numberOfObservations; i++)
		{
			for (int j = 0; j < numberOfPredictors; j++)
			{
				// About half of the entries are zero, so the test exercises the sparse triplet
				// form.
				observations[i][j] = Math.random() > 0.5 ? Math.random() : 0;
			}
			responses[i] = 50 * Math.random();
		}
		
		//dummy values
		double[] offSetValues = new double[numberOfObservations];
		int[] sfGroupIndexValues = new int[numberOfObservations];
		double[] weightValues = new double[numberOfObservations];
		for(int i = 0; i < numberOfObservations; i++)
		{
			offSetValues[i] = 0.0;
			sfGroupIndexValues[i] = 0;
			weightValues[i] = 1.0;
		}
		
		SparseDoubleMatrix2D observationMatrix = new SparseDoubleMatrix2D(numberOfObservations, numberOfPredictors);
		
		observationMatrix.assign(observations);
				
		IntArrayList rowList = new IntArrayList();
		IntArrayList colList = new IntArrayList();
		DoubleArrayList valueList = new DoubleArrayList();
		observationMatrix.getNonZeros(rowList, colList, valueList);

		rowList.trimToSize();
		colList.trimToSize();
		valueList.trimToSize();

		int[] observationMatrixRowIndices = rowList.elements();
		int[] observationMatrixColumnIndices = colList.elements();
		double[] observationMatrixValues = valueList.elements();		

		MAELinearRegressionInputIF input = new MAELinearRegressionInputImpl();
		input.setNumberOfObservations(numberOfObservations);
		input.setNumberOfPredictors(numberOfPredictors);
		input.setObservationMatrixColumnIndices(observationMatrixColumnIndices);
		input.setObservationMatrixRowIndices(observationMatrixRowIndices);
		input.setObservationMatrixValues(observationMatrixValues);
		input.setResponseValues(responses);
		// With interceptType 1, every column, including column 0, is checked for duplicates and
		// constants.
		input.setInterceptType(1);
		input.setNumberOfSFGroups(1);
		input.setSfGroupIndexValues(sfGroupIndexValues);
		input.setOffSetValues(offSetValues);
		input.setWeightValues(weightValues);
		input.setNumberOfNonZeroElements(observationMatrixValues.length);
		input.setNativePrintLevel(1);
		input.setRetrieveStatSw(true);

		/* do solving */
		MAELinearRegressionSolver solver = new MAELinearRegressionSolver();
		solver.setInput(input);
		// The order matters: preSolve sets rowIndices and shrinks the arrays, solve fills them,
		// and postSolve expands them to the original predictor count.
		solver.preSolve();	/* remove duplicate or constant predictors */
		solver.solve();		/* Do regression */
		solver.postSolve();	/* restore removed predictors in the results */

		/* print out the result */
		MAELinearRegressionOutputIF output = (MAELinearRegressionOutputIF) solver.getOutput();
		System.out.println(output.getSmearingFactors()[0]);

		double end = System.currentTimeMillis();
		System.out.println("Time elapsed: " + (end - start) / 1000.0 + "seconds");
	}
}
