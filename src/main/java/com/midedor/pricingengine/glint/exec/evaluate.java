/*
 * Evaluates named expressions against historical data and prints each result. The data control
 * file picks the source: an xml line loads <data-id>.xml through TPERegressionHandlerImpl, and any
 * other line supplies URL, user and password for MPEDbDataImport. Once the handler is loaded and
 * initialized for evaluation, each statement of the input file is parsed and validated by one
 * shared TPEStringUtility and turned into a TPEDescriptionNode. TPETransformation then converts
 * the node to a typed variable chosen by nodeType, which is evaluated with the handler's model
 * parameter for the current item. The first failing statement ends the run with an
 * MPEFileFormatException.
 */
package com.midedor.pricingengine.glint.exec;

import com.midedor.pricingengine.glint.base.MPEDbDataImport;
import com.midedor.pricingengine.glint.base.MPEDbDataNotFoundException;
import com.midedor.pricingengine.glint.base.MPEFileFormatException;
import com.midedor.pricingengine.glint.base.MPELocalVariableNotFoundException;
import com.midedor.pricingengine.glint.base.MPENumericScalarRequiredException;
import com.midedor.pricingengine.glint.base.MPERegressionHandler;
import com.midedor.pricingengine.glint.base.MPESQLException;
import com.midedor.pricingengine.glint.base.TPEDescriptionNode;
import com.midedor.pricingengine.glint.base.TPERegressionHandlerImpl;
import com.midedor.pricingengine.glint.base.TPEStringUtility;
import com.midedor.pricingengine.glint.base.TPEUnknownFunctionException;
import com.midedor.pricingengine.glint.base.TPEUnknownRawVariableException;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;
import com.midedor.pricingengine.glint.transform.TPETransformation;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * evaluate.java argument1 argument2 argument3
 *
 * <br>&nbsp;argument1: specifies the data control file
 * <br>&nbsp;argument2: specifies the data id
 * <br>&nbsp;argument3: specifies the input file
 *
 * In the input file, declarations of data variables and statements like
 * name expression
 *
 * for example,
 *
 * <nv sales>;
 * A    log(model_param) * 2
 * AVec sales * A + 1
 *
 */
public class evaluate {

