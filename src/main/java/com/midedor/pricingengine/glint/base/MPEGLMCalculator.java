/*
 * Builds the numeric design row of a generalized linear model from textual variable specifications
 * and keeps the coefficients that pair with each slot of that row; subclasses supply the
 * regression and the response. addTransformedVariable and addFilter parse specifications into
 * description nodes. initializeForEvaluation then rebuilds every typed list and lays out one
 * predictor slot per numeric, boolean or category column. evaluateTransformedVariables fills
 * evaluationVector slot by slot in that same layout, and loadCoefficients and writeCoefficients
 * move coefficients in and out as tab-separated ID and value lines. Callers must add
 * specifications, then initialize, then load coefficients, then evaluate, because initialization
 * zeroes the coefficients.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPEIndexable;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;
import com.midedor.pricingengine.glint.transform.TPETransformation;
import com.midedor.pricingengine.glint.transform.TPETransformationFactory;

import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Several lists below run in parallel and must stay aligned: the spec lists are indexed by order
 * of addition, the typed lists by order of non-special variables, and the predictor lists by slot
 * number.
 */
public abstract class MPEGLMCalculator implements Serializable{
//globals
	public final boolean DEBUG = false;
	/**
	 * Raw variable names declared through empty-name entries of addTransformedVariable, in
	 * declaration order and with repeats kept; initializeForEvaluation binds each one to the
	 * handler's variable, and getRVList copies them out.
	 */
	protected Vector _modelRawVariableNames = new Vector();

	/**
	 * Parsed node for each named specification, aligned by index with transformedVariableIDs and
	 * requestedDependentFlags.
	 */
	protected Vector transformedVariableTreeNodes = new Vector();
	/**
	 * Parsed filter nodes; only those whose node type is 8 become entries of _filters during
	 * initializeForEvaluation.
	 */
	protected Vector filterVariableTreeNodes = new Vector();
	/**
	 * Shared instances written into evaluationVector for dummy and boolean slots, and into both
	 * vectors by sizeArrays.
	 */
	protected final Double One = new Double(1);
	protected final Double Zero = new Double(0);
    /**
     * Scratch flag overwritten for each typed variable inside evaluateTransformedVariables; it
     * carries no state between calls.
     */
    private boolean isDependent  = false;
	/**
	 * Running slot count built by reset and initializeForEvaluation; sizeArrays sizes the
	 * coefficient and evaluation vectors to it.
	 */
	int numberOfPredictorVariables = 0;
	protected String _path = new String();
	protected boolean _usingPath = false;
	protected int _printLevel = 1;
	protected String _nativeFilename = new String();
	protected boolean _usingUserDefinedNativeFilename = false;
	/**
	 * Opened lazily by logGlintErr on the first error and kept open afterwards.
	 */
	protected OutputStreamWriter _modelErrorOut = null;
	/**
	 * The line-search setters below write straight into this object, so setLineSearchSettings has
	 * to be called before any of them or they throw NullPointerException.
	 */
	protected MPELineSearchSettings _lineSearchSettings;
	public MPEExtendedHandler pHandler;
	protected String _estimationMode;
	protected MPERawVariable _response;
	protected MPECategoricalString _smearingFactorGroupIndex;
	protected MPENumericScalar _offsetRV;
	protected MPENumericScalar _weightsRV;
	protected MPENumericScalar _trialsRV;
	/**
	 * Offset, weight and trials values from the latest evaluation; evaluateTransformedVariables
	 * sets offset to 0.0 and weight to 1.0 before it evaluates each optional variable.
	 */
	protected double _offsetValue = 0.0;
	protected double _weightValue = 1;
	protected double _trialsValue = 1;
	protected int _SFGroupIndexValue = 0;
	protected boolean _usingOffsets = false;
	protected boolean _usingWeights = false;
	protected boolean _usingTrials = false;
	protected boolean _usingSmearingFactorGroupIndex = false;
	protected MPEIndexable _indexRV;
	protected MPENumericScalar _indexLL; //Index Lower Limit
	protected MPENumericScalar _indexUL; //Index Upper Limit
	protected boolean _usingIndex = false;
	protected int _initialObservationCount = 1000;
	protected int _observationGrowth = 1000;
	protected int _size = 0;
	protected int _actualObservationCount = 0;
	protected boolean _usingUserSuppliedObservationCount = false;
	/**
	 * Zero means the model has an intercept: reset then reserves slot 0 for it, and every
	 * evaluation writes 1.0 there.
	 */
	protected int interceptType;
    protected boolean arraysInitialized;


// "protected" fields that should be written out in serialization
//The raw rVariables
	protected Vector nsVariables;
	protected Vector nvVariables;
	protected Vector sVariables;
	protected Vector svVariables;
	protected Vector csVariables;
	protected Vector csvVariables;
	protected Vector bVariables;
	protected Vector bvVariables;
	/**
	 * Names of every named specification, special ones such as response or offset included, in
	 * order of addition; it is also the duplicate check in addTransformedVariable.
	 */
	protected Vector transformedVariableIDs;
	/**
	 * Forced-dependent flag per typed variable; evaluation recomputes a variable when computeAll
	 * is false only if this flag or its index dependence is set.
	 */
	protected Vector isTransformedVariableForcedDependent;
	/**
	 * Name per predictor slot: the plain name for scalars, name_i for vector elements and
	 * name[category] for category dummies.
	 */
	protected Vector predictorVariableIDs;
	protected Vector predictorVariableDescriptions;
	// node types: 2 numeric scalar, 3 numeric vector, 4 string, 5 string vector,
	// 6 categorical string, 7 categorical string vector, 8 boolean scalar, 9 boolean vector
	protected Vector transformedVariableTypes;
	/**
	 * Position of each typed variable inside the per-type list that its type code selects, such as
	 * nsVariables for type 2.
	 */
	protected Vector transformedVariableIndices;
	protected Vector predictorCoefficients; //Estimated regression coefficients
	protected Vector evaluationVector; //evaluation of model at input
	/**
	 * First predictor slot of each typed variable, or -1 for string types, which take no slots.
	 */
	protected Vector firstPredictorVariableIndices;
    /**
     * Most recent parse or validation message, returned by getErrorMessage for any code other than
     * 1.
     */
    protected String lastErrorMessage;
    /**
     * Plain array copy of predictorCoefficients, refreshed only at the end of a successful
     * loadCoefficients.
     */
    protected double[] predictorCoefficients2 = new double[0];

	/**
	 * Validates specification strings and holds the node repository, keyed by spec text, that
	 * addTransformedVariable reuses so identical specifications share one node.
	 */
	protected TPEStringUtility _stringUtility = new TPEStringUtility();
	/**
	 * Boolean scalar filters built by initializeForEvaluation and checked in order by
	 * filterCurrentObservation.
	 */
	protected Vector _filters = new Vector();
	// dependent flag requested for each entry of transformedVariableIDs
	private Vector requestedDependentFlags = new Vector();
	// ID of each entry of transformedVariableTypes, in the same order
	protected Vector typedVariableIDs = new Vector();

