package com.midedor.mae.glint.base;

import com.midedor.mae.glint.parser.MAEParser;
import com.midedor.mae.glint.parser.ParseException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for splitting and checking function-call formatted strings
 * and for running them through the parser.
 */
public class MAEStringUtility implements Serializable
{
	public Hashtable MAEDescriptionNodeRepository;

	public MAEStringUtility()
	{
		MAEDescriptionNodeRepository = new Hashtable();
	}

	/**
	 * Splits "func(arg1,arg2,...)" into the function name (returned) and
	 * its top-level arguments (put into args).
	 */
	public String processString(String parsedString, Vector args)
	{

		int openCount = 0;
		String func;
		String arg;
		StringTokenizer strtok;
		String str;


		args.clear();
		// Delimiters come back as tokens so the nesting depth can be tracked. Only depth-1 commas
		// split arguments. For example, f(a,g(b,c)) returns f with args [a, g(b,c)].
		strtok = new StringTokenizer(parsedString, "(,)", true);

		// An empty input string throws NoSuchElementException here.
		func = strtok.nextToken();
		arg = "";

		while (strtok.hasMoreTokens())
		{
			str = strtok.nextToken();

			if (str.equals("("))
			{
				if (++openCount > 1)
				{
					arg = arg.concat(str);
				}
			}
			else if (str.equals(","))
			{
				if (openCount == 1)
				{
					args.add(arg);
					arg = "";
				}
				else
				{
					arg = arg.concat(str);
				}
			}
			else if (str.equals(")"))
			{
				if (--openCount > 0)
				{
					arg = arg.concat(str);
				}
				// Closing the outer parenthesis adds the last argument, so f() yields one empty
				// argument.
				if (openCount == 0)
				{
					args.add(arg);
					arg = "";
				}
			}
			else
			{
				arg = arg.concat(str);
			}
		}
		return func;
	}

	/**
	 * Checks that the string contains no "Error", has balanced parentheses
	 * and no comma outside of parentheses.
	 */
	public boolean validate(String str)
	{
		int openCount = 0;

		// Any occurrence of Error rejects the string, even inside a longer name.
		if ((str.lastIndexOf("Error") != -1) == true)
		{
			return false;
		}

		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);
			if (ch == '(')
			{
				openCount++;
			}
			if (ch == ')')
			{
				openCount--;
			}
			// A close before its matching open fails at once, as in ")(".
			if (openCount < 0)
			{
				return false;
			}
			if (ch == ',')
			{
				if (openCount == 0)
				{
					return false;
				}
			}
		}
		if (openCount != 0)
		{
			return false;
		}

		return true;
	}

	/**
	 * Returns null when parsing fails; the exception is only printed.
	 */
	public String parse(String string)
	{
		MAEParser parser = new MAEParser();
		String s = null;
		try
		{
			s = parser.parse(string);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return s;
	}

	public void clearParserDefinedVariables()
	{
		MAEParser parser = new MAEParser();
		parser.clearVars();
	}

}