	public static void main(String[] args) throws FileNotFoundException, IOException, MPEEvaluationException,
                                                  MPEFileFormatException,  MPENumericScalarRequiredException,
                                                  MPELocalVariableNotFoundException, ClassNotFoundException,
                                                  MPEDbDataNotFoundException, MPESQLException {

        // Needs exactly three arguments; any other count prints the usage line and returns before
        // any file is opened.
        if (args.length != 3) {
            System.out.println("Usage: java evaluate data-control-file data-id input-file");
            return;
        }

        // open data control file
        String target = "db";
        // These stay empty unless a non-xml control line sets them, so a control file with no
        // usable lines leaves target at db with empty connection settings.
        String dataFileName = "";
        String connURL = "";
        String userName = "";
        String password = "";
        FileInputStream fis = new FileInputStream(args[0]);
        BufferedReader bReader = new BufferedReader(new InputStreamReader(fis));
        String inputLine = "";
        // For an empty file ready() is false, so the loop is skipped and the defaults above stand.
        if (bReader.ready()) {
            while ((inputLine = bReader.readLine()) != null) {
                // skip comment lines
                if (inputLine.trim().equals("") || inputLine.startsWith("%")) {
                    continue;
                }
                StringTokenizer strtok = new StringTokenizer(inputLine);
                // Every non-comment line overwrites target, so the last such line decides the data
                // source.
                target = strtok.nextToken();
                if (target.equalsIgnoreCase("xml")) {
                    dataFileName = args[1] + ".xml";
                    continue;
                }
                // A non-xml line must hold four tokens, e.g. db jdbc-url user password; with
                // fewer, nextToken throws NoSuchElementException.
                connURL = strtok.nextToken();
                userName = strtok.nextToken();
                password = strtok.nextToken();
            }
        }
        // close data control file
        bReader.close();

        // import historical data
        MPERegressionHandler myHandler = null;

        if (target.equalsIgnoreCase("xml")) {			// data on xml files
            myHandler = new TPERegressionHandlerImpl(dataFileName);
            // An XML load that reports an error stops the program before any statement is read.
            if (((TPERegressionHandlerImpl)myHandler).isError()) {
                System.out.println("Error msg = " + ((TPERegressionHandlerImpl)myHandler).getErrMsg());
                return;
            }
        }
        else {			// data on db
            boolean sqlErr = false;

            try{
                myHandler = new MPEDbDataImport(connURL, userName, password, args[1]);

                // The error is only reported here; the import is still attempted.
                if (((MPEDbDataImport)myHandler).isError()) {
                    System.err.println("Internal Error = " + ((MPEDbDataImport)myHandler).getErrMsg());
                }

                ((MPEDbDataImport)myHandler).importHistoricalData();
            }
            catch (SQLException sqlex) {
                // A failed import is rolled back, and the flag turns it into an MPESQLException
                // once the connection has been closed below.
                sqlErr = true;
                sqlex.printStackTrace();
                try {
                    ((MPEDbDataImport)myHandler).rollback();
                }
                catch (SQLException sqlex1) {
                    sqlex1.printStackTrace();
                }
            }
            finally {
                // The connection is closed on every path; a close failure also sets the flag, and
                // the inner finally throws only after both the import and the close have been
                // attempted.
                try {
                    ((MPEDbDataImport)myHandler).close();
                }
                catch (SQLException sqlex2) {
                    sqlErr = true;
                    sqlex2.printStackTrace();
                }
                finally {
                    if (sqlErr)
                        throw new MPESQLException("data import failed due to SQLException.");
                }
            }
        }

        // Runs after loading on either branch and before the model parameter is read and any node
        // is built.
        myHandler.initializeForEvaluation();

        FileInputStream fin = new FileInputStream(args[2]);
        BufferedReader bin = new BufferedReader(new InputStreamReader(fin));
        TPEStringUtility stringUtility = new TPEStringUtility();
        String lastErrorMessage = new String();
        String value = new String();
        String description = new String();
        int lineNumber = 1;
        int count = 0;
        // Read once, and the same value is passed to every evaluate call below.
        double model_param = myHandler.getModelParameterForCurrentItem();

        if (bin.ready()) {
            while ((value = bin.readLine()) != null) {
                // skip comment lines
                if (value.trim().equals("") || value.startsWith("%")) {
                    lineNumber++;
                    continue;
                }
                // A declaration such as <nv sales>; is parsed by the shared utility and prints
                // nothing; its trimmed text must start with < and end with >;.
                if (value.trim().startsWith("<") && value.trim().endsWith(">;")) {
                    value = stringUtility.parse(value);
                    continue;
                }

                lineNumber++;
                StringTokenizer strtok = new StringTokenizer(value);
                // The first token is the statement's name and the remaining tokens are rejoined
                // with single spaces, e.g. AVec sales * A + 1 gives description AVec and value "
                // sales * A + 1" with a leading space; a line holding only a name leaves value
                // empty.
                description = strtok.nextToken();
                value = new String();

                while(strtok.hasMoreTokens()) {
                    value += " " + strtok.nextToken();
                }
                System.out.println("value = " + value);
		value = stringUtility.parse(value);

                // A statement that fails validation stops the whole run, with the parsed text as
                // the message.
                if(!stringUtility.validate(value)) {
                    lastErrorMessage = value;
                    throw new MPEFileFormatException(lastErrorMessage);
                }

		try {
                    // The node is built from the parsed text, the loaded handler and the shared
                    // utility, and initializeVariables runs before pVariable and nodeType are read
                    // below.
                    TPEDescriptionNode aNode = new TPEDescriptionNode(value, myHandler, stringUtility);
                    aNode.initializeVariables();

                    // dispatch on the node's result type
                    if (aNode.nodeType == 2) {
                        MPENumericScalar pNS = TPETransformation.convertRawToNumericScalar(aNode.pVariable);
                        double temp = pNS.evaluate(model_param);
                        System.out.println(description + " = " + temp);
                    }
                    else if (aNode.nodeType == 3) {
                        MPENumericVector pNV = TPETransformation.convertRawToNumericVector(aNode.pVariable);
                        double[] temp = pNV.evaluate(model_param);
                        // A vector prints as name = [ and then one tab-indented element per line
                        // with ] after the last one, e.g. {1.0, 2.0} prints a tab and 1.0, then a
                        // tab and 2.0]; an empty array prints only ].
                        System.out.println(description + " = " + "[");
                        for (int i = 0; i < (temp.length - 1); i++)
                            System.out.println("\t" + temp[i]);
                        System.out.println(temp.length == 0 ? "]" : "\t" + temp[temp.length - 1] + "]");
                    }
                    else if (aNode.nodeType == 4) {
                        MPEString pS = TPETransformation.convertRawToString(aNode.pVariable);
                        String temp = pS.evaluate(model_param);
                        System.out.println(description + " = " + temp);
                    }
                    else if (aNode.nodeType == 5) {
                        MPEStringVector pSV = TPETransformation.convertRawToStringVector(aNode.pVariable);
                        String[] temp = pSV.evaluate(model_param);
                        System.out.println(description + " = " + "[");
                        for (int i = 0; i < (temp.length - 1); i++)
                            System.out.println("\t" + temp[i]);
                        System.out.println(temp.length == 0 ? "]" : "\t" + temp[temp.length - 1] + "]");
                    }
                    else if (aNode.nodeType == 6) {
                        MPECategoricalString pCS = TPETransformation.convertRawToCategoricalString(aNode.pVariable);
                        String temp = pCS.evaluate(model_param);
                        System.out.println(description + " = " + temp);
                    }
                    else if (aNode.nodeType == 7) {
                        MPECategoricalStringVector pCSV = TPETransformation.convertRawToCategoricalStringVector(aNode.pVariable);
                        String[] temp = pCSV.evaluate(model_param);
                        System.out.println(description + " = " + "[");
                        for (int i = 0; i < (temp.length - 1); i++)
                            System.out.println("\t" + temp[i]);
                        System.out.println(temp.length == 0 ? "]" : "\t" + temp[temp.length - 1] + "]");
                    }
                    else if (aNode.nodeType == 8) {
                        MPEBooleanScalar pB = TPETransformation.convertRawToBooleanScalar(aNode.pVariable);
                        boolean temp = pB.evaluate(model_param);
                        System.out.println(description + " = " + temp);
                    }
                    else if (aNode.nodeType == 9) {
                        MPEBooleanVector pBV = TPETransformation.convertRawToBooleanVector(aNode.pVariable);
                        boolean[] temp = pBV.evaluate(model_param);
                        System.out.println(description + " = " + "[");
                        for (int i = 0; i < (temp.length - 1); i++)
                            System.out.println("\t" + temp[i]);
                        System.out.println(temp.length == 0 ? "]" : "\t" + temp[temp.length - 1] + "]");
                    }
                    else if (aNode.nodeType == 11) {
                        MPEDate pD = TPETransformation.convertRawToDate(aNode.pVariable);
                        Date temp = pD.evaluate(model_param);
                        System.out.println(description + " = " + temp);
                    }
                    else if (aNode.nodeType == 12) {
                        MPEDateVector pDV = TPETransformation.convertRawToDateVector(aNode.pVariable);
                        Date[] temp = pDV.evaluate(model_param);
                        System.out.println(description + " = " + "[");
                        for (int i = 0; i < (temp.length - 1); i++)
                            System.out.println("\t" + temp[i]);
                        System.out.println(temp.length == 0 ? "]" : "\t" + temp[temp.length - 1] + "]");
                    }
				}
                catch (TPEUnknownFunctionException exc) {
                    // Each known exception type becomes a readable message, and every one of them
                    // ends the run as an MPEFileFormatException.
                    lastErrorMessage = "GLINT Error: Unknown Function Name " + exc.getFunctionName();
                    throw new MPEFileFormatException(lastErrorMessage);
                }
                catch (TPEUnknownRawVariableException exc) {
                    lastErrorMessage = "GLINT Error: Unknown Raw Variable " + exc.getRawVariableName();
                    throw new MPEFileFormatException(lastErrorMessage);
                }
                catch (TPEInvalidArgumentException exc) {
                    lastErrorMessage = "GLINT Error: Invalid Argument " + exc.getArgumentName()  + " of type " + exc.getArgumentType()
                                       + " in function " + exc.getFunctionName() + ", "
                                       + exc.getRequiredType() + " required.";
                    throw new MPEFileFormatException(lastErrorMessage);
				}
                catch (Exception exc) {
                    // Any other exception thrown while building, converting or evaluating a node
                    // is wrapped with its toString() text.
                    lastErrorMessage = "GLINT Error: " + exc.toString();
                    throw new MPEFileFormatException(lastErrorMessage);
                }
			}
		}
		// Reached only when every statement in the input file succeeded.
		bin.close();
	}
}