	/**
	 * Grows or truncates both slot vectors to numberOfPredictorVariables and sets every entry to
	 * zero, so any coefficients set earlier are lost; initializeForEvaluation calls it after each
	 * variable.
	 */
	protected void sizeArrays() {
		predictorCoefficients.setSize(numberOfPredictorVariables);
		evaluationVector.setSize(numberOfPredictorVariables);
		for(int i = 0; i < numberOfPredictorVariables; i++) {
			predictorCoefficients.set(i, Zero);
			evaluationVector.set(i, Zero);
		}
	}

	//default constructor
	protected MPEGLMCalculator() {
		// Unlike the public constructors, this one does not create pHandler or call
		// MPERawVariable.initialize, so pHandler stays null.
		nsVariables    =  new Vector();
		nvVariables    =  new Vector();
		sVariables     =  new Vector();
		svVariables    =  new Vector();
		csVariables    =  new Vector();
		csvVariables   =  new Vector();
		bVariables     =  new Vector();
		bvVariables    =  new Vector();
		transformedVariableIDs = new Vector();
		isTransformedVariableForcedDependent = new Vector();
		predictorVariableIDs = new Vector();
		predictorVariableDescriptions = new Vector();
		transformedVariableTypes = new Vector();
		transformedVariableIndices = new Vector();
		predictorCoefficients = new Vector();
		evaluationVector = new Vector();
		firstPredictorVariableIndices = new Vector();
		arraysInitialized = false;
		numberOfPredictorVariables = 0;
	}

	/**
	 * Wraps the client handler in an MPEExtendedHandler, which later supplies raw variables and
	 * node construction; type becomes interceptType.
	 */
	public MPEGLMCalculator(MPERegressionHandler handler, int type) {
		MPERawVariable.initialize();
		_usingPath = false;
		pHandler = new MPEExtendedHandler(handler);
		interceptType = type;
		nsVariables    =  new Vector();
		nvVariables    =  new Vector();
		sVariables     =  new Vector();
		svVariables    =  new Vector();
		csVariables    =  new Vector();
		csvVariables   =  new Vector();
		bVariables     =  new Vector();
		bvVariables    =  new Vector();
		transformedVariableIDs = new Vector();
		isTransformedVariableForcedDependent = new Vector();
		predictorVariableIDs = new Vector();
		predictorVariableDescriptions = new Vector();
		transformedVariableTypes = new Vector();
		transformedVariableIndices = new Vector();
		predictorCoefficients = new Vector();
		evaluationVector = new Vector();
		firstPredictorVariableIndices = new Vector();
		arraysInitialized = false;
		numberOfPredictorVariables = 0;
	}

  /**
   * Same setup as the two-argument constructor, but also records path and sets _usingPath.
   */
  public MPEGLMCalculator(MPERegressionHandler handler, int type, String path) {
    MPERawVariable.initialize();
    _usingPath = true;
    _path = path;


    pHandler = new MPEExtendedHandler(handler);
    interceptType = type;
    nsVariables    =  new Vector();
    nvVariables    =  new Vector();
    sVariables     =  new Vector();
    svVariables    =  new Vector();
    csVariables    =  new Vector();
    csvVariables   =  new Vector();
    bVariables     =  new Vector();
    bvVariables    =  new Vector();
    transformedVariableIDs = new Vector();
    isTransformedVariableForcedDependent = new Vector();
    predictorVariableIDs = new Vector();
    predictorVariableDescriptions = new Vector();
    transformedVariableTypes = new Vector();
    transformedVariableIndices = new Vector();
    predictorCoefficients = new Vector();
    evaluationVector = new Vector();
    firstPredictorVariableIndices = new Vector();
		arraysInitialized = false;
    numberOfPredictorVariables = 0;
  }

  public void setHandler(MPERegressionHandler handler) {
    pHandler.setClientHandler(handler);
  }

  public MPERegressionHandler getHandler() {
    return pHandler.getClientHandler();
  }

  public String getOperator(int index) {
    return TPETransformationFactory.getOperator(index);
  }

  public String getFunction(int index) {
    return TPETransformationFactory.getFunction(index);
  }


  /**
   * Code 1 always maps to the duplicate-name text; any other code returns lastErrorMessage when
   * one has been recorded, else "Unknown error".
   */
  public String getErrorMessage(int errorCode) {
    String rc = new String("Unknown error");
    switch(errorCode) {
      case 1:
        rc = new String("Duplicate transformed variable name");
      break;
      default:
      break;
    }
  	if(errorCode != 1 && lastErrorMessage != null)
  		rc = lastErrorMessage;
    return rc;
  }

  /**
   * Writes a trace line with the parameter, then fills evaluationVector through
   * evaluateTransformedVariables; that method's return code is dropped here.
   */
  public void evaluate(double param, boolean computeAll) throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException{
    com.midedor.pricingengine.glint.rawvariables.MPERawVariable.writeToTrace("Beginning evaluation at model parameter = "+param+"\n");
    this.evaluateTransformedVariables(param, computeAll);
  }

