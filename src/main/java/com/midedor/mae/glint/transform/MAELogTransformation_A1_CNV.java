package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p> Title: MAELogTransformation_A1_CNV </p>
 * <p> Description: CNV LOGSV(CNV)
 *                  This is the implemetation class for the LOGSV(CNV) transformation
 *                  that applies a logarithmic transformation to the input CNV.  It will render all the argument's
 *                  0 and negative values as 0 in the evaluated version.
 * </p>
 */
public class MAELogTransformation_A1_CNV extends MAECompositeNumericVector {

    // argument to the function.
    private MAECompositeNumericVector arg;

	/**
	 * This is the empty constructor
	 */
	public MAELogTransformation_A1_CNV() {
		super();
	}

	/**
	 * This is the constructor to be used with an argument
	 *
	 * @param inArg
	 */
	public MAELogTransformation_A1_CNV(MAECompositeNumericVector inArg) {
		super();

		this.arg = inArg;
	}

	/**
	 * This method resets the transformation
	 *
	 *
	 */
	public void reset() {
		initialized = false;
		// Needs an argument to be set. Clears this cache and passes the reset on to the argument.
		arg.reset();
	}

	public String getID() {
		if (arg == null)
			return new String();

		return new String("LOGSV(" + arg.getID() + ")");
	}

	/**
	 * Same as getID, but passes i through to the argument's ID.
	 */
	public String getID(int i) {
		if (arg == null)
			return new String();

		return new String("LOGSV(" + arg.getID(i) + ")");
	}

	public String getDescription() {
		if (arg == null)
			return new String();

		return new String("LOGSV(" + arg.getDescription() + ")");
	}

	/**
	 * This method gets the transformation value at the given point (independent value)
     *
     * @param independentValue 	The point to calculate
     *
     * @return ArrayList value of the transformation
     */
	public ArrayList evaluate(double independentValue) throws MAEEvaluationException {
		return null;
	}

 	/**
 	 * This method gets the transformation value from the given input parameter map (a map from parameter name to parameter values)
     *
     * @param inMap 	The input parameter map
     *
     * @return ArrayList value of the transformation
     */
    public ArrayList evaluate(HashMap inMap) throws MAEEvaluationException {
	    ArrayList tmp = new ArrayList();
        tmp = arg.evaluate(inMap);

        // Each list element must be a double[]. Any other element type makes the cast throw
        // ClassCastException.
        int size = tmp.size();
        // A new list is built on every call, so a list returned earlier is not changed by later
        // evaluations.
        this._value = new ArrayList(size);
        for (int i=0; i < size; i++) {
            double[] fromArrayElement = (double[]) tmp.get(i);
            double[] toArrayElement = new double[fromArrayElement.length];
            for (int j=0; j < fromArrayElement.length; j++) {
                // Zero, negative and NaN inputs all map to 0, the same result as an input of 1.
                // For example, {e, 1, -2} becomes {1, 0, 0}.
                if (fromArrayElement[j] > 0 )
                    toArrayElement[j] = Math.log(fromArrayElement[j]);
                else
                    toArrayElement[j] = 0;
            }
            // The output keeps the input's element order and each element's length.
            this._value.add(i,toArrayElement);
        }

		this.initialized = true;
		return this._value;
	}


	/**
	 * The length is taken from the argument, or 0 when no argument is set.
	 */
	public int getLength() {
		if (arg != null)
			return arg.getLength();
		else
			return 0;
	}

	/**
	 * This method associates the arguments to the transformation
	 *
	 * @param args				The arguments to the transformation
	 */
	public void setArgument(Vector args) throws MAEInvalidArgumentException {
		// Check the number of arguments
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("LOGSV", "", "MAECompositeNumericVector", "");

		//Set and check the argument
		this.arg = MAETransformation.convertRawToCompositeNumericVector((MAERawVariable)args.elementAt(0));
		if (this.arg == null) {
			 throw new MAEInvalidArgumentException("LOGSV", ((MAERawVariable)args.elementAt(0)).getID(), "CompositeNumericVector", ((MAERawVariable)args.elementAt(0)).getRawVariableType());
		}

		// Set the dependent flag if transformation is dependent on the argument
		if (arg.isDependent() == true)
			isDependent = true;

		// The flags are only ever raised here, never cleared.
		if (arg.isIndexDependent() == true)
			isIndexDependent = true;
	}
}
