/*
 * Keeps a fixed list of operator symbols and a table of named transforms loaded from the
 * transforms.ini resource, and builds transform objects by name. Every public lookup first calls
 * initialize when the flag is false. initialize is synchronized and checks the flag again, so the
 * lists are filled at most once. Each entry maps a function name to its integer type and class
 * name, and getTransformation creates a new instance of that class, taken from this package, on
 * each call. The constant helpers wrap parsed literal text in constant raw variables.
 */
package com.midedor.pricingengine.glint.transform;

import com.midedor.pricingengine.glint.rawvariables.MPEConstantBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEConstantNumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEConstantString;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TPETransformationFactory 
{
    private static Vector 	operators = new Vector();
    private static Vector 	functions = new Vector();
    private static Hashtable	transforms = new Hashtable();
    /**
     * Written only after both lists and the table are filled; because it is volatile, a thread
     * that reads true also sees the filled lists.
     */
    private static volatile boolean	initialized = false;
    private static boolean	DEBUG = false;

	
    private static void loadTransforms(String funcFileName) throws Exception 
    {
   
    // A name without a leading slash is resolved relative to this class's package; a missing
    // resource gives a null stream and an exception here, which initialize catches.
    BufferedReader bin = new BufferedReader( new InputStreamReader(Class.forName("com.midedor.pricingengine.glint.transform.TPETransformationFactory").getResourceAsStream(funcFileName)));
    String inputLine;
    String[] tokens;
    StringTokenizer strtok;
    int	count;
    int	type;
    Transform tr;

    if (DEBUG)
    {
	System.out.println("If you turned on the DEBUG, and you did see any input line flying by ---");
	System.out.println("You are in trouble");
    }
    try {
    while ((inputLine = bin.readLine()) != null) {

	inputLine = inputLine.trim();

	// Lines are trimmed first, so an indented comment or a line of blanks is also skipped.
	if ( inputLine.startsWith("#") || inputLine.equals("")) continue;

	// Expected line format is name, integer type, class name; further tokens are ignored. Lines
	// with fewer tokens or a non-integer type are skipped silently.
	tokens = new String[3];
	strtok = new StringTokenizer(inputLine);
	count = 0;
	// Tokens are split on whitespace; for example "LOG 1 TPELogTransformation" gives name LOG,
	// type 1 and class TPELogTransformation.
	while (strtok.hasMoreTokens() && count < 3) {
	    tokens[count] = strtok.nextToken();
	    count++;
	}
	if ( count < 3 ) continue;

	type = -1;
	try {
	    type = Integer.parseInt(tokens[1]);
	} catch (NumberFormatException e) {
 	    continue;
	}

	// A name listed twice appears twice in the function list, but the table keeps only the later
	// entry.
	functions.add(tokens[0]);

	tr = new Transform();
	tr.type = type;
	tr.className = tokens[2];

	transforms.put(tokens[0], tr);

        if (DEBUG)
    	{
            System.out.println("input = " + inputLine);
	}

    }
    } finally {
	// The reader is closed even when a line throws partway through, but entries already added
	// stay.
	bin.close();
    }
	
}

public static int getNumberOperators() 
{
    if (!initialized) 
    {
    	initialize(); 
    }

    return operators.size();
}

public static String getOperator(int index) 
{
    if (!initialized) 
    {
    	initialize();
    }

    // A negative index is not caught here, so elementAt throws ArrayIndexOutOfBoundsException.
    if (index >= operators.size())  return "";

    return (String)operators.elementAt(index);
}

public static int getNumberFunctions() 
{
    if (!initialized) 
    {
    	initialize();
    }

    return functions.size();
}

public static String getFunction(int index) 
{
    if (!initialized) 
    {
	initialize();
    }

    if (index >= functions.size())  return "";

    return (String)functions.elementAt(index);
}

/**
 * Appends to the lists, so it runs once; later calls return at once. The getters call it only while
 * the flag is false.
 */
public static synchronized void initialize() 
{
    if (initialized) return;
    operators.add("+");
    operators.add("-");
    operators.add("*");
    operators.add("/");
    operators.add("%");
    operators.add("<");
    operators.add("<=");
    operators.add(">");
    operators.add(">=");
    operators.add("==");
    operators.add("!=");
    operators.add("!");
    operators.add("**");
    operators.add("|");
    operators.add("&");

    try {
	loadTransforms("transforms.ini");
    }
    catch (Exception e) {
	// A failed load is only reported; the flag below is still set, so the load is not retried and
	// the function list stays as filled so far.
	System.err.println("Error: Can't load file loadTransforms");
    }               



    initialized = true;
}
	
public static int getTransformationType(String id) 
{
    if (!initialized) 
    {
    	initialize();
    }
	
    // Unknown names give -1, the same value used for a type that fails to parse.
    int type = -1;
    Transform tr = (Transform)(transforms.get(id));
    if (tr != null) type = tr.type;
    return type;
}

public static MPERawVariable getTransformation(String id) 
{		
    if (!initialized) 
    {
    	initialize();
    }

    MPERawVariable rv = null;
    Transform tr = (Transform)(transforms.get(id));

    if (tr != null) 
    {
	try {
	    // Each call creates a new instance through the class's no-argument constructor, so callers
	    // do not share state between transforms.
	    rv = (com.midedor.pricingengine.glint.rawvariables.MPERawVariable)Class.forName("com.midedor.pricingengine.glint.transform." + tr.className).newInstance();
	}
	catch (Exception e) {}
    }

    return rv;
}

public static MPERawVariable getNumericConstant(String value) 
{
    MPEConstantNumericScalar tmp;
    try {
	// Text that does not parse as a double gives null; a null value throws NullPointerException,
	// which is not caught.
	tmp = new MPEConstantNumericScalar(Double.parseDouble(value));
    } catch (NumberFormatException e) {
	return null;
    }

    return tmp;
}

public static MPERawVariable getBooleanConstant(String value) 
{
    MPEConstantBooleanScalar tmp;
    // Only the exact text "TRUE" is matched, so "true" or "True" take the no-argument constructor.
    if (value.equals("TRUE"))
    {
    	tmp = new MPEConstantBooleanScalar(true);
    }
    else 
    {
    	tmp = new MPEConstantBooleanScalar();
    }

    return tmp;
}

public static MPERawVariable getStringConstant(String value) 
{
    // MPEConstantString strips the surrounding double quotes itself
    MPEConstantString tmp = new MPEConstantString(value);

    return tmp;
}

}
