/*
 * Wraps a client raw variable handler and layers three local lists of extra variables on top of
 * it: named declarations parsed from expression text, categorical sets built level by level, and
 * external regression models loaded from files, streams or a ready calculator. Each list is kept
 * as parallel Vectors of objects and IDs. Each parsed node is also put into the string utility's
 * shared description node repository, so later expressions can refer to it by name. Lookup by ID
 * searches declarations, then definitions, then models, and only then asks the client; record
 * iteration, observation counts and regression setup go straight to the client.
 * initializeForEvaluation should run after the add calls: it sets up the client first, then each
 * model against the client, then each declaration node and definition, resetting each one.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.common.MAETrace;
import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEDateVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEDerivedBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedCategoricalString;
import com.midedor.mae.glint.rawvariables.MAEDerivedCategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedDate;
import com.midedor.mae.glint.rawvariables.MAEDerivedDateVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedNumericScalar;
import com.midedor.mae.glint.rawvariables.MAEDerivedNumericVector;
import com.midedor.mae.glint.rawvariables.MAEDerivedString;
import com.midedor.mae.glint.rawvariables.MAEDerivedStringVector;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;
import com.midedor.mae.glint.rawvariables.MAEStringVector;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * A MAEExtendedHandler extends a client handler by adding scoring models
 * or variable transformations and and makes a coherent whole of these.
 */
public class MAEExtendedHandler implements MAERawVariableHandler, Serializable
{
    public final boolean DEBUG = false;
    /**
     * Receives every lookup that misses the local lists and every iteration call. The add methods
     * pass the handler held at that moment to the models and nodes they build.
     */
    private MAERawVariableHandler _clientHandler;
	/**
	 * _declarations, _declarationIDs and _declarationNodes are parallel: index i in each belongs
	 * to the same declaration. addDeclaration appends to all three in one place to keep them
	 * aligned.
	 */
	private Vector _declarations = new Vector();
	private Vector _definitions = new Vector();
    private Vector _declarationIDs = new Vector();
	/**
	 * Serves as the duplicate guard for definitions; getRawVariable matches definitions by their
	 * own getID() instead of this list.
	 */
	private Vector _definitionIDs = new Vector();
    private Vector _declarationNodes = new Vector();
    /**
     * Parallel to _externalModelIDs. The stored ID can differ in case from the name given to the
     * model, e.g. 'RESPONSE' for a model given 'response'.
     */
    private Vector _externalModels = new Vector();
    private Vector _externalModelIDs = new Vector();
	
	public MAEExtendedHandler(MAERawVariableHandler handler) {
		super();
		_clientHandler = handler;
	}

    public void setClientHandler(final MAERawVariableHandler handler)
    {
        _clientHandler = handler;
    }

    public MAERawVariableHandler getClientHandler()
    {
        return _clientHandler;
    }


    /**
     * Maps any spelling of 'model_param', e.g. 'MODEL_PARAM', to the lower-case form; other IDs
     * are passed unchanged. Only the client is asked, so local declarations, definitions and
     * models are not searched.
     */
    public MAERawVariable getModelRawVariable(String id)
    {
        // a model file comes upper-cased from its translator; the handlers hold model_param as such
        return _clientHandler.getRawVariable(id.equalsIgnoreCase("model_param") ? "model_param" : id);
    }

    /**
     * Copies the models into a new array in the order they were added; with no models the array is
     * empty.
     */
    public MAERegressionRV[] getExternalModels()
    {
        int size = _externalModels.size();
        MAERegressionRV [] ret = new MAERegressionRV[size];
            for (int i = 0; i < size; i++) {
                ret[i] = (MAERegressionRV) _externalModels.elementAt(i);
            }
        return ret;
    }