	/** add a valid transformed variable to the regression; an empty name declares a model raw variable.
	*/
	public void addTransformedVariable(String name, String value, boolean isDependent) throws java.io.IOException, MPEFileFormatException{
    	// rc only records which failure occurred; each failure path logs and throws rather than
    	// returning it.
    	int rc = 0;
    	// A repeated name is ignored without error, so the first specification given for a name
    	// stays in force.
    	if(transformedVariableIDs.contains(name))
        	return;
      	// An empty name declares a model raw variable instead of a predictor; it is never added to
      	// transformedVariableIDs, so such declarations are never treated as duplicates.
      	if (name.equals("")) {
                // Drops the first character and the last two; "(a b);" becomes "a b". A value
                // shorter than three characters makes substring throw
                // StringIndexOutOfBoundsException.
                String val = value.substring(1, value.length() - 2);
                StringTokenizer st = new StringTokenizer(val);
                String[] s = new String[2];
                int ind = 0;
                // Keeps at most the first two whitespace-separated tokens; the second is the
                // variable's repository key and the first goes to the node constructor as its
                // second argument.
                while (st.hasMoreTokens() && ind<2) {
                        s[ind++] = st.nextToken();
                }
                //Add raw variable to model
                TPEDescriptionNode rawVariableNode = (TPEDescriptionNode) _stringUtility.TPEDescriptionNodeRepository.get(s[1]);
                // A node already in the repository under that key is reused, so the same raw
                // variable declared twice shares one node.
                if (rawVariableNode==null) {
                        rawVariableNode = new TPEDescriptionNode(s[1], s[0]);
                        _stringUtility.TPEDescriptionNodeRepository.put(s[1], rawVariableNode);
                }
                // Appended even when the node already existed, so getRVList can return the same
                // name twice.
                _modelRawVariableNames.add(s[1]);
                return;
      	}
	// Trimming happens before validation and lookup, so specs that differ only in outer whitespace
	// share one repository entry.
	value = value.trim();
  //Validate GLINT specifications.
  if (!_stringUtility.validate(value)) {
    lastErrorMessage = "GLINT Error: " + value;
    logGlintErr(lastErrorMessage);
    throw new MPEFileFormatException(lastErrorMessage);
  }
    	// The checked parse exceptions are each turned into a descriptive message, logged to
    	// glinterror.out and rethrown as MPEFileFormatException; the final catch wraps any other
    	// exception the same way.
    	try {
            // Nodes are keyed by the trimmed spec text, so two names with identical specifications
            // share one node and one underlying variable.
            TPEDescriptionNode aNode = (TPEDescriptionNode) _stringUtility.TPEDescriptionNodeRepository.get(value);
            if (aNode==null) {
                aNode = new TPEDescriptionNode(value, pHandler, _stringUtility);
                _stringUtility.TPEDescriptionNodeRepository.put(value, aNode);
            }
			// These three additions keep the node, name and dependent flag at the same index,
			// which initializeForEvaluation relies on when it walks them together.
			transformedVariableTreeNodes.add(aNode);

			transformedVariableIDs.add(name);
			requestedDependentFlags.add(new Boolean(isDependent));
    	}//end try
    	catch(TPEUnknownFunctionException exc){
      		lastErrorMessage = "GLINT Error: "+"Unknown Function Name "+exc.getFunctionName();
      		rc = 1001;
      		logGlintErr(lastErrorMessage);
			throw new MPEFileFormatException(lastErrorMessage);
    	}
    	catch(TPEUnknownRawVariableException exc){
      		lastErrorMessage = "GLINT Error: "+"Unknown Raw Variable "+exc.getRawVariableName();
      		rc = 1002;
      		logGlintErr(lastErrorMessage);
			throw new MPEFileFormatException(lastErrorMessage);
    	}
    	catch(TPEInvalidArgumentException exc){
      		lastErrorMessage = "GLINT Error: "+"Invalid Argument "+exc.getArgumentName() + " of type "+exc.getArgumentType()+
                    " in function "+ exc.getFunctionName() + ", "+ exc.getRequiredType()+" required.";
      		rc = 1003;
      		logGlintErr(lastErrorMessage);
			throw new MPEFileFormatException(lastErrorMessage);
    	}
    	catch(Exception exc){
      		lastErrorMessage = "GLINT Error: "+exc.toString();
      		rc = 2;
      		logGlintErr(lastErrorMessage);
			throw new MPEFileFormatException(lastErrorMessage);
    	}
  	}

