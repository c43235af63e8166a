/*
 * Wraps a client regression handler and layers named variables on top of it: declarations built
 * from function strings, categorical-string definitions made of one function node per level, and
 * external linear or logistic models. Name lookup checks declarations, then definitions, then
 * external models, and only then the client. initializeForEvaluation has to run after every
 * addition, because it prepares the client first and then each extension in turn. Iteration,
 * observation counts and per-item model parameters are passed straight through to the client.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedCategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedCategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedNumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedNumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedString;
import com.midedor.pricingengine.glint.rawvariables.MPEDerivedStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

public class MPEExtendedHandler implements MPERegressionHandler, Serializable {
	
	public final boolean DEBUG = false;
	
	/**
	 * Handler that every pass-through call goes to; it is also handed to each node and model built
	 * by the add methods.
	 */
	private MPERegressionHandler _clientHandler;
	/**
	 * _declarations, _declarationIDs and _declarationNodes are parallel: addDeclaration appends to
	 * all three together, so index i in each refers to the same declaration.
	 */
	private Vector _declarations = new Vector();
	/**
	 * Unlike the declaration lists, an ID enters _definitionIDs when a set is reserved, but the
	 * set enters _definitions only once every level has parsed, so getRawVariable matches
	 * definitions by their own getID rather than by position.
	 */
	private Vector _definitions = new Vector();
	private Vector _declarationIDs = new Vector();
	private Vector _definitionIDs = new Vector();
	private Vector _declarationNodes = new Vector();
	/**
	 * Parallel with _externalModelIDs. An ID can repeat, for example two "response" models, and
	 * getRawVariable then returns the first one added.
	 */
	private Vector _externalModels = new Vector();
	private Vector _externalModelIDs = new Vector();
	
	public MPEExtendedHandler(MPERegressionHandler aHandler) {
		_clientHandler = aHandler;
	}
	
	public void setClientHandler(MPERegressionHandler aHandler) {
		_clientHandler = aHandler;
	}
	
	public MPERegressionHandler getClientHandler()  {
		return _clientHandler;
	}
	
	/**
	 * Goes to the client only, so declarations, definitions and external models of the same name
	 * are bypassed.
	 */
	public MPERawVariable getModelRawVariable(String aRawVariableID) {
		return _clientHandler.getRawVariable(aRawVariableID);
	}
	
	/**
	 * Fresh array in the order the models were added; an empty array when there are none.
	 */
	public MPERegressionRV[] getExternalModels() {
		int size = _externalModels.size();
		MPERegressionRV[] ret = new MPERegressionRV[size];
		
		for(int i=0; i<size; i++) {
			ret[i] = (MPERegressionRV) _externalModels.elementAt(i);
		}
		
		return ret;
	}
	
	/**
	 * Earlier groups shadow later ones: if "age" is both declared and a client variable, the
	 * declared wrapper is returned, and a declaration also wins over a definition or model with
	 * the same name.
	 */
	public MPERawVariable getRawVariable(String aRawVariableID) {
		for(int i=0; i<_declarations.size(); i++) {
			MPERawVariable raw = (MPERawVariable) _declarations.elementAt(i);
			String decID = (String) _declarationIDs.elementAt(i);
			if(decID.equals(aRawVariableID)) {
				return raw;
			}
		}	
		
		for(int i=0; i<_definitions.size(); i++) {
			MPERawVariable raw = (MPERawVariable) _definitions.elementAt(i);
			String defID = (String) _definitionIDs.elementAt(i);
			if((raw.getID()).equals(aRawVariableID)) {
				return raw;
			}
		}
		
		for(int i=0; i<_externalModels.size(); i++) {
			String modelID = (String) _externalModelIDs.elementAt(i);
			if(modelID.equals(aRawVariableID)) {
				return (MPERawVariable) _externalModels.elementAt(i);
			}
		}
		
		// A modeler built without data (MPEGLMModelerFactory) has no client yet: constants and
		// names it does not hold are then not client variables.
		return (_clientHandler == null) ? null : _clientHandler.getRawVariable(aRawVariableID);
	}
	
	/**
	 * Copies only the client's variables; declarations, definitions and external models are not
	 * included.
	 */
	public MPERawVariable[] getAllRawVariables() {
		MPERawVariable[] clientRawVariables = _clientHandler.getAllRawVariables();
		MPERawVariable[] all = new MPERawVariable[clientRawVariables.length];
		
		for(int i=0; i<clientRawVariables.length; i++) {
			all[i] = clientRawVariables[i];
		}
		
		return all;
	}
	
	/**
	 * Two passes: the first sums each model's definition count to size the array, the second fills
	 * it with own definitions first and then each model's in model order. Example: 2 own
	 * definitions and models with 3 and 1 give 6 slots, with model entries at indexes 2 to 5.
	 */
	public MPERawVariable[] getDefinitions() {
		int e = _externalModels.size();
		int sum = 0;
		
		for(int i=0; i<e; i++) {
			MPERegressionRV rv = (MPERegressionRV) _externalModels.elementAt(i);
			sum += rv.getModelDefinitions().length;
		}
		
		int n = _definitions.size();
		MPERawVariable[] defs = new MPERawVariable[n + sum];
		for(int i=0; i<n; i++) {
			defs[i] = (MPERawVariable) _definitions.elementAt(i);
		}
		
		int index = n;
		for(int i=0; i<e; i++) {
			MPERegressionRV rv = (MPERegressionRV) _externalModels.elementAt(i);
			int size = rv.getModelDefinitions().length;
			for(int j=0; j<size; j++) {
				defs[index] = rv.getModelDefinitions()[j];
				index++;
			}
		}
		
		return defs;
	}
	
	/**
	 * Same two-pass layout as getDefinitions, applied to declarations.
	 */
	public MPERawVariable[] getDeclarations() {
		int e = _externalModels.size();
		int sum = 0;
		
		for(int i=0; i<e; i++) {
			MPERegressionRV rv = (MPERegressionRV) _externalModels.elementAt(i);
			sum += rv.getModelDeclarations().length;
		}
		
		int n = _declarations.size();
		MPERawVariable[] decs = new MPERawVariable[n + sum];
		for(int i=0; i<n; i++) {
			decs[i] = (MPERawVariable) _declarations.elementAt(i);
		}
		
		int index = n;
		for(int i=0; i<e; i++) {
			MPERegressionRV rv = (MPERegressionRV) _externalModels.elementAt(i);
			int size = rv.getModelDeclarations().length;
			for(int j=0; j<size; j++) {
				decs[index] = rv.getModelDeclarations()[j];
				index++;
			}
		}
		
		return decs;
	}
	
	/**
	 * Order matters: the client is prepared first, then external models using that client, then
	 * declaration nodes, then definitions. Any exception from a declaration node's
	 * initializeVariables prints the trace and is rethrown as a RuntimeException.
	 */
	public void initializeForEvaluation() {
		// External models below are initialized with this client, so it must be prepared first.
		_clientHandler.initializeForEvaluation();
		
		for(int i=0; i<_externalModels.size(); i++) {
			((MPERawVariable) _externalModels.elementAt(i)).initializeForEvaluation(_clientHandler);
		}
		
		// Bounded by _declarations but reads _declarationNodes at the same index, which relies on
		// the parallel append in addDeclaration. Each node's variables are initialized before its
		// wrapper is reset.
		for(int i=0; i<_declarations.size(); i++) {
			try {
				((TPEDescriptionNode) _declarationNodes.elementAt(i)).initializeVariables();
			} catch(Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			((MPERawVariable) _declarations.elementAt(i)).reset();
		}
		
		// Definitions use the no-argument initializer, then are reset.
		for(int i=0; i<_definitions.size(); i++) {
			((MPERawVariable) _definitions.elementAt(i)).initializeForEvaluation();
			((MPERawVariable) _definitions.elementAt(i)).reset();
		}
	}
	
	/**
	 * Only the client is prepared; declarations, definitions and external models are not touched
	 * here.
	 */
	public void initializeForRegression() {
		_clientHandler.initializeForRegression();
	}
	
	public boolean moveToNextItem() {
		return _clientHandler.moveToNextItem();
	}
	
	public double getModelParameterForCurrentItem() {
		return _clientHandler.getModelParameterForCurrentItem();
	}
	
	public int getNumberOfObservations() {
		return _clientHandler.getNumberOfObservations();
	}
	
	/**
	 * "linear" builds an MPELinearRV and "binomial" an MPELogisticRV; any other type adds nothing
	 * and throws nothing. For name "m" the files read are the relative paths "m.mod" and "m.coe".
	 * The model is registered in the description node repository under its name with kind "ns", so
	 * later function strings can refer to it.
	 */
	public void addExternalModel(String aType, String aName, TPEStringUtility aStringUtility) throws FileNotFoundException, IOException, MPEFileFormatException {
		
		if(aType.equals("linear")) {
			MPELinearRV linModel = new MPELinearRV(aStringUtility, aName, _clientHandler, aName+".mod", aName+".coe");
			_externalModels.add(linModel);
			_externalModelIDs.add(aName);
			TPEDescriptionNode externalModelNode = new TPEDescriptionNode(aName, "ns", linModel);
			aStringUtility.TPEDescriptionNodeRepository.put(aName, externalModelNode);
		} else if(aType.equals("binomial")) {
			MPELogisticRV logModel = new MPELogisticRV(aStringUtility, aName, _clientHandler, aName+".mod", aName+".coe");
			_externalModels.add(logModel);
			_externalModelIDs.add(aName);
			TPEDescriptionNode externalModelNode = new TPEDescriptionNode(aName, "ns", logModel);
			aStringUtility.TPEDescriptionNodeRepository.put(aName, externalModelNode);
		}
	}
	
	/**
	 * Same as the three-argument form, but the files sit under aPath: aPath "models" and name "m"
	 * give "models/m.mod" and "models/m.coe", and aPath itself is also passed to the model.
	 */
	public void addExternalModel(String aType, String aName, String aPath, TPEStringUtility aStringUtility) throws FileNotFoundException, IOException, MPEFileFormatException {
		
		if(aType.equals("linear")) {
			MPELinearRV linModel = new MPELinearRV(aStringUtility, aName, _clientHandler, aPath+"/"+aName+".mod", aPath+"/"+aName+".coe", aPath);
			_externalModels.add(linModel);
			_externalModelIDs.add(aName);
			TPEDescriptionNode externalModelNode = new TPEDescriptionNode(aName, "ns", linModel);
			aStringUtility.TPEDescriptionNodeRepository.put(aName, externalModelNode);
		} else if(aType.equals("binomial")) {
			MPELogisticRV logModel = new MPELogisticRV(aStringUtility, aName, _clientHandler, aPath+"/"+aName+".mod", aPath+"/"+aName+".coe", aPath);
			_externalModels.add(logModel);
			_externalModelIDs.add(aName);
			TPEDescriptionNode externalModelNode = new TPEDescriptionNode(aName, "ns", logModel);
			aStringUtility.TPEDescriptionNodeRepository.put(aName, externalModelNode);
		}
	}
	
	/**
	 * Always builds a linear model under the fixed ID "response"; flag is not read by this method.
	 */
	public void addExternalModel(String aModelFilename, String aCoeffFilename, TPEStringUtility aStringUtility, boolean flag) throws FileNotFoundException, IOException, MPEFileFormatException {
		
		MPELinearRV linModel = new MPELinearRV(aStringUtility, "response", _clientHandler, aModelFilename, aCoeffFilename);
		_externalModels.add(linModel);
		_externalModelIDs.add("response");
		
		TPEDescriptionNode externalModelNode = new TPEDescriptionNode("response", "ns", linModel);
		aStringUtility.TPEDescriptionNodeRepository.put("response", externalModelNode);

	}
	
	/**
	 * Reads model and coefficients from the given streams instead of files; the model again gets
	 * the fixed ID "response".
	 */
	public void addExternalModel(InputStream aModelStream, InputStream aCoeffStream, TPEStringUtility aStringUtility) throws IOException, MPEFileFormatException {
		
		MPELinearRV linModel = new MPELinearRV(aStringUtility, "response", _clientHandler, aModelStream, aCoeffStream);
		_externalModels.add(linModel);
		_externalModelIDs.add("response");
		
		TPEDescriptionNode externalModelNode = new TPEDescriptionNode("response", "ns", linModel);
		aStringUtility.TPEDescriptionNodeRepository.put("response", externalModelNode);

	}
	
	/**
	 * Wraps an existing calculator, so no file or stream is read and no checked exception is
	 * declared.
	 */
	public void addExternalModel(TPEStringUtility aStringUtility, MPELinearModelCalculator aLinearModelCalculator) {
		
		MPELinearRV linModel = new MPELinearRV(aLinearModelCalculator);
		_externalModels.add(linModel);
		_externalModelIDs.add("response");
		
		TPEDescriptionNode externalModelNode = new TPEDescriptionNode("response", "ns", linModel);
		aStringUtility.TPEDescriptionNodeRepository.put("response", externalModelNode);
	}
	
	/**
	 * A name already declared is ignored. A function that fails validation, names an unknown
	 * function or raw variable or has an invalid argument throws its GLINT error.
	 */
	public void addDeclaration(String aName, String aFunction, TPEStringUtility aStringUtility) throws MPEFileFormatException {
		String lastErrorMessage;
		
		if(_declarationIDs.contains(aName)) return;
		
		// Trimmed before both validation and parsing, so surrounding whitespace never causes a
		// rejection.
		aFunction = aFunction.trim();
		
		// Make sure it's a valid function.
		if(!aStringUtility.validate(aFunction)) throw new MPEFileFormatException("GLINT Error: " + aFunction);
		try {
		// create the description node
			TPEDescriptionNode aNode = new TPEDescriptionNode(aFunction, _clientHandler, aStringUtility);
			// Registered under aName before the type is checked, so the node stays in the
			// repository even when an unknown type code keeps the declaration from being recorded.
			aStringUtility.TPEDescriptionNodeRepository.put(aName, aNode);
			MPERawVariable temp = aNode.pVariable;
			// Add the MPERawVariable, wrapped according to its raw variable type code
			MPERawVariable declaration;
			// The type code picks the wrapper, which takes aName as its ID: 0 numeric scalar, 1
			// numeric vector, 2 boolean scalar, 3 boolean vector, 4 string, 5 string vector, 6
			// categorical string, 7 categorical string vector, 8 date, 9 date vector. For example,
			// code 1 yields an MPEDerivedNumericVector.
			if(temp.getRawVariableType() == 0) {
				declaration = new MPEDerivedNumericScalar((MPENumericScalar) temp, aName);
			} else if(temp.getRawVariableType() == 1) {
				declaration = new MPEDerivedNumericVector((MPENumericVector) temp, aName);
			} else	if(temp.getRawVariableType() == 2) {
				declaration = new MPEDerivedBooleanScalar((MPEBooleanScalar) temp, aName);
			} else if(temp.getRawVariableType() == 3) {
				declaration = new MPEDerivedBooleanVector((MPEBooleanVector) temp, aName);
			} else if(temp.getRawVariableType() == 4) {
				declaration = new MPEDerivedString((MPEString) temp, aName);
			} else if(temp.getRawVariableType() == 5) {
				declaration = new MPEDerivedStringVector((MPEStringVector) temp, aName);
			} else if(temp.getRawVariableType() == 6) {
				declaration = new MPEDerivedCategoricalString((MPECategoricalString) temp, aName);
			} else if(temp.getRawVariableType() == 7) {
				declaration = new MPEDerivedCategoricalStringVector((MPECategoricalStringVector) temp, aName);
			} else if (temp.getRawVariableType() == 8) {
				declaration = new MPEDerivedDate((MPEDate) temp, aName);
			} else if (temp.getRawVariableType() == 9) {
				declaration = new MPEDerivedDateVector((MPEDateVector) temp, aName);
			} else {
				// Caught below and rethrown as "GLINT Error: Unknown Raw Variable" with the ID of
				// the parsed variable.
				throw new TPEUnknownRawVariableException(temp.getID());
			}	
			// Appended only after a wrapper exists, so the three declaration lists stay aligned.
			_declarationNodes.add(aNode);
			_declarationIDs.add(aName);
			_declarations.add(declaration);
		}
		catch (TPEUnknownFunctionException exc)
		{
			lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName();
			throw new MPEFileFormatException(lastErrorMessage);
		}
		catch (TPEUnknownRawVariableException exc)
		{
			lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
			throw new MPEFileFormatException(lastErrorMessage);
		}
		catch (TPEInvalidArgumentException exc)
		{
			lastErrorMessage =	"GLINT Error: Invalid Argument " + exc.getArgumentName() 
								+ " of type " + exc.getArgumentType() + " in function " + exc.getFunctionName() 
								+ ", " + exc.getRequiredType() + " required.";
			throw new MPEFileFormatException(lastErrorMessage);
		}
		catch (Exception exc)
		{
			lastErrorMessage = "GLINT Error: " + exc.toString();
		}
	}
	
	/**
	 * aLevels and aFunctions are read in step: level i is computed by function i, so aFunctions
	 * must have at least as many entries as aLevels. Failures return silently rather than
	 * throwing.
	 */
	public void addCSDefinition(String aName, Vector aLevels, Vector aFunctions, TPEStringUtility aStringUtility) {

		
		// The ID is reserved and the set registered before any level is parsed, and both are
		// released again when a level fails.
		if(_definitionIDs.contains(aName)) return;

		_definitionIDs.add(aName);		
		MPEDefinedCS cs = new MPEDefinedCS(aName);
		TPEDescriptionNode aNodes = new TPEDescriptionNode(aName, "cs", cs);
		
		aStringUtility.TPEDescriptionNodeRepository.put(aName, aNodes);		
		// Each level's node is also registered under the level name; a later failure removes only
		// the set's name, so nodes for levels already parsed remain in the repository.
		for(int i = 0; i < aLevels.size(); i++) {			
			String lastErrorMessage = null;
			
			// Validated as given but parsed trimmed.
			String aFunction = (String) aFunctions.elementAt(i);
			// Make sure it's a valid function.
			if(!aStringUtility.validate(aFunction)) { _definitionIDs.remove(aName); aStringUtility.TPEDescriptionNodeRepository.remove(aName); return; }
			try {
			// create the description node
				TPEDescriptionNode aNode = new TPEDescriptionNode(aFunction.trim(), _clientHandler, aStringUtility);
				aStringUtility.TPEDescriptionNodeRepository.put((String) aLevels.elementAt(i), aNode);			
				cs.addCategory((String) aLevels.elementAt(i), aNode);
			}
			catch (TPEUnknownFunctionException exc)	{
				lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName();
			}
			catch (TPEUnknownRawVariableException exc)	{
				lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
			}
			catch (TPEInvalidArgumentException exc)	{
				lastErrorMessage =	"GLINT Error: Invalid Argument " + exc.getArgumentName() 
									+ " of type " + exc.getArgumentType() + " in function " + exc.getFunctionName() 
									+ ", " + exc.getRequiredType() + " required.";
			}			
			catch (Exception exc) {
				lastErrorMessage = "GLINT Error: " + exc.toString();
			}
			if(lastErrorMessage != null) { _definitionIDs.remove(aName); aStringUtility.TPEDescriptionNodeRepository.remove(aName); return; }
		}
		// Reached only when every level parsed; an empty aLevels still adds a set with no
		// categories.
		_definitions.add(cs);
	}
	
	/**
	 * Same flow as addCSDefinition, building an MPEDefinedCSV registered with kind "csv", with the
	 * same ID reservation and rollback on a failed level.
	 */
	public void addCSVDefinition(String aName, Vector aLevels, Vector aFunctions, TPEStringUtility aStringUtility) {

		
		if(_definitionIDs.contains(aName)) return;

		_definitionIDs.add(aName);		
		MPEDefinedCSV csv = new MPEDefinedCSV(aName);
		TPEDescriptionNode aNodes = new TPEDescriptionNode(aName, "csv", csv);
		
		aStringUtility.TPEDescriptionNodeRepository.put(aName, aNodes);		
		for(int i = 0; i < aLevels.size(); i++) {			
			String lastErrorMessage = null;
			
			String aFunction = (String) aFunctions.elementAt(i);
			// Make sure it's a valid function.
			if(!aStringUtility.validate(aFunction)) { _definitionIDs.remove(aName); aStringUtility.TPEDescriptionNodeRepository.remove(aName); return; }
			try {
			// create the description node
				TPEDescriptionNode aNode = new TPEDescriptionNode(aFunction.trim(), _clientHandler, aStringUtility);
				aStringUtility.TPEDescriptionNodeRepository.put((String) aLevels.elementAt(i), aNode);			
				csv.addCategory((String) aLevels.elementAt(i), aNode);
			}
			catch (TPEUnknownFunctionException exc)	{
				lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName();
			}
			catch (TPEUnknownRawVariableException exc)	{
				lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
			}
			catch (TPEInvalidArgumentException exc)	{
				lastErrorMessage =	"GLINT Error: Invalid Argument " + exc.getArgumentName() 
									+ " of type " + exc.getArgumentType() + " in function " + exc.getFunctionName() 
									+ ", " + exc.getRequiredType() + " required.";
			}			
			catch (Exception exc) {
				lastErrorMessage = "GLINT Error: " + exc.toString();
			}
			if(lastErrorMessage != null) { _definitionIDs.remove(aName); aStringUtility.TPEDescriptionNodeRepository.remove(aName); return; }
		}
		_definitions.add(csv);
	}
}