    /**
     * The first match wins, so a declaration shadows a definition or model with the same ID, and
     * all of them shadow the client's variable. Declarations and models match on the ID they were
     * registered under, definitions on their own getID(). Matching is case-sensitive, so
     * 'response' does not find a model registered as 'RESPONSE'.
     */
    public MAERawVariable getRawVariable(final String id)
    {
        for (int i = 0; i < _declarations.size(); i++) {
            MAERawVariable raw = (MAERawVariable) _declarations.elementAt(i);
            String decID = (String) _declarationIDs.elementAt(i);
            if (decID.equals(id)) {
                return raw;
            }
        }
        for (int i = 0; i < _definitions.size(); i++) {
            MAERawVariable raw = (MAERawVariable) _definitions.elementAt(i);
            String defID = (String) _definitionIDs.elementAt(i);
            if  (raw.getID().equals(id))
            {
                return raw;
            }
        }

        for (int i = 0; i < _externalModels.size(); i++) {
            String modelID = (String) _externalModelIDs.elementAt(i);
         if (modelID.equals(id))
            {
                return (MAERawVariable) _externalModels.elementAt(i);
            }
        }
        return _clientHandler.getRawVariable(id);
    }

	
    /**
     * Returns a new array holding only the client's variables; local declarations, definitions and
     * models are not added to it.
     */
    public MAERawVariable[] getAllRawVariables()
	{
		MAERawVariable[] clientRawVariables = 
			_clientHandler.getAllRawVariables();
		MAERawVariable[] all = new MAERawVariable[clientRawVariables.length];
		for(int i = 0; i<clientRawVariables.length;i++)
		   all[i] = clientRawVariables[i];
		return all;
	}
	
	/**
	 * A first pass sizes the array from every model's definitions. Local definitions then fill the
	 * front and each model's definitions follow in model order. For example, 2 local definitions
	 * and models with 3 and 1 definitions give 6 slots: 0-1 local, 2-4 first model, 5 second
	 * model. getModelDefinitions is called again for each element, so it has to return the same
	 * length on every call, or index runs past the array.
	 */
	public MAERawVariable[] getDefinitions()
	{
        int e = _externalModels.size();
        int sum = 0;
        for (int i=0; i< e; i++)
        {
            MAERegressionRV rv = (MAERegressionRV)_externalModels.elementAt(i);
            sum = sum+rv.getModelDefinitions().length;
        }

		final int n = _definitions.size();
		MAERawVariable[] defs = new MAERawVariable[n+sum];
        for (int i = 0; i < n; i++) {
			defs[i] = (MAERawVariable) _definitions.elementAt(i);
		}
        int index = n;
        for (int i=0; i< e; i++)
        {
            MAERegressionRV rv = (MAERegressionRV)_externalModels.elementAt(i);
            int size = rv.getModelDefinitions().length;
            for (int j = 0; j<size; j++)
            {
                defs[index] = ((MAERegressionRV)_externalModels.elementAt(i)).getModelDefinitions()[j];
                index++;
            }
        }
        return defs;
	}
	/**
	 * Uses the same two-pass layout as getDefinitions, applied to declarations: local declarations
	 * come first, then each model's declarations in model order.
	 */
	public MAERawVariable[] getDeclarations()
	{
        int e = _externalModels.size();
        int sum = 0;
        for (int i=0; i< e; i++)
        {
            MAERegressionRV rv = (MAERegressionRV)_externalModels.elementAt(i);
            sum = sum+rv.getModelDeclarations().length;
        }

		final int n = _declarations.size();
		MAERawVariable[] decs = new MAERawVariable[n+sum];
        for (int i = 0; i < n; i++) {
			decs[i] = (MAERawVariable) _declarations.elementAt(i);
		}
        int index = n;
        for (int i=0; i< e; i++)
        {
            MAERegressionRV rv = (MAERegressionRV)_externalModels.elementAt(i);
            int size = rv.getModelDeclarations().length;
            for (int j = 0; j<size; j++)
            {
                decs[index] = ((MAERegressionRV)_externalModels.elementAt(i)).getModelDeclarations()[j];
                index++;
            }
        }
        return decs;
	}
	