    /**
     * Fills evaluationVector for one observation in the slot layout made by
     * initializeForEvaluation and always returns 0. With computeAll false, variables that are
     * neither forced-dependent nor index-dependent are skipped, but predictorIndex still advances
     * by their width, so their slots keep the values written by the previous call. The widths must
     * match the layout exactly: 1 for scalars and booleans, the length for vectors, categories
     * minus one for a categorical string, all categories for a categorical string vector, and none
     * for strings.
     */
    public int evaluateTransformedVariables(double independentValue, boolean computeAll) throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException{
    	int predictorIndex = 0;
    	// Defaults are restored first so that an observation without offsets or weights uses
    	// offset 0.0 and weight 1.0.
    	_weightValue = 1.0;
    	_offsetValue = 0.0;
    	if (_usingWeights) {
    		if (computeAll) {
    			_weightsRV.reset();
    		}
            _weightValue = _weightsRV.evaluate(independentValue);
    	}
    	if (_usingOffsets) {
    		if (computeAll) {
    			_offsetRV.reset();
    		}
    		_offsetValue = _offsetRV.evaluate(independentValue);
    	}
    	if (_usingTrials) {

            if (computeAll) {
                    _trialsRV.reset();
                }
                _trialsValue = _trialsRV.evaluate(independentValue);
        }
    	// Slot 0 holds the intercept, so the variables below start at slot 1 when interceptType is
    	// 0.
    	if (this.interceptType==0) {
    		this.evaluationVector.set(predictorIndex++,One);
    	}

        // A full evaluation first resets every typed variable so each one is computed from scratch
        // for this observation; string types 4 and 5 are not reset here.
        if(computeAll){
            for (int i=0; i < this.transformedVariableTypes.size(); i++){
                int index = ((Integer)(this.transformedVariableIndices.elementAt(i))).intValue();
                int type = ((Integer)(this.transformedVariableTypes.elementAt(i))).intValue();
                if(type == 2){
                    MPENumericScalar pNS = (MPENumericScalar) this.nsVariables.elementAt(index);
                    pNS.reset();
                }
                else if(type == 3){
                    MPENumericVector pNV = (MPENumericVector) this.nvVariables.elementAt(index);
                    pNV.reset();
                }
                else if(type == 6){
                    MPECategoricalString pCS = (MPECategoricalString) this.csVariables.elementAt(index);
                    pCS.reset();
                }
                else if(type == 7){
                    MPECategoricalStringVector pCSV = (MPECategoricalStringVector) this.csvVariables.elementAt(index);
                    pCSV.reset();
                }
                else if(type == 8){
                    MPEBooleanScalar pB = (MPEBooleanScalar) this.bVariables.elementAt(index);
                    pB.reset();
                }
                else if(type == 9){
                    MPEBooleanVector pBV = (MPEBooleanVector) this.bvVariables.elementAt(index);
                    pBV.reset();
                }
            }
        }

    	// Walks typed variables in layout order; predictorIndex must advance by each variable's
    	// full width on every branch or every later slot shifts.
    	for (int i=0; i < this.transformedVariableTypes.size(); i++) {//transformedVariables
    		int index = ((Integer)(this.transformedVariableIndices.elementAt(i))).intValue();
    		int type = ((Integer)(this.transformedVariableTypes.elementAt(i))).intValue();
    		// Combines the flag from initializeForEvaluation with the per-type index dependence
    		// checked below to decide whether this variable is recomputed.
    		isDependent = ((Boolean)this.isTransformedVariableForcedDependent.elementAt(i)).booleanValue();

            if (type == 2) {

    			MPENumericScalar pNS = (MPENumericScalar)this.nsVariables.elementAt(index);
    			// Only variables whose own value depends on the model parameter or the index
    			// receive it; the rest are evaluated at 0.
    			if( computeAll || isDependent || pNS.isIndexDependent() ){

                    double tmp;

					if(pNS.isDependent() || pNS.isIndexDependent()) {
						tmp = pNS.evaluate(independentValue);
					} else {
						tmp = pNS.evaluate(0);
					}
                    this.evaluationVector.set(predictorIndex++, new Double(tmp));
    			}
    			else
    				predictorIndex++;
            }
    		else if (type == 3) {
   				MPENumericVector pNV = (MPENumericVector)this.nvVariables.elementAt(index);
   				if( computeAll || isDependent || pNV.isIndexDependent() ){
   					// The sparse and dense paths write the same slots; getQuick returns zero for
   					// absent entries, so all size() slots are overwritten.
   					if(MPERawVariable.GLINT_USE_SPARSE_VECTORS){
                        cern.colt.matrix.impl.SparseDoubleMatrix1D sparseValueVector = pNV.sparseEvaluate(independentValue);

                        for (int j = 0; j < sparseValueVector.size(); j++) {
                            this.evaluationVector.set(predictorIndex++, new Double(sparseValueVector.getQuick(j)));
                        }
					}
					else{
                        double[] valueVector;

                        if(pNV.isDependent() || pNV.isIndexDependent()){
                            valueVector = pNV.evaluate(independentValue);
                        }
                        else{
                            valueVector = pNV.evaluate(0);
                        }
                        for (int j = 0; j < valueVector.length; j++) {
                            this.evaluationVector.set(predictorIndex++, new Double(valueVector[j]));
                        }
					}
   				}
   				else
   					predictorIndex += pNV.getLength();
			}//end else if
            else if(type == 6){
            	MPECategoricalString pCS = (MPECategoricalString)this.csVariables.elementAt(index);
            	// A categorical string with n categories owns n minus one slots, because the first
            	// category is the base level.
            	int numCategories = pCS.getCategories().length;
            	if( computeAll || isDependent || pCS.isIndexDependent() ){
                    // All dummy slots are cleared first, so only the slot of the current category
                    // ends up 1.0.
                    int tempPredictorIndex = predictorIndex;
                    for(int j = 0; j < numCategories-1; j++){
                        this.evaluationVector.set(tempPredictorIndex++, Zero);
                    }
            		// Both branches set one slot from the category position k. With categories {A,
            		// B, C} and value C, k is 2 and slot predictorIndex+1 becomes 1.0; value A (k
            		// = 0) or a value outside the list (-1) leaves both slots at zero.
            		if(MPERawVariable.GLINT_USE_CATEGORY_INDEX) {

						int tmp = pCS.indexEvaluate(independentValue);
						int loc = tmp;

                        // the first category is the base level and gets no predictor
                        if(loc != -1 && loc > 0){
							// The position is shifted down by one because the base category has no
							// slot.
							this.evaluationVector.set(predictorIndex+loc-1, One);
						}

                        predictorIndex += numCategories-1;
            		}
					else {
		                String tmp;

                        if(pCS.isDependent() || pCS.isIndexDependent()) {
		    				tmp = pCS.evaluate(independentValue);
                        } else {
							tmp = pCS.evaluate(0);
                        }

						// The current value is looked up by its position in the category list,
						// which matches the order used for the slot names.
						Vector categories = new Vector();
						for(int j = 0; j < numCategories; j++)
							categories.addElement(pCS.getCategories()[j]);
						int k = 0;
                        k =     categories.indexOf(tmp);
                        if (k != -1 && k > 0) {
	    					this.evaluationVector.set(predictorIndex+k-1, One);
						}
                        predictorIndex += categories.size()-1;
					}
            	} //end if
            	else
					predictorIndex += numCategories-1;
			}

                        else if(type == 7){
            	// A categorical string vector owns one slot per category with no base level, and
            	// each element of the evaluated vector sets the slot of its category.
            	MPECategoricalStringVector pCSV = (MPECategoricalStringVector)this.csvVariables.elementAt(index);

            	if( computeAll || isDependent || pCSV.isIndexDependent() ){
                    int tempPredictorIndex = predictorIndex;
                    // Every category slot is cleared first, so categories absent from the current
                    // vector read 0.0.
                    for(int j = 0; j < pCSV.getCategories().length; j++){
                        this.evaluationVector.set(tempPredictorIndex++, Zero);
                    }
            		if(MPERawVariable.GLINT_USE_CATEGORY_INDEX) {

                        // With categories {A, B, C} and indices [0, 2], slots predictorIndex and
                        // predictorIndex+2 become 1.0 and the middle one stays zero; a -1 entry
                        // sets nothing.
                        int[] catStringVector = pCSV.indexEvaluate(independentValue);
                        for(int j = 0; j < catStringVector.length; j++){
                            int loc = catStringVector[j];

                        if(loc!= -1){
							this.evaluationVector.set(predictorIndex+loc, One);
						}
                       }

                        predictorIndex += pCSV.getCategories().length;

            		}
					else {

			                String[] catStringVector;

                        if(pCSV.isDependent() || pCSV.isIndexDependent()) {
		    				catStringVector = pCSV.evaluate(independentValue);
                        } else {
							catStringVector = pCSV.evaluate(0);
                        }

						Vector categories = new Vector();
						for(int j = 0; j < pCSV.getCategories().length; j++)
							categories.addElement(pCSV.getCategories()[j]);

                        // Each string is matched to its category position, so a repeated string
                        // just sets the same slot again and an unknown string sets none.
                        for(int j = 0; j < catStringVector.length; j++){
                            int loc = categories.indexOf(catStringVector[j]);
                        if (loc!= -1) {
                            this.evaluationVector.set(predictorIndex+loc, One);
                        }
                        }
                        predictorIndex += categories.size();
					}
            	} //end if
            	else
            		predictorIndex += pCSV.getCategories().length;
			}
			else if(type == 8){
            	// A boolean scalar fills one slot with 1.0 for true and 0.0 for false.
            	MPEBooleanScalar pB = (MPEBooleanScalar)this.bVariables.elementAt(index);
            	if( computeAll || isDependent || pB.isIndexDependent() ){

                    boolean tmp;

                    if(pB.isDependent() || pB.isIndexDependent()){
                        tmp = pB.evaluate(independentValue);
                    }
                    else{
                        tmp = pB.evaluate(0);
                    }

                    if(tmp){
                		evaluationVector.set(predictorIndex++,One);
		        	}
                    else {
                		evaluationVector.set(predictorIndex++,Zero);
                   	}
            	}
            	else
            		predictorIndex++;
			}
			else if(type == 9){
            	// Each element of a boolean vector fills its own slot in order, so the variable is
            	// getLength slots wide.
            	MPEBooleanVector pBV = (MPEBooleanVector)this.bvVariables.elementAt(index);
            	if( computeAll || isDependent || pBV.isIndexDependent() ){

                    boolean[] boolVector;

                    if(pBV.isDependent() || pBV.isIndexDependent()){
                        boolVector = pBV.evaluate(independentValue);
                    }
                    else{
                        boolVector = pBV.evaluate(0);
                    }

                    for(int j = 0; j < boolVector.length; j++){
                        if(boolVector[j]){
                            evaluationVector.set(predictorIndex++, One);
                        }
                        else {
                            evaluationVector.set(predictorIndex++, Zero);
                        }
                    }
            	}
            	else
            		predictorIndex += pBV.getLength();
			}
 		}
    	// The result is always 0; failures leave this method as exceptions thrown by the
    	// variables' evaluate calls.
    	return 0;
    }

