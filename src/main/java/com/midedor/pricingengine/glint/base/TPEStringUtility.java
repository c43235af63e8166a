/*
 * Splits, checks and parses expression text for TPEDescriptionNode, and holds the repository that
 * lets node building share one node per distinct argument text.
 */
package com.midedor.pricingengine.glint.base;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TPEStringUtility implements Debug, Serializable
{
	/**
	 * Maps argument text to TPEDescriptionNode; entries last as long as this object, so building
	 * again with the same utility reuses nodes.
	 */
	Hashtable TPEDescriptionNodeRepository = new Hashtable ();
	
	/**
	 * Splits on ( , and ) while keeping them as tokens and tracks nesting depth, so only commas at
	 * depth 1 separate arguments. E.g. f(a,g(b,c)) returns f with args a and g(b,c); f() yields
	 * one empty argument; spaces are kept; an empty string throws NoSuchElementException at the
	 * first nextToken.
	 */
	public String processString (String pParsedString, Vector pArgs)
	{
		// split the string into the component called and all it's argument 
		//  Eg.	list(LOS,leaseprice,makeid,modelid,makename,modelname,trim);
		//	Results in
		// list
		// LOS, leaseprice, makeid, modelid, makename, modelname, trim
		
		int openCount = 0;		
		pArgs.clear();

		StringTokenizer strtok = new StringTokenizer (pParsedString,"(,)",true);

		String func = strtok.nextToken();
		String token;
		String arg = "";
				
		while (strtok.hasMoreTokens())
		{		
			token=strtok.nextToken();
			
			if (token.equals("("))
			{
				openCount++;
				if (openCount > 1)
					arg = arg.concat (token);
			}		
			else if (token.equals (","))
			{
				if (openCount == 1)
				{
					pArgs.add (arg);
					arg = "";
				}
				else
					arg  = arg.concat (token);
			}
			else if (token.equals(")"))
			{
				openCount--;
				
				if (openCount > 0)
				    arg = arg.concat(token);
				
				if (openCount == 0)
				{
					pArgs.add (arg);
					arg ="";
				}												
			}
			else
				arg = arg.concat (token);
		}		
		return func;
	}
	
	/**
	 * Rejects text that contains Error, a ) before its (, a comma outside all parentheses, or
	 * unbalanced parentheses; e.g. f(a,b) passes and a,b fails.
	 */
	public boolean validate(String paramString)
	{
	  int openCount = 0;
	  if (paramString.lastIndexOf("Error") != -1) {
	   return false;
	}
	  char ch;
	  for (int i = 0; i < paramString.length(); i++)
	  {
	    ch = paramString.charAt(i);
	   
	    if (ch == '(') {
	      openCount++;
	    }
	    if (ch == ')') {
	      openCount--;
	    }
	    if (openCount < 0) {
	      return false;
	    }
	    if ((ch == ',') && 
	      (openCount == 0)) {
	      return false;
	    }
	  }
	  if (openCount != 0) {
	    return false;
	  }
	  return true;  
	  
	}

	public String parse (String pString)
	{
		TPEParser parser = new TPEParser();
		return parser.parse(pString);
	}
	
	public void clearParserDefinedVariables ()
	{
		TPEParser parserObj = new TPEParser ();
		parserObj.clearVars ();
	}
}