	public void initializeForEvaluation()
	{
		 //Initialize _clientHandler
		 _clientHandler.initializeForEvaluation();
         for (int i = 0; i < _externalModels.size(); i++)
         {
             ((MAERegressionRV) _externalModels.elementAt(i)).initializeForEvaluation(_clientHandler);
         }

        MAEDescriptionNode aNode;
		// Reads _declarationNodes with the declarations' index, which relies on the parallel lists
		// staying aligned. Each node is initialized before its declaration is reset.
		for (int i = 0; i < _declarations.size(); i++) {
            try {
               aNode = (MAEDescriptionNode) _declarationNodes.elementAt(i);
               aNode.initializeVariables();		
            }
            catch(MAEInvalidArgumentException me)
            {
                MAETrace.write(MAETrace.error, "Caught MAEInvalidArgumentException in MAEExtendedHandler.initializeForEvaluation(): " + me.getMessage());
                // Rethrown unchecked after tracing, so the remaining declarations and all
                // definitions stay uninitialized.
                throw new IllegalArgumentException(me.getMessage());
            }
            ((MAERawVariable)_declarations.elementAt(i)).reset();
		}
		for (int i = 0; i< _definitions.size(); i++) {
			((MAERawVariable)_definitions.elementAt(i)).initializeForEvaluation();
            ((MAERawVariable)_definitions.elementAt(i)).reset();
		}
	}

	/**
	 * Only the client is prepared for regression; local declarations, definitions and models are
	 * not touched.
	 */
	public void initializeForRegression()
	{
		_clientHandler.initializeForRegression();
	}

	public boolean moveToNextItem()
	{
		return _clientHandler.moveToNextItem();
	}

	public double getModelParameterForCurrentItem()
	{
		return _clientHandler.getModelParameterForCurrentItem();
	}

	public int getNumberOfObservations()
	{
		return _clientHandler.getNumberOfObservations();
	}

    /**
     * Only the types 'linear' and 'binomial' build a model (linear or logistic). Any other type
     * string returns without adding anything. The file names are the model name plus '.mod' and
     * '.coe', e.g. name 'score' reads 'score.mod' and 'score.coe'. The model is registered under
     * name in both model lists and in the shared repository as a node of kind 'ns', so expressions
     * can refer to it.
     */
    public void addExternalModel(String type, String name, MAEStringUtility stringUtility) throws java.io.FileNotFoundException, java.io.IOException, MAEFileFormatException
    {
        if (type.equals("linear"))
        {

            MAELinearRV linModel = new MAELinearRV(stringUtility, name, _clientHandler, name+".mod",name+".coe");
            _externalModels.add(linModel);
            _externalModelIDs.add(name);
           MAEDescriptionNode externalModelNode = new MAEDescriptionNode(name,"ns",linModel);
           stringUtility.MAEDescriptionNodeRepository.put(name,externalModelNode);
        }
        else if (type.equals("binomial"))
        {

            MAELogisticRV logModel = new MAELogisticRV(stringUtility, name, _clientHandler, name+".mod",name+".coe");
            _externalModels.add(logModel);
            _externalModelIDs.add(name);
           MAEDescriptionNode externalModelNode = new MAEDescriptionNode(name,"ns",logModel);
           stringUtility.MAEDescriptionNodeRepository.put(name,externalModelNode);
        }
    }

    /**
     * Works like the overload above, but prefixes both files with path and '/', e.g. path 'models'
     * and name 'score' give 'models/score.mod' and 'models/score.coe'. The model constructor also
     * receives path itself.
     */
    public void addExternalModel(String type, String name, String path, MAEStringUtility stringUtility) throws java.io.FileNotFoundException, java.io.IOException, MAEFileFormatException
    {
        if (type.equals("linear"))
        {

            MAELinearRV linModel = new MAELinearRV(stringUtility, name, _clientHandler, path+"/"+name+".mod",path+"/"+name+".coe",path);
            _externalModels.add(linModel);
            _externalModelIDs.add(name);
           MAEDescriptionNode externalModelNode = new MAEDescriptionNode(name,"ns",linModel);
           stringUtility.MAEDescriptionNodeRepository.put(name,externalModelNode);
        }
        else if (type.equals("binomial"))
        {

            MAELogisticRV logModel = new MAELogisticRV(stringUtility, name, _clientHandler, path+"/"+name+".mod",path+"/"+name+".coe",path);
            _externalModels.add(logModel);
            _externalModelIDs.add(name);
           MAEDescriptionNode externalModelNode = new MAEDescriptionNode(name,"ns",logModel);
           stringUtility.MAEDescriptionNodeRepository.put(name,externalModelNode);
        }
    }