	public abstract void runRegression();

	/**
	 * The live internal Vector is returned, so callers that change it change the model's layout.
	 */
	public Vector getPredictorVariableIDs() {//names of predictors used in model
	  	return this.predictorVariableIDs;
	}

	public Vector getPredictorVariableDescriptions() {//descriptions of predictors used in model
	  	return this.predictorVariableDescriptions;
	}

  	/**
  	 * Holds the values from the most recent evaluateTransformedVariables call; skipped variables
  	 * keep the values they were last given.
  	 */
  	public Vector getPredictorVariableValues() {//values from the last evaluation
  		return this.evaluationVector;
  	}

	public Vector getPredictorVariableCoefficients() {//betas
	  	return this.predictorCoefficients;
	}

  	/**
  	 * reset reads this to reserve the intercept slot while evaluation reads it on every call, so
  	 * it has to be set before initializeForEvaluation for the two to agree.
  	 */
  	public void setInterceptType(int type) {//0 = intercept
		this.interceptType=type;
  	}



  	//Clear the regression - raw variables, predictors, coefficients and evaluation values
  	public void reset(){
        // Clears everything built by initializeForEvaluation but keeps the added specifications,
        // tree nodes and model raw variable names, so the model can be rebuilt from them.
        nsVariables.removeAllElements();
        nvVariables.removeAllElements();
        sVariables.removeAllElements();
        svVariables.removeAllElements();
        csVariables.removeAllElements();
        csvVariables.removeAllElements();
        bVariables.removeAllElements();
        bvVariables.removeAllElements();
        isTransformedVariableForcedDependent.removeAllElements();
	    predictorVariableIDs.removeAllElements();
	    predictorVariableDescriptions.removeAllElements();
	    transformedVariableTypes.removeAllElements();
	    typedVariableIDs.removeAllElements();
	    transformedVariableIndices.removeAllElements();
		firstPredictorVariableIndices.removeAllElements();
  		predictorCoefficients.removeAllElements();
  	  evaluationVector.removeAllElements();
  	  this.numberOfPredictorVariables = 0;

  	  // The intercept takes slot 0 and is counted before any variable, so the first variable's
  	  // first slot is 1.
  	  if(this.interceptType==0) {//0 = intercept
		  this.predictorVariableIDs.add(new String("Intercept"));
		  this.predictorVariableDescriptions.add(new String("Intercept"));
		  this.numberOfPredictorVariables++;
		}
		this.arraysInitialized = false;
	}

	//abstract methods

  //subclasses have to implement based on models.
	public abstract double getResponse()
	throws MPEEvaluationException;

	public abstract double getResponse(double param)
    throws MPEEvaluationException;

	public abstract double getResponseVariance();

	public abstract double getResponseVariance(double param);

	/**
	 * Default for subclasses that do not map a response back to a parameter value; it always
	 * returns 0.
	 */
	public double getModelParameter(double response){return 0;};

	//Setters and Getters

	public void setLineSearchSettings(MPELineSearchSettings settings){
  	_lineSearchSettings = settings;
  }

  /**
   * These four setters change fields of the shared settings object, so anything else holding that
   * object sees the change too.
   */
  public void setLineSearchTolerance(double tol){
  	_lineSearchSettings._tolerance = tol;
  }

  public void setLineSearchMaxIter(int MIt){
  	_lineSearchSettings._maximumIterations = MIt;
  }

  public void setLineSearchLowerBd(double lb){
  	_lineSearchSettings._lowerBound = lb;
  }

  public void setLineSearchUpperBd(double ub){
  	_lineSearchSettings._upperBound = ub;
  }

	/**
	 * Argument is a typed-variable position, the same numbering used by
	 * getTransformedVariableType; it returns -1 when the position is past the end or the variable
	 * is a string type.
	 */
	public int getFirstPredictorVariableIndex(int transformedVariableIndex){
    int rc = -1;
    if(transformedVariableIndex < transformedVariableIndices.size())
      rc = ((Integer)firstPredictorVariableIndices.elementAt(transformedVariableIndex)).intValue();
    return rc;
	}

  public int getNumberOfTransformedVariables(){
    return transformedVariableIndices.size();
  }

	/**
	 * Returns the slot width of a typed variable, matching the widths used by
	 * initializeForEvaluation and evaluateTransformedVariables, or -1 for string types and unknown
	 * codes.
	 */
	public int getNumberOfPredictorsForTransformedVariable(int transformedVariableIndex){
    // Type 1 gives -1 here before any lookup is made.
    int type = getTransformedVariableType(transformedVariableIndex);
    if(type == 1)
      return -1;
    else{
      // This position selects the entry in the per-type list that matches the type code.
      int index = ((Integer)(transformedVariableIndices.elementAt(transformedVariableIndex))).intValue();
      switch(type){
        case 2:
        case 8:
          return 1;
        case 3:{
          MPENumericVector pNV = (MPENumericVector)nvVariables.elementAt(index);
          return pNV.getLength();
          }
        case 4:
          return -1;
        case 5:{
          MPEStringVector pSV = (MPEStringVector)svVariables.elementAt(index);
          return -1;
          }
        case 6:{
          MPECategoricalString pCS = (MPECategoricalString)csVariables.elementAt(index);
          return pCS.getCategories().length-1;
          }
        case 7:{
          MPECategoricalStringVector pCSV = (MPECategoricalStringVector)csvVariables.elementAt(index);
          return pCSV.getCategories().length;
          }
        case 9:{
          MPEBooleanVector pBV = (MPEBooleanVector)bvVariables.elementAt(index);
          return pBV.getLength();
          }
        default:
          return -1;
      }
    }
  }

  /**
   * Uses typed-variable numbering, which skips special names such as response and offset, so it
   * can differ from the order of addition; past the end it returns an empty string.
   */
  public String getTransformedVariableID(int iIndex) {
    if(iIndex < transformedVariableTypes.size())
    	return (String)this.typedVariableIDs.elementAt(iIndex);
    else
    	return new String();
  }

  /**
   * Returns the node type code from the comment above transformedVariableTypes, or -1 for a
   * position past the end.
   */
  public int getTransformedVariableType(int iIndex) {
    int rc = -1;
    if(iIndex < transformedVariableTypes.size())
      rc = ((Integer)(transformedVariableTypes.elementAt(iIndex))).intValue();
    return rc;
  }

  public void setEstimationMode(String mode) {
  	this._estimationMode = new String(mode);
  }

	/**
	 * Vector.set throws ArrayIndexOutOfBoundsException when index is not below the current slot
	 * count, and loadCoefficients relies on that to detect surplus lines.
	 */
	public void setPredictorVariableCoefficient(int index, double value){
  	predictorCoefficients.set(index, new Double(value));
	}

