/*
 * Builds a tree that describes an expression and binds each node to the object that computes it. A
 * parsing constructor splits the text with TPEStringUtility.processString and classifies the head
 * as a transformation (factory type code 0..9), a handler raw variable (in two variants), or a
 * TRUE/FALSE, quoted or numeric constant. It stores the matching MPERawVariable in pVariable,
 * records a nodeType code, and recursively builds one child per argument into nodes. Two variants
 * share children through the utility's repository, keyed by argument text. After the tree is
 * built, initializeVariables must be called on the root so each transformation receives its
 * children's variables.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;
import com.midedor.pricingengine.glint.transform.TPETransformationFactory;

import java.io.Serializable;
import java.util.Vector;

public class TPEDescriptionNode implements Serializable
{
	public final boolean DEBUG = false;
	
	/**
	 * Codes stored in nodeType, numbered differently from the factory's: the constructors turn
	 * factory type 0 into 2, 1 into 3, 2 into 8, 3 into 9, 8 into 11 and 9 into 12, and leave 4 to
	 * 7 unchanged.
	 */
	private final static int constantNumericScalar = 0;		// 0
	private final static int constantString        = 1;		// 1
	private final static int numericScalarTrans    = 2;		// 2
	private final static int numericVectorTrans    = 3;		// 3
	private final static int string                = 4;		// 4
	private final static int stringVector          = 5;		// 5
	private final static int categoricalString     = 6;		// 6
	private final static int categoricalStringVector= 7;		// 7
	private final static int booleanScalar         = 8;		// 8
	private final static int booleanVector       	= 9;		// 9
	private final static int externalVariable		 = 10;		// 10
	private final static int date						 = 11;		// 11
	private final static int dateVector				 = 12;		// 12
	
	/**
	 * Sets nodeType from a short tag such as ns, nv, b or csv; any other tag leaves nodeType at
	 * its default 0, the value of constantNumericScalar, and a null pType throws
	 * NullPointerException at the first equals.
	 */
	public TPEDescriptionNode (String pName, String pType)
	{
		name = pName;
		
		if (pType.equals("ns"))
			nodeType = numericScalarTrans;
		else if (pType.equals("nv"))
			nodeType = numericVectorTrans;
		else if (pType.equals("b"))
			nodeType= booleanScalar;
		else if (pType.equals("bv"))
			nodeType= booleanVector;
		else if (pType.equals("cs"))
			nodeType = categoricalString;
		else if (pType.equals("csv"))
			nodeType = categoricalStringVector;
		else if (pType.equals("s"))
			nodeType = string;
		else if (pType.equals("sv"))
			nodeType = stringVector;
		else if (pType.equals("d"))
			nodeType = date;
		else if(pType.equals("dv"))
			nodeType = dateVector;
		
		pVariable = null;
	}


	/**
	 * The tag constructor runs first and clears pVariable, so the given variable must be stored
	 * after it.
	 */
	public TPEDescriptionNode (String pName, String pType, MPERawVariable pVariable)
	{
		this (pName, pType);
		this.pVariable = pVariable;
	}

	// store the name of the node
	private String name = new String();

	// store the type of the node
	public int nodeType;

	// a ptr to the raw variable object 
	public MPERawVariable pVariable = null;
	
	// store the agruments to the transformations
	public Vector args =  new Vector ();
	
	// pointers to nodes containing the arguments of the transformations
	public Vector  nodes = new Vector (); 

	/**
	 * Prints the prefix and a line break; debugInfo writes nothing, so the line holds only "Node =
	 * ".
	 */
	public void debug ()
	{
		System.out.print ("Node = ");
		debugInfo ();
		System.out.println (""); 
	}
	
	private void debugInfo()
	{
	}

	/**
	 * Builds the node tree from expression text and shares argument nodes through pUtility's
	 * repository. A bare name that is not a transformation is looked up through pHandler before it
	 * is treated as a constant.
	 */
	public TPEDescriptionNode (String pString, MPERegressionHandler pHandler, TPEStringUtility pUtility) 
		throws TPEUnknownFunctionException, TPEUnknownRawVariableException, Exception
	{		
		// processString clears args, fills it with the top-level argument texts and returns the
		// head; text with none of the characters ( , ) such as price comes back whole with args
		// left empty.
		name = pUtility.processString (pString, args);

		// Variable might be a transformation (transformation output types are 0..9)
		int type = TPETransformationFactory.getTransformationType (name);
		
		// A code from 0 to 9 means the head names a known transformation; any other code sends the
		// text down the raw variable and constant path.
		if ( type == 0 || type == 1 || type == 2 || type == 3 || type == 4 ||
			 type == 5 || type == 6 || type == 7 || type == 8 || type == 9)
		{				
			// For example, factory type 2 becomes booleanScalar (8) and type 8 becomes date (11).
			if ( type == 0 )
				 		nodeType = numericScalarTrans;
			else if( type == 1 )
				 		nodeType = numericVectorTrans;
			else if( type == 4 )
						nodeType = string;
			else if( type == 5 )
						nodeType = stringVector;
			else if( type == 6 )
						nodeType = categoricalString ;
			else if( type == 7 )
						nodeType = categoricalStringVector;
			else if( type == 2 )
						nodeType = booleanScalar;
			else if( type == 3 )
						nodeType = booleanVector;
			else if( type == 8 )
						nodeType = date;
			else if( type == 9 )
						nodeType = dateVector;
	        			
			// A head with a valid type code but no transformation object is reported as an unknown
			// function.
			pVariable = TPETransformationFactory.getTransformation (name);
			
			if (pVariable == null)
				throw new TPEUnknownFunctionException (name);
			
			// Each argument text is looked up in the repository first, so an argument such as LOS
			// that appears twice anywhere in the tree maps to one shared node. A child is stored
			// only after its whole subtree is built. An exception from a child ends this build,
			// but earlier children stay in the repository.
			for (int i=0; i<args.size(); i++)
			{
				TPEDescriptionNode argNode = (TPEDescriptionNode) pUtility.TPEDescriptionNodeRepository.get((String)args.elementAt(i));
				
				if (argNode == null)
				{
					argNode = new TPEDescriptionNode ((String)args.elementAt(i), pHandler, pUtility);
					pUtility.TPEDescriptionNodeRepository.put ((String)args.elementAt(i),argNode);
				}
				
				nodes.add (argNode);
			}
		}
		else
		{
			// The full text is the lookup key; for text without ( , or ) it equals name.
			pVariable = pHandler.getRawVariable (pString);
			
			if (pVariable != null)
			{
				type = pVariable.getRawVariableType ();
				
				if ( type == 0 )
							nodeType = numericScalarTrans;
				else if( type == 1 )
							nodeType = numericVectorTrans;
				else if( type == 4 )
							nodeType = string;
				else if( type == 5 )
							nodeType = stringVector;
				else if( type == 6 )
							nodeType = categoricalString ;
				else if( type == 7 )
							nodeType = categoricalStringVector;
				else if( type == 2 )
							nodeType = booleanScalar;
				else if( type == 3 )
							nodeType = booleanVector;
				else if( type == 8 )
							nodeType = date;
				else if( type == 9 )
							nodeType = dateVector;
			}
			else
			{
				// Only the exact upper-case words become boolean constants; "true" falls through
				// to the numeric lookup.
				if (pString.equals("TRUE") || pString.equals("FALSE"))
				{
					pVariable = TPETransformationFactory.getBooleanConstant (pString);
					
					if (pVariable == null)
						throw new TPEUnknownRawVariableException (pString);
		        		
					nodeType = booleanScalar;
				}
				else
				{
					// maybe this was a numeric or string constant of the form "xyxyz" or a numeric constant -> 123.5 or referring to some other RV
				
					if (pString.indexOf('\"') != -1)
		        	{
						// Any double quote anywhere in the text selects a string constant, e.g.
						// "abc" with its quotes, while text without one, e.g. 123.5, goes to the
						// numeric lookup; a null from either lookup is reported as an unknown raw
						// variable.
						pVariable = TPETransformationFactory.getStringConstant (pString);
						
						if (pVariable == null)
							throw new TPEUnknownRawVariableException (pString);
			        		
						nodeType = string;
		        	}
					else
					{
						pVariable = TPETransformationFactory.getNumericConstant (pString);
						
						if (pVariable == null)
							throw new TPEUnknownRawVariableException (pString);
						
						nodeType = numericScalarTrans;
					}
				}
			}
		}
	}
	
	
	/**
	 * Variant whose children are always new nodes from this same constructor. pHandler is passed
	 * on to the children but never queried, so a bare name resolves only to a boolean, string or
	 * numeric constant.
	 */
	public  TPEDescriptionNode (String pString, MPERegressionHandler pHandler, TPEStringUtility pUtility, int i) 
	throws TPEUnknownFunctionException, TPEUnknownRawVariableException, Exception
{		
	name = pUtility.processString (pString, args);

	// Variable might be a transformation (transformation output types are 0..9)
	int type = TPETransformationFactory.getTransformationType (name);
	
	if ( type == 0 || type == 1 || type == 2 || type == 3 || type == 4 ||
		 type == 5 || type == 6 || type == 7 || type == 8 || type == 9)
	{				
		if ( type == 0 )
			 		nodeType = numericScalarTrans;
		else if( type == 1 )
			 		nodeType = numericVectorTrans;
		else if( type == 4 )
					nodeType = string;
		else if( type == 5 )
					nodeType = stringVector;
		else if( type == 6 )
					nodeType = categoricalString ;
		else if( type == 7 )
					nodeType = categoricalStringVector;
		else if( type == 2 )
					nodeType = booleanScalar;
		else if( type == 3 )
					nodeType = booleanVector;
		else if( type == 8 )
					nodeType = date;
		else if( type == 9 )
					nodeType = dateVector;
        			
		pVariable = TPETransformationFactory.getTransformation (name);
		
		if (pVariable == null)
			throw new TPEUnknownFunctionException (name);
		
		// argument nodes are always built fresh, without the shared repository
		for (int j=0; j<args.size(); j++)
		{
			// Passing 1 keeps every descendant on this overload, so the repository is neither read
			// nor filled anywhere in the subtree.
			TPEDescriptionNode argNode = new TPEDescriptionNode ((String)args.elementAt(j), pHandler, pUtility,1);
			nodes.add (argNode);
		}
	}
	else
	{
		if (pVariable != null)
			System.out.println("*****pVariable not null****");
		
		if (pVariable != null)
		{
			type = pVariable.getRawVariableType ();
			
			if ( type == 0 )
						nodeType = numericScalarTrans;
			else if( type == 1 )
						nodeType = numericVectorTrans;
			else if( type == 4 )
						nodeType = string;
			else if( type == 5 )
						nodeType = stringVector;
			else if( type == 6 )
						nodeType = categoricalString ;
			else if( type == 7 )
						nodeType = categoricalStringVector;
			else if( type == 2 )
						nodeType = booleanScalar;
			else if( type == 3 )
						nodeType = booleanVector;
			else if( type == 8 )
						nodeType = date;
			else if( type == 9 )
						nodeType = dateVector;
		}
		else
		{
			if (pString.equals("TRUE") || pString.equals("FALSE"))
			{
				pVariable = TPETransformationFactory.getBooleanConstant (pString);
				
				if (pVariable == null)
					throw new TPEUnknownRawVariableException (pString);
	        		
				nodeType = booleanScalar;
			}
			else
			{
				// maybe this was a numeric or string constant of the form "xyxyz" or a numeric constant -> 123.5 or referring to some other RV
			
				if (pString.indexOf('\"') != -1)
	        	{
					pVariable = TPETransformationFactory.getStringConstant (pString);
					
					if (pVariable == null)
						throw new TPEUnknownRawVariableException (pString);
		        		
					nodeType = string;
	        	}
				else
				{
					pVariable = TPETransformationFactory.getNumericConstant (pString);
					
					if (pVariable == null)
						throw new TPEUnknownRawVariableException (pString);
					
					nodeType = numericScalarTrans;
				}
			}
		}
		
		// Incase of pVariable, name is initialised with the variable value. So it gets lost
		// during item values iterations as hash contains only "dummy..0" string for different items.
		name = pString;
	}
}

	/**
	 * Variant that shares children through the repository like the handler-lookup constructor, but
	 * builds each missing child through this boolean overload.
	 */
	public  TPEDescriptionNode (String pString, MPERegressionHandler pHandler, TPEStringUtility pUtility, boolean pComputedOnce) 
    	throws TPEUnknownFunctionException, TPEUnknownRawVariableException, Exception
    {		
        name = pUtility.processString (pString, args);

        // Variable might be a transformation (transformation output types are 0..9)
        int type = TPETransformationFactory.getTransformationType (name);
        
        if ( type == 0 || type == 1 || type == 2 || type == 3 || type == 4 ||
             type == 5 || type == 6 || type == 7 || type == 8 || type == 9)
        {				
            if ( type == 0 )
                            nodeType = numericScalarTrans;
            else if( type == 1 )
                            nodeType = numericVectorTrans;
            else if( type == 4 )
                                nodeType = string;
            else if( type == 5 )
                                nodeType = stringVector;
            else if( type == 6 )
                                nodeType = categoricalString ;
            else if( type == 7 )
                                nodeType = categoricalStringVector;
            else if( type == 2 )
                                nodeType = booleanScalar;
            else if( type == 3 )
                                nodeType = booleanVector;
            else if( type == 8 )
                                nodeType = date;
            else if( type == 9 )
                                nodeType = dateVector;
                    
            pVariable = TPETransformationFactory.getTransformation (name);
            
            if (pVariable == null)
                throw new TPEUnknownFunctionException (name);
            
            for (int j=0; j<args.size(); j++)
            {
            		TPEDescriptionNode argNode = (TPEDescriptionNode) pUtility.TPEDescriptionNodeRepository.get((String)args.elementAt(j));
            		
            		if (argNode == null)
            		{
            			// Recursing with true keeps the whole subtree on this overload; the child
            			// is put into the repository only after it is fully built.
            			argNode = new TPEDescriptionNode ((String)args.elementAt(j), pHandler, pUtility, true);
            			pUtility.TPEDescriptionNodeRepository.put ((String)args.elementAt(j), argNode);
            		}
            		
        			nodes.add (argNode);
            }
        }
        else
        {
            // A handler raw variable takes precedence over constants; only a null result leads to
            // the TRUE, FALSE, quoted and numeric forms.
            pVariable = pHandler.getRawVariable (pString);
            
            if (pVariable == null)		// Variable is not a data object !!!
            {
            	if (pString.equals("TRUE") || pString.equals("FALSE"))
                {
                    pVariable = TPETransformationFactory.getBooleanConstant (pString);
                    
                    if (pVariable == null)
                        throw new TPEUnknownRawVariableException (pString);
                            
                    nodeType = booleanScalar;
                }
                else
                {
                    // maybe this was a numeric or string constant of the form "xyxyz" or a numeric constant -> 123.5 
                    // or referring to some other RV which is not a data object, like an expression.
                    if (pString.indexOf('\"') != -1)
                    {
                        pVariable = TPETransformationFactory.getStringConstant (pString);
                        
                        if (pVariable == null)
                            throw new TPEUnknownRawVariableException (pString);
                            
                        nodeType = string;
                    }
                    else
                    {
                        pVariable = TPETransformationFactory.getNumericConstant (pString);
                        
                        if (pVariable == null)
                        	throw new TPEUnknownRawVariableException (pString);
                        
                        nodeType = numericScalarTrans;
                    }
                }
            }
            else
            {
            	// Same code translation as for transformations; a type outside 0..9 leaves
            	// nodeType at 0.
            	type = pVariable.getRawVariableType ();
                
            	if ( type == 0 )
    					nodeType = numericScalarTrans;
            	else if ( type == 1 )
    					nodeType = numericVectorTrans;
            	else if ( type == 4 )
    					nodeType = string;
            	else if ( type == 5 )
    					nodeType = stringVector;
            	else if ( type == 6 )
    					nodeType = categoricalString;
            	else if ( type == 7 )
    					nodeType = categoricalStringVector;
            	else if ( type == 2 )
    					nodeType = booleanScalar; 
            	else if ( type == 3 )
    					nodeType = booleanVector;
            	else if ( type == 8 )
    					nodeType = date;
            	else if ( type == 9 )
    					nodeType = dateVector;
            }
        }
    }
        
    /**
     * Walks the tree depth first. For a node with children it collects each child's pVariable in
     * argument order, initializes every child, then passes the list to this node's transformation
     * through setArgument; leaf nodes do nothing. A child shared through the repository is
     * initialized again for each parent that lists it. The count returned is 0 on every path.
     */
    public int initializeVariables () throws TPEInvalidArgumentException
    {							
		int vectorCount=0;
		int arity = nodes.size();
		
		if (arity > 0)		
		{
			// The list holds references to the children's variable objects, so the later
			// setArgument call sees them as they are after the children's own initialization.
			Vector possArgs = new Vector ();
			
			for (int i=0; i<arity; i++)
				possArgs.add (((TPEDescriptionNode)nodes.elementAt(i)).pVariable);
			
			// initialize all the arguments to the function
			for (int i=0; i<arity; i++)
				((TPEDescriptionNode) this.nodes.elementAt (i)).initializeVariables ();
			
			// The tag constructor can leave pVariable null, so the call is guarded.
			if (pVariable != null)
				pVariable.setArgument (possArgs);
		}
		
		return vectorCount;
	}
}