    /**
     * Always builds a linear model registered as "RESPONSE", the name translated model text uses.
     */
    public void addExternalModel(String modelFile, String coeffFile, MAEStringUtility stringUtility, boolean flag) throws java.io.FileNotFoundException, java.io.IOException, MAEFileFormatException
    {
           // The constructor gets the lower-case 'response', while the lists and repository use
           // 'RESPONSE'. Calling this twice adds a second 'RESPONSE' entry, and getRawVariable
           // returns the first one.
           MAELinearRV linModel = new MAELinearRV(stringUtility,"response",_clientHandler,modelFile,coeffFile);
           _externalModels.add(linModel);
           _externalModelIDs.add("RESPONSE");
           MAEDescriptionNode externalModelNode = new MAEDescriptionNode("RESPONSE","ns",linModel);
           stringUtility.MAEDescriptionNodeRepository.put("RESPONSE",externalModelNode);
    }

    public void addExternalModel(InputStream modelStream, InputStream coeffStream, MAEStringUtility stringUtility) throws java.io.IOException, MAEFileFormatException
    {
           // Reads the model and coefficients from the given streams instead of file names and
           // registers the model under 'RESPONSE', as above.
           MAELinearRV linModel = new MAELinearRV(stringUtility,"response",_clientHandler,modelStream,coeffStream);
           _externalModels.add(linModel);
           _externalModelIDs.add("RESPONSE");
           MAEDescriptionNode externalModelNode = new MAEDescriptionNode("RESPONSE","ns",linModel);
           stringUtility.MAEDescriptionNodeRepository.put("RESPONSE",externalModelNode);
    }

    /**
     * Wraps an already loaded calculator, so nothing is read and no checked exception is declared.
     * The ID is set to 'response' after construction.
     */
    public void addExternalModel(MAEStringUtility stringUtility, MAELinearModelCalculator calculator)
   {
        MAELinearRV linModel = new MAELinearRV(calculator);
        linModel.setID("response");
        _externalModels.add(linModel);
        _externalModelIDs.add("RESPONSE");
        MAEDescriptionNode externalModelNode = new MAEDescriptionNode("RESPONSE","ns",linModel);
        stringUtility.MAEDescriptionNodeRepository.put("RESPONSE",externalModelNode);

   }