 	/**
 	 * sizeArrays keeps this equal to numberOfPredictorVariables once initialization has run.
 	 */
 	public int getNumberOfPredictorVariables(){
  	return (predictorCoefficients.size());
  }

	/**
	 * Writes one "ID<TAB>coefficient" line per slot, with newlines only between lines and none
	 * after the last; this is the format loadCoefficients reads.
	 */
	public void writeCoefficients(java.io.OutputStream out)
						      throws java.io.IOException{
     // Closing this writer at the end also closes the caller's stream.
     java.io.OutputStreamWriter coeffwriter = new java.io.OutputStreamWriter(out);
     Vector coeffs = getPredictorVariableCoefficients();
     Vector ids  = getPredictorVariableIDs();
     getPredictorVariableValues();
     getPredictorVariableDescriptions();
     // Coefficients are printed with Double's string form, for example 0.25, which parseDouble
     // reads back unchanged.
     for(int p = 0; p < getNumberOfPredictorVariables(); p++){
      coeffwriter.write((String)ids.elementAt(p) + "\t" + (Double)coeffs.elementAt(p));
			if (p < getNumberOfPredictorVariables()-1) coeffwriter.write("\n");
     }
     coeffwriter.flush();
     coeffwriter.close();
	}

	/**
	 * Reads coefficients in slot order from lines whose second whitespace-separated token is a
	 * number; the first token is skipped, so IDs are not checked against the model. Blank lines
	 * are skipped but counted. Initialization must come first because sizeArrays zeroes the vector
	 * and Vector.set needs the slots to exist; a file with fewer lines leaves the remaining
	 * coefficients as they were.
	 */
	public void loadCoefficients(java.io.InputStream in)
    throws java.io.FileNotFoundException, java.io.IOException, MPEFileFormatException
	{
  	// The reader wraps the caller's stream, so closing it also closes that stream.
  	java.io.BufferedReader bin = new java.io.BufferedReader (new java.io.InputStreamReader(in));

  	String line;
  	int index = 0;
	int lineNumber = 1;
	{

		int mode = 0;
		try{

		while((line = bin.readLine()) != null){
			//parse every line until eof
			if(line.trim().equals("")){
				lineNumber++;
				continue;
			}
			// A non-blank line with a single token makes the second nextToken throw
			// NoSuchElementException, and a non-numeric value makes parseDouble throw
			// NumberFormatException; neither is caught here.
			StringTokenizer strtok = new StringTokenizer(line);
			strtok.nextToken();
			String value = strtok.nextToken();
			double coeff = java.lang.Double.parseDouble(value);
			setPredictorVariableCoefficient(index++, coeff);
			lineNumber++;
			}

		bin.close();
		// The array copy is rebuilt only once the whole file has been read without an exception.
		this.predictorCoefficients2 = new double[this.predictorCoefficients.size()];
		for(int i = 0; i < this.predictorCoefficients.size(); i++){
			predictorCoefficients2[i] = ((Double)predictorCoefficients.elementAt(i)).doubleValue();
			}
		}
   catch(ArrayIndexOutOfBoundsException e){
    // Caught here once the file has more value lines than the model has slots; coefficients set
    // before that line stay in place.
    MPEFileFormatException fe = new MPEFileFormatException("GLINT Error: Too many coefficients specified");
	fe.setLineNumber(lineNumber);
    bin.close();
    throw fe;
   }
	}
 }

 public void setPrintLevel(int level) {
  this._printLevel = level;
 }

 public int getPrintLevel() {
  return this._printLevel;
 }

  /**
   * Returns true only when every filter is true for this parameter, stopping at the first false
   * one; with no filters it returns true.
   */
  protected boolean filterCurrentObservation(double param) throws com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException {
    int numFilters = _filters.size();
    for(int i = 0; i < numFilters; i++) {
      ((MPEBooleanScalar)(_filters.elementAt(i))).reset();
      // Each filter is reset just before it is evaluated, so no value carries over from the
      // previous observation.
      if(!(((MPEBooleanScalar)(_filters.elementAt(i))).evaluate(param))) {
        return false;
      }
    }
    return true;
  }

	/**
	 * Unlike addTransformedVariable, failures here only record lastErrorMessage and return;
	 * nothing is thrown or logged to file, and the caller has to check the message.
	 */
	protected void addFilter(String value){
		//Validate GLINT specifications.
		if (!_stringUtility.validate(value)) {
            	// For a failed validation the raw spec text itself is stored, without the GLINT
            	// Error prefix used below.
            	this.lastErrorMessage =  value;
            	return;
        }
        try{
				// Filters always get a new node and are not stored in the repository, so they
				// share no node with transformed variables.
				TPEDescriptionNode aNode = new TPEDescriptionNode(value.trim(), pHandler, _stringUtility);
                filterVariableTreeNodes.add(aNode);
        }//end try
        catch(TPEUnknownFunctionException exc){
                lastErrorMessage = "GLINT Error: "+"Unknown Function Name "+exc.getFunctionName();
        }
        catch(TPEUnknownRawVariableException exc){
                lastErrorMessage = "GLINT Error: "+"Unknown Raw Variable "+exc.getRawVariableName();
        }
        catch(TPEInvalidArgumentException exc){
                lastErrorMessage = "GLINT Error: "+"Invalid Argument "+exc.getArgumentName() + " of type "+exc.getArgumentType()+
                                " in function "+ exc.getFunctionName() + ", "+ exc.getRequiredType()+" required.";
        }
        catch(Exception exc){
                lastErrorMessage = "GLINT Error: "+exc.toString();
        }
	}

  public void setNativeCodeFilename(String filename){
    _usingUserDefinedNativeFilename = true;
    _nativeFilename = new String(filename);
  }

  public String getNativeCodeFilename(){
    return _nativeFilename;
  }

  /**
   * One label per smearing group, written as ID[category] in category order;
   * _smearingFactorGroupIndex is only set when a specification named smearingFactorGroupIndex was
   * initialized, and otherwise this throws NullPointerException.
   */
  public String[] getSmearingFactorDescriptions(){
      int numSFGroups = _smearingFactorGroupIndex.getCategories().length;
      String[] ret = new String[numSFGroups];
    for(int i = 0; i < numSFGroups; i++){
    	ret[i] = this._smearingFactorGroupIndex.getID() + "[" + this._smearingFactorGroupIndex.getCategories()[i] + "]";
    }
    return ret;
  }

    /**
     * Opens glinterror.out in the working directory on first use, and exits the process with
     * status 1 if the file cannot be created. Each message is flushed; the writer stays open for
     * the next one.
     */
    protected void logGlintErr(String msg) throws java.io.IOException {
      if (_modelErrorOut==null) {
        try {
          java.io.FileOutputStream file = new java.io.FileOutputStream("glinterror.out");
          _modelErrorOut = new java.io.OutputStreamWriter(file);
        } catch (java.io.FileNotFoundException e) {
          e.printStackTrace();
          System.exit(1);
        }
      }
        _modelErrorOut.write(msg + "\n");
        _modelErrorOut.flush();
    }

