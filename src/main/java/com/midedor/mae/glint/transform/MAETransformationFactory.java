/*
 * Keeps a process-wide registry of expression operators and named transformations, fills it once
 * on first use, and builds transformation objects and constants from text. Every public lookup
 * checks the volatile initialized flag and, if it is unset, calls the synchronized initialize.
 * That method rechecks the flag, adds the fixed operator list and reads the transforms.ini
 * resource into the functions list and the transforms map. getTransformation then turns a
 * registered name into a fresh instance of the class listed for it.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEConstantBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEConstantNumericScalar;
import com.midedor.mae.glint.rawvariables.MAEConstantString;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MAETransformationFactory {

    static private Vector operators = new Vector ();
    static private Vector functions = new Vector ();
    /**
     * Maps a function name to its Transform entry; a later line with the same name replaces the
     * earlier entry, while functions keeps both copies of the name.
     */
    static private Hashtable transforms = new Hashtable ();
    /**
     * Volatile, so a thread that reads true also sees the lists that initialize filled before
     * setting it.
     */
    static private volatile boolean initialized = false;

    static private boolean DEBUG = false;

    static private void loadTransforms (String funcFileName) throws Exception {

        // The resource name resolves relative to this class's package; if the resource is absent
        // the stream is null and the reader constructor throws, which initialize catches.
        BufferedReader bin = new BufferedReader (new InputStreamReader(Class.forName("com.midedor.mae.glint.transform.MAETransformationFactory").getResourceAsStream(funcFileName)));
 
        String inputLine; 
        if (DEBUG)
        {
            System.out.println ("If you turned on the DEBUG, and you did see any input line flying by ---");
            System.out.println ("You are in trouble");
        }
        try {
        while ((inputLine = bin.readLine()) != null)
        {
            inputLine = inputLine.trim();
            if ( !inputLine.startsWith("#") &&
                 !inputLine.equals( "" ) )
            {
                String[] tokens = new String[3];
                StringTokenizer strtok = new StringTokenizer (inputLine);
                int count = 0;
                // Only the first three whitespace-separated tokens are read, so in a line such as
                // "F 2 SomeClass extra" the last token is ignored.
                while (strtok.hasMoreTokens() && count < 3)
                {
                    tokens[count] = strtok.nextToken();
                    count++;
                }
                if (count < 3)
                {
                    // this is not correct input line
                    continue;
                }
                int type;
                try 
                {
                    type = Integer.parseInt (tokens[1]);
                }
                catch (NumberFormatException e)
                {
                    // A non-integer type code drops the whole line without registering the name.
                    continue;
                }
                functions.add (tokens[0]);

                Transform tr = new Transform ();
                tr.type = type;
                tr.className = tokens[2];
                transforms.put (tokens[0], tr);
                if (DEBUG)
                {
                    System.out.println ("input = " + inputLine);
                }
            }
        }
        } finally {
            // The reader is closed even when reading fails partway, and entries read before the
            // failure stay registered.
            bin.close();
        }
    }

    static public int getNumberOperators ()
    {
        if (!initialized) {
            initialize();
        }
        return operators.size();
    }

    static public String getOperator (int index)
    {
        if (!initialized) {
            initialize();
        }
        if (index >= operators.size())
        {
            return "";
        }
        else
        {
            return (String) operators.elementAt(index);
        }
    }

    static public int getNumberFunctions ()
    {
        if (!initialized) {
            initialize();
        }
        return functions.size();
    }

    static public String getFunction (int index)
    {
        if (!initialized) {
            initialize();
        }
        if (index >= functions.size())
        {
            return "";
        }
        else
        {
            return (String) functions.elementAt(index);
        }
    }

    /**
     * Concurrent first callers queue here, and the recheck lets only the first one fill the lists.
     */
    static synchronized public void initialize ()
    {
        if (initialized) {
            return;
        }
        operators.add ("+");
        operators.add ("-");
        operators.add ("*");
        operators.add ("/");
        operators.add ("%");

        operators.add ("<");
        operators.add ("<=");
        operators.add (">");
        operators.add (">=");
        operators.add ("==");
        operators.add ("!=");
        operators.add ("!");

        operators.add ("**");

        operators.add ("|");
        operators.add ("&");

        // A load failure is only printed; initialized is still set, so the registry then holds
        // just the operators and later calls do not retry the load.
        try {
            loadTransforms ("transforms.ini");
        }
        catch (Exception e) {
            System.err.println ("Error: Can't load file loadTransforms");
        }
        initialized = true;
    }

    static public int getTransformationType (String id)
    {
        if (!initialized) {
            initialize();
        }
        Transform tr = (Transform) transforms.get(id);
        if (tr != null)
        {
            return tr.type;
        }
        // -1 marks a name that transforms.ini did not register.
        return -1;
    }

    static public MAERawVariable getTransformation (String id)
    {
        if (!initialized) {
            initialize();
        }
        if (DEBUG)
        {
            System.out.println (id);
        }
        MAERawVariable rv = null;
        Transform tr = (Transform) transforms.get(id);
        if (tr != null)
        {
            try {
                // The listed class name is prefixed with this package and built through its
                // no-argument constructor, giving a new instance on each call; the shown
                // transformations take their inputs later through setArgument. Any failure, such
                // as a missing class, leaves the result null.
                rv = (MAERawVariable) Class.forName("com.midedor.mae.glint.transform." + tr.className).newInstance();
            }
            catch (Exception e) { }
                
        }
        return rv;
    }

    static public MAERawVariable getNumericConstant (String value)
    {
        try {
            // Accepts any text Double.parseDouble does, such as "-1.5e2"; other text gives null.
            MAEConstantNumericScalar tmp = new MAEConstantNumericScalar(Double.parseDouble (value));
            return tmp;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
    static public MAERawVariable getBooleanConstant (String value)
    {
        MAEConstantBooleanScalar tmp;
        // Only the exact uppercase text TRUE selects the true constant; "true" or any other text
        // uses the no-argument constructor.
        if (value.equals("TRUE"))
        {
            tmp = new MAEConstantBooleanScalar(true);
        }
        else 
        {
            tmp = new MAEConstantBooleanScalar();
        }

        return tmp;
    }
    static public MAERawVariable getStringConstant (String value)
    {
        // MAEConstantString strips the surrounding quotes itself
        MAEConstantString tmp = new MAEConstantString(value);
        return tmp;
    }

}