	/**
	 * Trims and validates the expression text, then parses it into a description node against the
	 * client handler. The node's variable is wrapped in the derived type that matches its raw
	 * variable type code, so the wrapper carries name as its ID.
	 */
	public void addDeclaration(final String name, 
		                         String value, MAEStringUtility _stringUtility) throws MAEFileFormatException
	{
		// A name that is already declared is ignored without error, so the first expression given
		// for a name wins.
		if (_declarationIDs.contains(name)==true) return;

	    MAERawVariable declaration;				
		
		value = value.trim();
		   
		// The message carries the trimmed text, e.g. 'GLINT Error: x +' for the input ' x + '.
		if (!_stringUtility.validate(value)) throw new MAEFileFormatException("GLINT Error: " + value);
		MAEDescriptionNode aNode;
	    String lastErrorMessage = null;
		try 
		{
			aNode = new MAEDescriptionNode(value,_clientHandler,_stringUtility);
			// The node enters the repository before its type is checked. An unsupported type
			// therefore leaves the name in the repository but not in the local lists.
			_stringUtility.MAEDescriptionNodeRepository.put
			(name,aNode);
            // The node and ID are recorded after the type switch, together with the declaration.
			MAERawVariable temp = aNode.pVariable;
			 // Wrap the parsed variable according to its raw variable type code
			 if (temp.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar)
			 {
					declaration = 
						new MAEDerivedNumericScalar((MAENumericScalar)temp,name);				
		     }			
			 else if (temp.getRawVariableType() == MAERawVariableTypeConstants.MAENumericVector)
			 {
					declaration = 
						new MAEDerivedNumericVector((MAENumericVector)temp,name);			
			 }
			 else if (temp.getRawVariableType() == MAERawVariableTypeConstants.MAEBooleanScalar)
			 {
					declaration = 
						new MAEDerivedBooleanScalar((MAEBooleanScalar)temp,name); 			
			 }			
			 else if (temp.getRawVariableType() == MAERawVariableTypeConstants.MAEBooleanVector)
			 {
					declaration = 
						new MAEDerivedBooleanVector((MAEBooleanVector)temp,name);			
			 }
			 else if (temp.getRawVariableType() == MAERawVariableTypeConstants.MAEString)
			 {
					declaration = 
						new MAEDerivedString((MAEString)temp,name);				
			 }
			 else if (temp.getRawVariableType() == MAERawVariableTypeConstants.MAEStringVector)
			 {
					declaration = 
						new MAEDerivedStringVector((MAEStringVector)temp,name);				
			 }
			 else if (temp.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString)
			 {
					declaration = 
						new MAEDerivedCategoricalString((MAECategoricalString)temp,name);
			 }
			 else if (temp.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector)
			 {
					declaration = 
						new MAEDerivedCategoricalStringVector((MAECategoricalStringVector)temp,name);
			 }
             else if (temp.getRawVariableType() == MAERawVariableTypeConstants.MAEDate)
			 {
					declaration = 
						new MAEDerivedDate((MAEDate)temp,name);
			 }
			 else if (temp.getRawVariableType() == MAERawVariableTypeConstants.MAEDateVector)
			 {
					declaration = 
						new MAEDerivedDateVector((MAEDateVector)temp,name);
			 }	
			 else 
			 throw new MAEUnknownRawVariableException(temp.getID());			
            // The three parallel lists are appended only here, after a wrapper has been built,
            // which keeps their indexes aligned.
            _declarationNodes.add(aNode);
            _declarationIDs.add(name);
		 _declarations.add(declaration);
		}
		 catch (MAEUnknownFunctionException exc) {  
                // Known parse failures, including an unsupported type, which arrives as an unknown
                // raw variable carrying the variable's ID, become MAEFileFormatException with a
                // GLINT message.
                lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName(); 
                throw new MAEFileFormatException(lastErrorMessage);
           } 
        catch(MAEUnknownRawVariableException exc) {  
                lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
                throw new MAEFileFormatException(lastErrorMessage);
           } 
        catch(MAEInvalidArgumentException exc) {  
                    lastErrorMessage = "GLINT Error: Invalid Argument " + exc.getArgumentName() + " of type " + exc.getArgumentType() +  " in function " + exc.getFunctionName() + ", " + exc.getRequiredType() + " required.";
                    throw new MAEFileFormatException(lastErrorMessage);
           } 
        catch (Exception exc) {  
        lastErrorMessage = "GLINT Error: " +  exc.toString(); 
                               }
	}
	
	
	/**
	 * Builds a categorical set named name. Category i is levels[i] and is defined by the
	 * expression values[i]; both Vectors are read by the same index, so values needs at least as
	 * many entries as levels. Each level's node is stored in the repository under its level name,
	 * so levels share one namespace with declarations and other definitions. A failing level ends
	 * the whole definition without an exception. Level nodes stored before the failure stay in the
	 * repository.
	 */
	public void addCSDefinition(final String name, 
		                         Vector levels, Vector values, MAEStringUtility _stringUtility)
	{
		// Duplicate names return at once, before anything is parsed or registered.
		if (_definitionIDs.contains(name)==true) return;
		// The ID is recorded before any level is parsed. If a level fails, the method releases the
		// ID and the set again and returns before _definitions.add.
		_definitionIDs.add(name);
		MAEDefinedCS cs	= new MAEDefinedCS(name);
		// The set itself is registered under name with kind 'cs' before any of its levels are
		// parsed.
		MAEDescriptionNode aNodes = new MAEDescriptionNode(name,"cs",cs);
		_stringUtility.MAEDescriptionNodeRepository.put(name,
		aNodes);
		
		for (int i = 0; i < levels.size(); i++)
		{
		  MAEDescriptionNode aNode;
		  String value = (String)values.elementAt(i);
		  if (!_stringUtility.validate(value)) {
		   _definitionIDs.remove(name);
		   _stringUtility.MAEDescriptionNodeRepository.remove(name);
		   return;
		  }
		  String lastErrorMessage = null;
		  try 
		  {
            aNode = new MAEDescriptionNode(value.trim(),_clientHandler,_stringUtility);
			_stringUtility.MAEDescriptionNodeRepository.put
			((String)levels.elementAt(i),aNode);
			
			cs.addCategory((String)levels.elementAt(i),aNode);
		 }
          catch (MAEUnknownFunctionException exc) {  
                  lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName(); 
             } 
         catch(MAEUnknownRawVariableException exc) {  
                  lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
             } 
         catch(MAEInvalidArgumentException exc) {  
                      lastErrorMessage = "GLINT Error: Invalid Argument " + exc.getArgumentName() + " of type " + exc.getArgumentType() +  " in function " + exc.getFunctionName() + ", " + exc.getRequiredType() + " required.";
             } 
          catch (Exception exc) {  
          lastErrorMessage = "GLINT Error: " +  exc.toString(); 
                                 }  
		  
		  // Any caught failure, including an unexpected exception, rolls back the ID and the set's
		  // repository entry here.
		  if (lastErrorMessage != null) {
		   _definitionIDs.remove(name);
		   _stringUtility.MAEDescriptionNodeRepository.remove(name);
		   return;
		  }
		}//i-for  
		// Reached only when every level parsed. An empty levels Vector gives a set with no
		// categories.
		_definitions.add(cs);
	}