   /**
    * Rebuilds every typed list and the slot layout from the stored specifications. Names matching
    * response, offset, weights, trials, smearingFactorGroupIndex, indexLowerLimit or
    * indexUpperLimit, ignoring case, are taken as model settings and get no slots. Each other
    * variable gets slots in order of addition. With an intercept, a scalar x, a categorical c over
    * {A, B, C} and a boolean vector b of length 2, the slots are Intercept, x, c[B], c[C], b_0 and
    * b_1, and the first-slot list is [1, 2, 4].
    */
   public void initializeForEvaluation(){
	  // reset is what reserves the intercept slot, so the layout always starts from the current
	  // interceptType.
	  this.reset();

      // Declared raw variables are bound to the handler's current variables before the nodes are
      // initialized; names the handler does not return keep their previous variable.
      for(int ind = 0; ind < _modelRawVariableNames.size(); ind++) {
      if(pHandler.getModelRawVariable((String)_modelRawVariableNames.elementAt(ind)) != null) {
            ((TPEDescriptionNode)_stringUtility.TPEDescriptionNodeRepository.get((String)_modelRawVariableNames.elementAt(ind))).pVariable =
            pHandler.getModelRawVariable((String)_modelRawVariableNames.elementAt(ind));
      }
      }

      try {
            // Any failure while initializing the handler, variable nodes or filter nodes stops the
            // whole setup with a RuntimeException.
            pHandler.initializeForEvaluation();
          for(int ind = 0; ind < transformedVariableTreeNodes.size(); ind++) {
        	  ((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).initializeVariables();
        	  ((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).pVariable.reset();

          }
	      // Only filter nodes of type 8 become active filters; filters of other types are kept as
	      // nodes but never checked.
	      for(int ind = 0; ind < filterVariableTreeNodes.size(); ind++) {
	          TPEDescriptionNode aNode = ((TPEDescriptionNode)filterVariableTreeNodes.elementAt(ind));
	          aNode.initializeVariables();
	          aNode.pVariable.reset();
	          if(aNode.nodeType == 8) {
	              com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar pB =
	        			  TPETransformation.convertRawToBooleanScalar(aNode.pVariable);
            	  _filters.add(pB);
            }
        }

      }
      catch (Exception e) {
    	  e.printStackTrace();
    	  throw new RuntimeException("GLINT Error: " + e.getMessage(), e);
      }

	  // The two lists read here are indexed by order of addition, while every list written below
	  // uses typed numbering.
	  for(int ind = 0; ind < this.transformedVariableIDs.size(); ind++){
		String name = (String)this.transformedVariableIDs.elementAt(ind);
	  	com.midedor.pricingengine.glint.rawvariables.MPERawVariable nvariable = ((TPEDescriptionNode)this.transformedVariableTreeNodes.elementAt(ind)).pVariable;
		// Sizes taken before this variable is processed, so the catch below can trim the lists
		// back if it fails.
		int typedCount = transformedVariableTypes.size();
		int predictorCount = numberOfPredictorVariables;
		try {
	    	// Special names set a model field and the matching _using flag, and never add a typed
	    	// entry or a slot.
	    	if(name.equalsIgnoreCase("smearingFactorGroupIndex")){
				this._smearingFactorGroupIndex = com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToCategoricalString(nvariable);
				_usingSmearingFactorGroupIndex = true;
	    	} else if (name.equalsIgnoreCase("response")) {
	    		this._response = nvariable;
	    	} else if (name.equalsIgnoreCase("offset")) {
	    		this._usingOffsets = true;
	        	this._offsetRV = com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToNumericScalar(nvariable);
	    	} else if (name.equalsIgnoreCase("weights")) {
	    		this._usingWeights = true;
	        	this._weightsRV = com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToNumericScalar(nvariable);
	    	} else if (name.equalsIgnoreCase("trials")) {
	    		this._usingTrials = true;
	        	this._trialsRV = com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToNumericScalar(nvariable);
	    	} else if (name.equalsIgnoreCase("indexLowerLimit")) {
	    		// The limit must convert to a raw variable whose type code is 0; otherwise the
	    		// exception thrown here is caught below, printed, and the loop continues.
	    		com.midedor.pricingengine.glint.rawvariables.MPERawVariable indLL =
                com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToNumericScalar(nvariable);
	    		if (indLL!=null) {
	    			if (indLL.getRawVariableType()==0) {
	    				this._indexLL = com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToNumericScalar(indLL);
	    			} else {
            			throw new com.midedor.pricingengine.glint.base.MPEFileFormatException("GLINT Error: index lower limit must be numeric scalar");
	    			}
	    		} else {
            		throw new com.midedor.pricingengine.glint.base.MPEFileFormatException("GLINT Error: invalid index lower limit specification");
	    		}

	    	} else if (name.equalsIgnoreCase("indexUpperLimit")) {
	    		com.midedor.pricingengine.glint.rawvariables.MPERawVariable indUL =
                com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToNumericScalar(nvariable);
	    		if (indUL!=null) {
	    			if (indUL.getRawVariableType()==0) {
	    				this._indexUL = com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToNumericScalar(indUL);
	    			} else {
            			throw new com.midedor.pricingengine.glint.base.MPEFileFormatException("GLINT Error: index upper limit must be numeric scalar");
	    			}
	    		} else {
            		throw new com.midedor.pricingengine.glint.base.MPEFileFormatException("GLINT Error: invalid index upper limit specification");
	    		}
	    	} else {
	    		// Type code and name are appended together so typedVariableIDs and
	    		// transformedVariableTypes stay aligned.
	    		this.transformedVariableTypes.add(new Integer(((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).nodeType));
	    		this.typedVariableIDs.add(name);
	    		if(((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).pVariable == null){
	    			System.out.println("null aNode!!!!!!");
	    		}
	        	// A variable is flagged forced-dependent when its own value depends on the model
	        	// parameter or when it was added with the dependent flag set. The flag decides whether
	        	// evaluation recomputes it when computeAll is false.
	        	if( !((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).pVariable.isDependent() && !((Boolean)requestedDependentFlags.elementAt(ind)).booleanValue())
	        		this.isTransformedVariableForcedDependent.add(new Boolean(false));
	        	else
	        		this.isTransformedVariableForcedDependent.add(new Boolean(true));

	    	    // Each branch appends the per-type list position, the first slot and one ID and
	    	    // description per slot; the slot counts must equal the widths used by
	    	    // evaluateTransformedVariables.
	    	    if(((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).nodeType == 2){
	          		com.midedor.pricingengine.glint.rawvariables.MPENumericScalar pNS =
	            			com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToNumericScalar(nvariable);
	          		// The current size is the position the variable takes in nsVariables once it
	          		// is appended.
	          		this.transformedVariableIndices.add(new Integer(this.nsVariables.size()));
	          		this.nsVariables.add(pNS);
	          		this.firstPredictorVariableIndices.add(new Integer(this.numberOfPredictorVariables));
			  		this.numberOfPredictorVariables++;
			  		this.predictorVariableIDs.add(name);
			  		this.predictorVariableDescriptions.add(pNS.getID());
	    	    }
	    	    else if(((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).nodeType == 3){
	        		com.midedor.pricingengine.glint.rawvariables.MPENumericVector pNV =
	            			com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToNumericVector(nvariable);
	        		this.transformedVariableIndices.add(new Integer(this.nvVariables.size()));
	        		this.nvVariables.add(pNV);
	        		this.firstPredictorVariableIndices.add(new Integer(numberOfPredictorVariables));
	        		this.numberOfPredictorVariables += pNV.getLength();
	                for(int i = 0; i < pNV.getLength(); i++){
				  		this.predictorVariableIDs.add(new String(name + "_" + i));
				  		this.predictorVariableDescriptions.add(pNV.getID(i));
	        		}
	    	    }
	    	    else if(((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).nodeType == 4){
	    	      com.midedor.pricingengine.glint.rawvariables.MPEString pS =
	          		com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToString(nvariable);
	    	      this.transformedVariableIndices.add(new Integer(this.sVariables.size()));
	    	      this.sVariables.add(pS);
	    	      // String types take no slots, so their first slot is -1 and the slot count is
	    	      // unchanged.
	    	      this.firstPredictorVariableIndices.add(new Integer(-1));
	    	    }
	    	    else if(((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).nodeType == 5){
	          	com.midedor.pricingengine.glint.rawvariables.MPEStringVector pSV =
	          			com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToStringVector(nvariable);
	          	this.transformedVariableIndices.add(new Integer(this.svVariables.size()));
	          	this.svVariables.add(pSV);
	          	this.firstPredictorVariableIndices.add(new Integer(-1));
	    	    }
	    	    else if(((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).nodeType == 6){
	          	com.midedor.pricingengine.glint.rawvariables.MPECategoricalString pCS =
	          			com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToCategoricalString(nvariable);
	          	this.transformedVariableIndices.add(new Integer(this.csVariables.size()));
	          	this.csVariables.add(pCS);
	          	this.firstPredictorVariableIndices.add(new Integer(this.numberOfPredictorVariables));
	          	// With categories {A, B, C} this adds 2 slots, named name[B] and name[C], matching
	          	// the base-level rule in evaluation.
	          	int numCategories = pCS.getCategories().length;
	          	this.numberOfPredictorVariables += numCategories-1;

        	    Vector categories = new Vector();
				for(int j = 0; j < numCategories; j++)
					categories.addElement(pCS.getCategories()[j]);

	          	// the first category is the base level and gets no predictor
	          	for(int i = 1; i < categories.size(); i++){
				  	this.predictorVariableIDs.add(new String(name + "[" + categories.elementAt(i) + "]"));
				  	this.predictorVariableDescriptions.add(pCS.getID(i));
	    	}
	    	}
	    	else if(((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).nodeType == 7){
	          	com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector pCSV =
	          			com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToCategoricalStringVector(nvariable);
	          	this.transformedVariableIndices.add(new Integer(this.csvVariables.size()));
	          	this.csvVariables.add(pCSV);
	          	this.firstPredictorVariableIndices.add(new Integer(this.numberOfPredictorVariables));
	          	// Every category of a categorical string vector gets its own slot, so {A, B, C}
	          	// adds 3.
	          	this.numberOfPredictorVariables += pCSV.getCategories().length;

        	    Vector categories = new Vector();
				for(int j = 0; j < pCSV.getCategories().length; j++)
					categories.addElement(pCSV.getCategories()[j]);

				for(int i = 0; i < categories.size(); i++){
				  	this.predictorVariableIDs.add(new String(name + "[" + categories.elementAt(i) + "]"));
				  	this.predictorVariableDescriptions.add(pCSV.getID(i));
	    	  	}
	    	}
	    	else if(((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).nodeType == 8){
	    		com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar pB =
	          		com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToBooleanScalar(nvariable);
	          	this.transformedVariableIndices.add(new Integer(this.bVariables.size()));
	          	this.bVariables.add(pB);
	          	this.firstPredictorVariableIndices.add(new Integer(this.numberOfPredictorVariables));
	          	this.numberOfPredictorVariables++;
	          	this.predictorVariableIDs.add(name);
	          	this.predictorVariableDescriptions.add(pB.getID());
	    	}
	    	else if(((TPEDescriptionNode)transformedVariableTreeNodes.elementAt(ind)).nodeType == 9){
	    		com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector pBV =
	          		com.midedor.pricingengine.glint.transform.TPETransformation.convertRawToBooleanVector(nvariable);
	          	this.transformedVariableIndices.add(new Integer(this.bvVariables.size()));
	          	this.bvVariables.add(pBV);
	          	this.firstPredictorVariableIndices.add(new Integer(this.numberOfPredictorVariables));
	          	this.numberOfPredictorVariables += pBV.getLength();
	                for(int i = 0; i < pBV.getLength(); i++){
		  				this.predictorVariableIDs.add(new String(name + "_" + i));
		  				this.predictorVariableDescriptions.add(pBV.getID(i));
	          		}
	    		}
	    	}//else
	    	} //try
	    catch (Exception e) {
	    	// A failing variable is reported and skipped rather than stopping initialization; the
	    	// later variables are still laid out.
	    	e.printStackTrace();
	    	// Trims the typed lists, slot count and slot names back to their sizes before this
	    	// variable, so it leaves no typed entry or slot behind.
	    	transformedVariableTypes.setSize(typedCount);
	    	typedVariableIDs.setSize(typedCount);
	    	isTransformedVariableForcedDependent.setSize(typedCount);
	    	transformedVariableIndices.setSize(typedCount);
	    	firstPredictorVariableIndices.setSize(typedCount);
	    	numberOfPredictorVariables = predictorCount;
	    	predictorVariableIDs.setSize(predictorCount);
	    	predictorVariableDescriptions.setSize(predictorCount);
	    }
	    finally {
	      // Runs after every variable, failed or not, so both slot vectors end up sized to the
	      // final count and zeroed.
	      this.sizeArrays();
	    }
	  }
  }

  /**
   * Copies the declared raw variable names into a new array in declaration order, with repeats
   * included.
   */
  public String[] getRVList(){
    int size = _modelRawVariableNames.size();
    String[] ret = new String[size];
    for(int i = 0; i < size; i++){
      ret[i] = (String)_modelRawVariableNames.elementAt(i);
    }
    return ret;
  }
}