	/**
	 * Follows the same flow as addCSDefinition but builds an MAEDefinedCSV registered with kind
	 * 'csv'. The same duplicate check and rollback on a failed level apply.
	 */
	public void addCSVDefinition(final String name, 
		                         Vector levels, Vector values, MAEStringUtility _stringUtility)
	{
		if (_definitionIDs.contains(name)==true) return;
		_definitionIDs.add(name);
		MAEDefinedCSV csv	= new MAEDefinedCSV(name);
		MAEDescriptionNode aNodes = new MAEDescriptionNode(name,"csv",csv);
		_stringUtility.MAEDescriptionNodeRepository.put(name,aNodes);
		
		for (int i = 0; i < levels.size(); i++)
		{
		  MAEDescriptionNode aNode;
		  String value = (String)values.elementAt(i);
		  if (!_stringUtility.validate(value)) {
		   _definitionIDs.remove(name);
		   _stringUtility.MAEDescriptionNodeRepository.remove(name);
		   return;
		  }
		  String lastErrorMessage = null;
		  try 
		  {
            aNode = new MAEDescriptionNode(value.trim(),_clientHandler,_stringUtility);
			_stringUtility.MAEDescriptionNodeRepository.put
			((String)levels.elementAt(i),aNode);
			
			csv.addCategory((String)levels.elementAt(i),aNode);
		 }
          catch (MAEUnknownFunctionException exc) {  
                  lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName(); 
             } 
         catch(MAEUnknownRawVariableException exc) {  
                  lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
             } 
         catch(MAEInvalidArgumentException exc) {  
                      lastErrorMessage = "GLINT Error: Invalid Argument " + exc.getArgumentName() + " of type " + exc.getArgumentType() +  " in function " + exc.getFunctionName() + ", " + exc.getRequiredType() + " required.";
             } 
          catch (Exception exc) {  
          lastErrorMessage = "GLINT Error: " +  exc.toString(); 
                                 }  
		  
		  if (lastErrorMessage != null) {
		   _definitionIDs.remove(name);
		   _stringUtility.MAEDescriptionNodeRepository.remove(name);
		   return;
		  }
		}//i-for  
		_definitions.add(csv);
	}


    public HashMap getNextEvalItem()
    {
        return _clientHandler.getNextEvalItem();
    }

    /**
     * Adds to or removes from the client's variables only; the local declarations, definitions and
     * models are unaffected.
     */
    public void addRawVariable(MAERawVariable rv)
    {
        _clientHandler.addRawVariable(rv);
    }

    public void removeRawVariable(String rvID)
    {
        _clientHandler.removeRawVariable(rvID);
    }

    /**
     * Returns the next evaluation item, i.e., the record No. just read, to the client.
     * @return  The record number just read.
     */
    public int getNextEvalItemID()
    {
        return _clientHandler.getNextEvalItemID();
    }

 }
