/*
 * Exports the raw variables held by an MPERegressionHandler, together with each item's model
 * parameter, either to an XML file or to three database tables, chosen by a DataSrc_<dataId>.src
 * file. A public entry point gathers the variables, either all of them or those named in a list
 * file. exportRawVariableArray then reads the source file and hands the variables to exportToXML
 * or exportToDB. Both of those walk the handler's items with a do-while over moveToNextItem and
 * evaluate each variable against the item's model parameter. Evaluation failures and empty values
 * are replaced with defaults and logged through the shared evalErrorOut writer, which exists only
 * while an export runs. verifyExportEnv separately checks the source file and, for a database
 * target, that a connection can be opened.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEDate;
import com.midedor.pricingengine.glint.rawvariables.MPEDateVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the state of one exporter: where files live, the database connection and its prepared
 * statements, the connection details parsed from the source file, and the observation count of the
 * last run. Fields are not reset between exports, so connURL, userName and password keep the
 * values of an earlier source file until a non-xml line is read again.
 */
public class MPEDataExport
{
    /**
     * When true, every file the instance methods open (variable list, source file, error log, XML
     * output) is named _path + "/" + name; when false the bare name is resolved against the
     * working directory.
     */
    private boolean _usingPath = false;
    private MPERegressionHandler _handler;
    private String _path;

    /**
     * Error log writer, opened in exportRawVariableArray and closed before it returns. validateRV,
     * validateRVLength and both export routines write to it, so they may only run while an export
     * is in progress.
     */
    private OutputStreamWriter evalErrorOut;

    /**
     * Driver class that initDbConnect loads with Class.forName before DriverManager is asked for a
     * connection.
     */
    private String jdbcDriver = "oracle.jdbc.driver.OracleDriver";
    /**
     * Connection, metadata and insert statements are all created by initDbConnect and stay null
     * until a database export starts, which is why rollback and close test each one for null.
     */
    private Connection connection = null;
    private DatabaseMetaData dbmeta = null;
    private PreparedStatement rvStmt = null;
    private PreparedStatement catStmt = null;
    private PreparedStatement dataStmt = null;
    /**
     * The long* statements carry the same SQL as catStmt and dataStmt but are separate objects.
     * This lets a value over 4000 characters be inserted at once through a character stream
     * without disturbing the parameter sets already queued on the batched statement.
     */
    private PreparedStatement longCatStmt = null;
    private PreparedStatement longDataStmt = null;

    /**
     * Table names spliced into the insert and delete SQL; DATA_ID is the key column used in all
     * three.
     */
    private String tableRV = "MPE_RV_Defn";
    private String tableCat = "MPE_Category_Defn";
    private String tableDet = "MPE_RV_Detail";

    /**
     * Filled from the second, third and fourth whitespace-separated tokens of a non-xml line in
     * the source file.
     */
    private String connURL;
    private String userName;
    private String password;

    /**
     * Number of items handled by the latest export, counted from 1. It is also the observation
     * number in error messages and the OBS_INDEX column.
     */
    private int obsIndex = 0;
    private int rvNumPerItem = 0;

    /**
     * Trimmed in both constructors. It forms the source, list, error log and XML file names, and
     * it is the DATA_ID value inserted into and deleted from the tables.
     */
    private String dataId;
    /**
     * Set to dataId + ".xml" by exportRawVariableArray before exportToXML creates the file.
     */
    private String dataFileName;


    /**
     * Builds an exporter whose files are read and written in the working directory. dataId is
     * trimmed, so " abc " and "abc" give the same file names; a null dataId throws
     * NullPointerException at trim().
     */
    public MPEDataExport(MPERegressionHandler handler, String dataId)
    {
        _handler = handler;
        MPERawVariable.initialize();
        _usingPath = false;
        _path = new String("");
        this.dataId = dataId.trim();
    }

    /**
     * Like the two-argument constructor, but every file name is prefixed with path and a slash. An
     * empty path therefore yields names that begin with "/".
     */
    public MPEDataExport(MPERegressionHandler handler, String path, String dataId)
    {
        _handler = handler;
        MPERawVariable.initialize();
        _usingPath = true;
        _path = new String (path);
        this.dataId = dataId.trim();
    }

    /**
     * Returns true only when the source file for dataId can be read and holds exactly one line
     * that is neither blank nor starting with %. That line must be "xml", or "db" followed by at
     * least three tokens that open a connection which is then closed. Every exception, including a
     * missing file, a short line or a refused connection, becomes false.
     */
    public static boolean verifyExportEnv(Properties envList)
    {
        // A missing or empty dataId fails before any file is opened; path may be empty but must be
        // present in the properties.
        String dataId = envList.getProperty("dataId");
        if(dataId == null || dataId.equals("")) return false;

        String path = envList.getProperty("path");
        if(path == null) return false;

        FileInputStream fin = null;
        BufferedReader bin = null;

        String connURL = "";
        String userName = "";
        String password = "";

        String target = "";

        try
        {
            // An empty path reads the file from the working directory instead of building a name
            // that starts with "/".
            if (path.equals(""))
                fin = new FileInputStream("DataSrc_" + dataId + ".src");
            else
                fin = new FileInputStream(path + "/DataSrc_" + dataId + ".src");

            bin = new BufferedReader(new InputStreamReader(fin));

            String inputLine = "";
            int iValidLine = 0;

            // On an empty file ready() is false, so the loop is skipped, iValidLine stays 0 and
            // the check further down returns false.
            if (bin.ready())
            {
                while ((inputLine = bin.readLine()) != null) {
                    // A line is skipped when it is blank or when % is its very first character. A
                    // line with spaces before the % counts as a valid line, because startsWith is
                    // tested on the untrimmed text.
                    if ( !inputLine.trim().equals("") && !inputLine.startsWith("%") ){
                        iValidLine++;
                        StringTokenizer strtok = new StringTokenizer(inputLine);
                        // The first token picks the target: "xml" needs nothing more, "db" must be
                        // followed by URL, user and password, and any other token fails the whole
                        // check at once.
                        target = strtok.nextToken();
                        if (target.equalsIgnoreCase("xml")) continue;
                        else if (target.equalsIgnoreCase("db"))
                        {
                            connURL = strtok.nextToken();
                            userName = strtok.nextToken();
                            password = strtok.nextToken();
                        }
                        else return false;
                    }
                }
            }


            // The streams are closed here and again in finally; closing these streams a second
            // time has no effect.
            if(bin!=null) bin.close();
            if(fin!=null) fin.close();

            // Two valid lines, for example "xml" followed by a "db" line, give iValidLine 2 and
            // the file is rejected, even though either line alone would pass.
            if(iValidLine != 1) return false;

            if (target.equalsIgnoreCase("db"))
            {
                // For a database target the check goes as far as opening a real connection with
                // the parsed credentials and closing it again; no table is read or written.
                Class.forName("oracle.jdbc.driver.OracleDriver");
                Connection connection = DriverManager.getConnection(connURL, userName, password);
                connection.close();
            }
            return true;
        }
        catch (Exception e)
        {
            // NoSuchElementException from a db line with fewer than three further tokens ends up
            // here as well, as do driver-loading and connection failures.
            return false;
        }
        finally
        {
            try { if (bin != null) bin.close(); if (fin != null) fin.close(); } catch (IOException e) { }
        }
    }

    /**
     * Exports only the raw variables named in listFilename, one per line and in file order. Blank
     * lines and lines starting with % are skipped and names are trimmed. Names the handler does
     * not return are dropped without any log entry, and a name listed twice is exported twice.
     */
    public void exportSelectedRawVariables(String listFilename)
    throws IOException, ClassNotFoundException, MPESQLException {
        FileInputStream fin = null;
        BufferedReader bin = null;
        if (_usingPath)
            fin = new FileInputStream(_path + "/" + listFilename);
        else
            fin = new FileInputStream(listFilename);
        bin = new BufferedReader(new InputStreamReader(fin));

        String value = "";
        Vector rvList = new Vector();
        // An empty list file leaves rvList empty. The export then holds only the model_param
        // definition and one model_param value per item.
        if (bin.ready()) {
            while ((value = bin.readLine()) != null) {
                if ( !value.trim().equals("") && !value.startsWith("%") ){
                    if (_handler.getRawVariable(value.trim()) != null)
                        rvList.addElement( _handler.getRawVariable(value.trim()));
                }
            }
        }
        if(bin!=null) bin.close();
        if(fin!=null) fin.close();

        // Copies the untyped Vector into the MPERawVariable[] that exportRawVariableArray expects.
        MPERawVariable[] rawVariables = new MPERawVariable[rvList.size()];
        for(int i=0; i< rvList.size(); i++){
            rawVariables[i] = (MPERawVariable)rvList.elementAt(i);
        }
        // initializeForRegression runs after the names are resolved and before the export reads
        // the handler's current item. When called through exportHistoricalData it runs a second
        // time at this point.
        _handler.initializeForRegression();

        exportRawVariableArray(rawVariables);
    }

    /**
     * Exports the variables listed in RVList_<dataId>.rvl when that file can be opened, otherwise
     * every variable the handler returns.
     */
    public void exportHistoricalData()
    throws IOException, ClassNotFoundException, MPESQLException {
        _handler.initializeForRegression();
        // The full list is fetched in both cases but used only when the list file is absent.
        MPERawVariable[] rawVariables = _handler.getAllRawVariables();

        String defaultFilename = new String("RVList_" + dataId + ".rvl");
        FileInputStream fin = null;
        boolean fileOK = true;

        // Opening and closing the file is purely an existence test; any exception, such as a
        // missing or unreadable file, selects the full export.
        try{
            if (_usingPath) fin = new FileInputStream(_path + "/" + defaultFilename);
            else fin = new FileInputStream(defaultFilename);
            fin.close();
        }catch(Exception e) {
            fileOK = false;
        }

        if(fileOK) {
            exportSelectedRawVariables(defaultFilename);
        } else {
            exportRawVariableArray(rawVariables);
        }
    }

    /**
     * Opens a fresh error log, reads DataSrc_<dataId>.src to choose the target, and passes the
     * filtered variables to exportToXML or exportToDB. For the database path, each SQLException
     * raised by the export, the rollback and the close is gathered into one message and rethrown
     * as MPESQLException after cleanup.
     */
    private void exportRawVariableArray(MPERawVariable[] rawVariables)
    throws IOException, ClassNotFoundException, MPESQLException
    {
        // model_param is written by the export itself after the other variables, so the
        // handler's own model_param is left out here rather than written twice
        Vector rvList = new Vector();
        // Only an ID equal to "model_param" exactly is dropped; an ID that differs in case or
        // spacing is kept and exported like any other variable.
        for (int i=0; i<rawVariables.length; i++)
            if (!rawVariables[i].getID().equals("model_param")) rvList.addElement(rawVariables[i]);
        rawVariables = (MPERawVariable[])rvList.toArray(new MPERawVariable[0]);
        // Defaults to xml, so a source file that is empty or holds only blank and % lines sends
        // the export to XML.
        String target = "xml";
        dataFileName = dataId + ".xml";
        FileOutputStream evalError;
        // The error log is created first, truncating any log left by an earlier export with the
        // same dataId.
        if (_usingPath)
            evalError = new FileOutputStream(_path + "/evalError_" + dataId + ".out");
        else
            evalError = new FileOutputStream("evalError_" + dataId + ".out");

        evalErrorOut = new OutputStreamWriter(evalError);

        FileInputStream fin = null;
        try
        {
            if (_usingPath)
                fin = new FileInputStream(_path + "/DataSrc_" + dataId + ".src");
            else
                fin = new FileInputStream("DataSrc_" + dataId + ".src");
        }
        catch (IOException e)
        {
            // When the source file cannot be opened, the log writer is closed before the exception
            // propagates, leaving an empty log behind.
            evalErrorOut.close();
            throw e;
        }
        BufferedReader bin = new BufferedReader(new InputStreamReader(fin));

        String inputLine = "";

        if (bin.ready())
        {
            // Each valid line overwrites target, so the last one decides. With a "db url user pw"
            // line followed by "xml", the export goes to XML even though the connection fields
            // were filled.
            while ((inputLine = bin.readLine()) != null) {
                if ( !inputLine.trim().equals("") && !inputLine.startsWith("%") ){
                    StringTokenizer strtok = new StringTokenizer(inputLine);
                    target = strtok.nextToken();
                    if (target.equalsIgnoreCase("xml"))
                    {
                        dataFileName = dataId + ".xml";
                        continue;
                    }
                    else
                    {
                        // Any first token other than xml, not only db, is taken as a database line
                        // and must be followed by three more tokens.
                        connURL = strtok.nextToken();
                        userName = strtok.nextToken();
                        password = strtok.nextToken();
                    }
                }
            }
        }

        if(bin!=null) bin.close();
        if(fin!=null) fin.close();

        boolean sqlErr = false;
        String errMsg = "";

        if (target.equalsIgnoreCase("xml"))
        {
            try
            {
                // The log is closed in finally whether or not exportToXML throws, and its
                // exceptions propagate unchanged.
                exportToXML(rawVariables);
            }
            finally
            {
                if (evalErrorOut != null) evalErrorOut.close();
                if (evalError != null) evalError.close();
            }
        }
        else{
            try{
                // Only SQLException is caught. IOException or ClassNotFoundException from
                // exportToDB skip the rollback but still pass through the cleanup in finally.
                exportToDB(rawVariables);
            }catch(SQLException sqlex){
                sqlErr = true;
                sqlex.printStackTrace();
                errMsg += "\n" +sqlex.getMessage();
                try{
                    // Rolls back uncommitted work only; rows already committed, such as the
                    // definitions committed before the data loop, stay in the tables.
                    rollback();
                }catch(SQLException sqlex2){
                    sqlex2.printStackTrace();
                    errMsg += "\n" +sqlex2.getMessage();
                }
            }finally{
                if (evalErrorOut != null) evalErrorOut.close();
                if (evalError != null) evalError.close();
                try{
                    // close() releases the statements and then the connection, and its own failure
                    // is added to the same message.
                    close();
                }catch(SQLException sqlex2){
                    sqlErr = true;
                    sqlex2.printStackTrace();
                    errMsg += "\n" +sqlex2.getMessage();
                }finally{
                    // Thrown from a finally block, this exception takes the place of any exception
                    // still leaving the try. Its message lists each collected SQL error on its own
                    // line.
                    if(sqlErr) throw new MPESQLException("data export failed due to SQLException: " + errMsg);
                }
            }
        }

    }

    /**
     * Returns the item count of the most recent export, or 0 before any export has run. After a
     * failed export it is the number of items reached.
     */
    public int getNumberOfObservations()
    {
        return obsIndex;
    }


    /**
     * Writes dataFileName with an RVDefn section, one element per raw variable, and a Data
     * section, one Item per handler item. Tags follow the raw variable type code: 0 ns, 1 nv, 2 b,
     * 3 bv, 4 s, 5 sv, 6 cs, 7 csv, 8 d, 9 dv. Names and numeric values are placed into
     * attributes as they are, while descriptions and string values are escaped for XML.
     */
    private void exportToXML(MPERawVariable[] rawVariables)
    throws IOException{
        // The output file is created or truncated and then wrapped in a UTF-8 writer, matching the
        // encoding declared on the first line. The finally block closes both even when an item
        // fails.
        FileOutputStream dataFile = null;
        if (_usingPath)
            dataFile = new FileOutputStream(_path + "/" + dataFileName);
        else
            dataFile = new FileOutputStream(dataFileName);

        OutputStreamWriter _rvDataOut = new OutputStreamWriter(dataFile,"UTF8");
        try {

        // Nesting levels 0 to 4 become 0 to 12 leading spaces through emit.
        emit(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n", _rvDataOut);
	emit(0, "<!DOCTYPE ExtData SYSTEM \"ExtData.dtd\">\n", _rvDataOut);
        emit(0, "<ExtData xmlns=\"http://www.midedor.com/tpe/ExtData\">\n", _rvDataOut);

        emit(1, "<RVDefn xmlns=\"http://www.midedor.com/tpe/RVDefn\">\n", _rvDataOut);

        for (int i=0; i<rawVariables.length; i++)
        {
            int rvType = rawVariables[i].getRawVariableType();
            String rvName = rawVariables[i].getID();
            String depString = (rawVariables[i].isDependent() ? "true" : "false");
            int length = 0;
            switch (rvType)
            {
                case 0:
                    emit(2, "<ns name=\"" + rvName + "\" desc=\"" + escapeXml(rawVariables[i].getDescription()) + "\" dependent=\"" + depString + "\"/>\n", _rvDataOut);
                    break;
                case 1:
                    length = ((MPENumericVector)rawVariables[i]).getLength();
                    // A vector reporting length 0 is declared with length 1. This matches the
                    // single default element that the Data section writes for an empty or failed
                    // vector of that kind.
                    if (length == 0) length = 1;
                    emit(2, "<nv name=\"" + rvName + "\" desc=\"" + escapeXml(rawVariables[i].getDescription()) + "\" dependent=\"" + depString + "\" length=\"" + length + "\"/>\n", _rvDataOut);
                    break;
                case 2:
                    emit(2, "<b name=\"" + rvName + "\" desc=\"" + escapeXml(rawVariables[i].getDescription()) + "\" dependent=\"" + depString + "\"/>\n", _rvDataOut);
                    break;
                case 3:
                    length = ((MPEBooleanVector)rawVariables[i]).getLength();
                    if (length == 0) length = 1;
                    emit(2, "<bv name=\"" + rvName + "\" desc=\"" + escapeXml(rawVariables[i].getDescription()) + "\" dependent=\"" + depString + "\" length=\"" + length + "\"/>\n", _rvDataOut);
                    break;
                case 4:
                    emit(2, "<s name=\"" + rvName + "\" desc=\"" + escapeXml(rawVariables[i].getDescription()) + "\" dependent=\"" + depString + "\"/>\n", _rvDataOut);
                    break;
                case 5:
                    length = ((MPEStringVector)rawVariables[i]).getLength();
                    if (length == 0) length = 1;
                    emit(2, "<sv name=\"" + rvName + "\" desc=\"" + escapeXml(rawVariables[i].getDescription()) + "\" dependent=\"" + depString + "\" length=\"" + length + "\"/>\n", _rvDataOut);
                    break;
                case 6:
                {
                    // Categorical variables list their categories as child elements. An empty
                    // category array becomes one "null" category, and null or empty categories
                    // become "null"; each replacement is logged with observation 1.
                    emit(2, "<cs name=\"" + rvName + "\" desc=\"" + escapeXml(rawVariables[i].getDescription()) + "\" dependent=\"" + depString + "\" >\n", _rvDataOut);
                    String[] cats = ((MPECategoricalString)rawVariables[i]).getCategories();
                    cats = validateRVLength(cats, "CS category", 1, rvName);
                    for (int j=0; j<cats.length; j++)
                    {
                        cats[j] = validateRV(cats[j], "CS category", 1, rvName);
                        emit(3, "<category value=\"" + escapeXml(cats[j]) + "\" />\n", _rvDataOut);
                    }
                    emit(2, "</cs>\n", _rvDataOut);
                    break;
                }
                case 7:
                {
                    length = ((MPECategoricalStringVector)rawVariables[i]).getLength();
                    if (length == 0) length = 1;
                    emit(2, "<csv name=\"" + rvName + "\" desc=\"" + escapeXml(rawVariables[i].getDescription()) + "\" dependent=\"" + depString + "\" length=\"" + length + "\" >\n", _rvDataOut);
                    String[] cvats = ((MPECategoricalStringVector)rawVariables[i]).getCategories();
                    cvats = validateRVLength(cvats, "CSV category", 1, rvName);
                    for (int j=0; j<cvats.length; j++)
                    {
                        cvats[j] = validateRV(cvats[j], "CSV category", 1, rvName);
                        emit(3, "<category value=\"" + escapeXml(cvats[j]) + "\" />\n", _rvDataOut);
                    }
                    emit(2, "</csv>\n", _rvDataOut);
                    break;
                }
                case 8:
                    emit(2, "<d name=\"" + rvName + "\" desc=\"" + escapeXml(rawVariables[i].getDescription()) + "\" dependent=\"" + depString + "\"/>\n", _rvDataOut);
                    break;
                case 9:
                    length = ((MPEDateVector)rawVariables[i]).getLength();
                    if (length == 0) length = 1;
                    emit(2, "<dv name=\"" + rvName + "\" desc=\"" + escapeXml(rawVariables[i].getDescription()) + "\" dependent=\"" + depString + "\" length=\"" + length + "\"/>\n", _rvDataOut);
                    break;
            }
        }

        // model_param is always declared last, as a dependent numeric scalar, after the filtered
        // variables.
        emit(2, "<ns name=\"model_param\" desc=\"model parameter\" dependent=\"true\" />\n", _rvDataOut);
        emit(1, "</RVDefn>\n", _rvDataOut);
    
    
        emit(1, "<Data xmlns=\"http://www.midedor.com/tpe/Data\">\n", _rvDataOut);

        // obsIndex restarts at 0 and is incremented before each item, so the first Item is
        // observation 1. The do-while writes the current item before calling moveToNextItem, so at
        // least one Item is written, starting from whatever item the handler holds when this loop
        // begins.
        obsIndex = 0;
        do
        {
            obsIndex++;
            // The parameter is read once per item, passed to every evaluate call for that item,
            // and written as the Item's last nsData.
            double param = _handler.getModelParameterForCurrentItem();
            emit(2, "<Item>\n", _rvDataOut);
            for (int i=0; i<rawVariables.length; i++)
            {
                String rvName = rawVariables[i].getID();
                int rvType = rawVariables[i].getRawVariableType();

                switch (rvType)
                {
                    case 0:
                    {
                        // dValue stays 0 when evaluate throws, so the value logged and written as
                        // the default is 0.0.
                        double dValue = 0;
                        try
                        {
                            dValue = ((MPENumericScalar)rawVariables[i]).evaluate(param);
                        }catch(MPEEvaluationException meex)
                        {//default value
                            evalErrorOut.write("NS Evaluation exception: "+" raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + dValue + "\n");
                            evalErrorOut.flush();
                        }
                        emit(3, "<nsData name=\"" + rvName + "\" value=\"" + dValue + "\"/>\n", _rvDataOut);
                        break;
                    }
                    case 1:
                    {
                        double[] dValues;
                        try
                        {
                            // An evaluated array of length 0 becomes a single 0.0 through
                            // validateRVLength. On a failure a zero-filled array of the declared
                            // length, at least 1, is written instead; a declared length of 4 gives
                            // four 0.0 values.
                            dValues = ((MPENumericVector)rawVariables[i]).evaluate(param);
                            dValues = validateRVLength(dValues, "NV", obsIndex, rvName);
                        }catch(MPEEvaluationException meex)
                        {//default value
                            int length = ((MPENumericVector)rawVariables[i]).getLength();
                            if(length==0) length=1;
                            dValues = new double[length];
                            evalErrorOut.write("NV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + dValues[0] + "\n");
                            evalErrorOut.flush();
                        }
                        emit(3, "<nvData name=\"" + rvName + "\">\n", _rvDataOut);
                        for (int j=0; j<dValues.length; j++)
                        {
                            emit(4, "<dataValue value=\"" + dValues[j] + "\" />\n", _rvDataOut);
                        }
                        emit(3, "</nvData>\n", _rvDataOut);
                        break;
                    }
                    case 2:
                    {
                        // false is written when the boolean scalar cannot be evaluated.
                        boolean bValue = false;
                        try
                        {
                            bValue = ((MPEBooleanScalar)rawVariables[i]).evaluate(param);
                        }catch(MPEEvaluationException meex)
                        {//default value
                            evalErrorOut.write("B Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + bValue + "\n");
                            evalErrorOut.flush();
                        }
                        emit(3, "<bData name=\"" + rvName + "\" value=\"" + bValue + "\"/>\n", _rvDataOut);
                        break;
                    }
                    case 3:
                    {
                        boolean[] bValues;
                        try
                        {
                            bValues = ((MPEBooleanVector)rawVariables[i]).evaluate(param);
                            bValues = validateRVLength(bValues, "BV", obsIndex, rvName);
                        }catch(MPEEvaluationException meex)
                        {//default value
                            int length = ((MPEBooleanVector)rawVariables[i]).getLength();
                            if(length==0) length=1;
                            // A new boolean array is all false, so the fallback writes false for
                            // each declared element.
                            bValues = new boolean[length];
                            evalErrorOut.write("BV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + bValues[0] + "\n");
                            evalErrorOut.flush();
                        }
                        emit(3, "<bvData name=\"" + rvName + "\">\n", _rvDataOut);
                        for (int j=0; j<bValues.length; j++)
                        {
                            emit(4, "<dataValue value=\"" + bValues[j] + "\" />\n", _rvDataOut);
                        }
                        emit(3, "</bvData>\n", _rvDataOut);
                        break;
                    }
                    case 4:
                    {
                        // The four-character text "null" is the default for string values that
                        // fail to evaluate or come back null or empty.
                        String sValue = "null";
                        try
                        {
                            sValue = ((MPEString)rawVariables[i]).evaluate(param);
                            // validateRV sits inside the try, so it only ever sees values that
                            // evaluated without an exception.
                            sValue = validateRV(sValue, "S", obsIndex, rvName);
                        }catch(MPEEvaluationException meex)
                        {//default value
                            evalErrorOut.write("S Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + sValue + "\n");
                            evalErrorOut.flush();
                        } 
                        emit(3, "<sData name=\"" + rvName + "\" value=\"" + escapeXml(sValue) + "\"/>\n", _rvDataOut);
                        break;
                    }
                    case 5:
                    {
                        String[] sValues;
                        try
                        {
                            sValues = ((MPEStringVector)rawVariables[i]).evaluate(param);
                            sValues = validateRVLength(sValues, "SV", obsIndex, rvName);
                        }catch(MPEEvaluationException meex)
                        {//default value
                            int length = ((MPEStringVector)rawVariables[i]).getLength();
                            if(length==0) length=1;
                            // The fallback fills every slot with "null"; the per-element
                            // validateRV below leaves those entries as they are.
                            sValues = new String[length];
                            for(int k=0; k<length; k++) sValues[k] = "null";
                            evalErrorOut.write("SV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + sValues[0] + "\n");
                            evalErrorOut.flush();
                        } 
                        emit(3, "<svData name=\"" + rvName + "\">\n", _rvDataOut);
                        for (int j=0; j<sValues.length; j++)
                        {
                            // Each element is checked again here, so a null or empty entry inside
                            // a successfully evaluated array is written as "null" and logged.
                            sValues[j] = validateRV(sValues[j], "SV", obsIndex, rvName);
                            emit(4, "<dataValue value=\"" + escapeXml(sValues[j]) + "\" />\n", _rvDataOut);
                        }
                        emit(3, "</svData>\n", _rvDataOut);
                        break;
                    }
                    case 6:
                    {
                        String csValue = "null";
                        try
                        {
                            csValue = ((MPECategoricalString)rawVariables[i]).evaluate(param);
                            csValue = validateRV(csValue, "CS", obsIndex, rvName);
                        }catch(MPEEvaluationException meex)
                        {//default value
                            evalErrorOut.write("CS Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + csValue + "\n");
                            evalErrorOut.flush();
                        } 
                        emit(3, "<csData name=\"" + rvName + "\" value=\"" + escapeXml(csValue) + "\"/>\n", _rvDataOut);
                        break;
                    }
                    case 7:
                    {
                        String[] csvValues;
                        try
                        {
                            csvValues = ((MPECategoricalStringVector)rawVariables[i]).evaluate(param);
                            csvValues = validateRVLength(csvValues, "CSV", obsIndex, rvName);
                        }catch(MPEEvaluationException meex)
                        {//default value
                            int length = ((MPECategoricalStringVector)rawVariables[i]).getLength();
                            if(length==0) length=1;
                            csvValues = new String[length];
                            for(int k=0; k<length; k++) csvValues[k] = "null";
                            evalErrorOut.write("CSV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + csvValues[0] + "\n");
                            evalErrorOut.flush();
                        } 
                        emit(3, "<csvData name=\"" + rvName + "\">\n", _rvDataOut);
                        for (int j=0; j < csvValues.length; j++)
                        {
                            csvValues[j] = validateRV(csvValues[j], "CSV", obsIndex, rvName);
                            emit(4, "<dataValue value=\"" + escapeXml(csvValues[j]) + "\" />\n", _rvDataOut);
                        }
                        emit(3, "</csvData>\n", _rvDataOut);
                        break;
                    }
                    case 8:
                        try
                        {
                            // After the null test the date is evaluated a second time to build the
                            // value. java.sql.Date prints in yyyy-mm-dd form.
                            Date tmpValue = ((MPEDate)rawVariables[i]).evaluate(param);
                            if(tmpValue!=null){
                                Date dateValue = new Date(((MPEDate)rawVariables[i]).evaluate(param).getTime());
                                java.sql.Date sqlDate = new java.sql.Date(dateValue.getTime());
                                emit(3, "<dData name=\"" + rvName + "\" value=\"" + sqlDate + "\"/>\n", _rvDataOut);
                            }else{
                              // A null date is written as the zero placeholder, the same text used
                              // when evaluation throws, but it is logged as a bad value rather
                              // than an evaluation exception.
                              String sDate = "0000-00-00";
                              emit(3, "<dData name=\"" + rvName + "\" value=\"" + sDate + "\"/>\n", _rvDataOut);
                              evalErrorOut.write("Bad D value:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + sDate + "\n");
                              evalErrorOut.flush();
                            }
                        }catch(MPEEvaluationException meex)
                        {//default value
                            String sDate = "0000-00-00";
                            emit(3, "<dData name=\"" + rvName + "\" value=\"" + sDate + "\"/>\n", _rvDataOut);
                            evalErrorOut.write("D Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + sDate + "\n");
                            evalErrorOut.flush();
                        } 
                        break;
                    case 9:
                        // The opening dvData tag comes before the try, so the fallback dataValue
                        // elements for a failed evaluation still land inside it. The exception can
                        // only come from evaluate, before any element has been written.
                        emit(3, "<dvData name=\"" + rvName + "\">\n", _rvDataOut);
                        try
                        {
                            Date[] dateValues = ((MPEDateVector)rawVariables[i]).evaluate(param);
                            dateValues = validateRVLength(dateValues, "DV", obsIndex, rvName);
                            for (int j=0; j < dateValues.length; j++)
                            {
                                if(dateValues[j]!=null){
                                    java.sql.Date sqlDatev = new java.sql.Date(dateValues[j].getTime());
                                    emit(4, "<dataValue value=\"" + sqlDatev + "\" />\n", _rvDataOut);
                                }else{
                                  String sDate = "0000-00-00";
                                  emit(4, "<dataValue value=\"" + sDate + "\" />\n", _rvDataOut);
                                  evalErrorOut.write("Bad DV value:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + sDate + "\n");
                                  evalErrorOut.flush();
                                }
                            }
                        }catch(MPEEvaluationException meex)
                        {//default value
                            // The fallback writes one zero placeholder per declared element, at
                            // least one.
                            int length = ((MPEDateVector)rawVariables[i]).getLength();
                            if(length==0) length=1;
                            for (int k=0; k<length; k++) emit(4, "<dataValue value=\"0000-00-00\" />\n", _rvDataOut);
                            evalErrorOut.write("DV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + "0000-00-00" + "\n");
                            evalErrorOut.flush();
                        } 
                        emit(3, "</dvData>\n", _rvDataOut);
                        break;
                }
            }
            // Each Item ends with the model parameter that was used to evaluate all of its
            // variables.
            emit(3, "<nsData name=\"" + "model_param" + "\" value=\"" + param + "\" />\n", _rvDataOut);
            emit(2, "</Item>\n", _rvDataOut);
        }while(_handler.moveToNextItem());

        emit(1, "</Data>\n", _rvDataOut);
        emit(0, "</ExtData>", _rvDataOut);
        }
        finally
        {
            // Closing the writer flushes it and closes the file stream beneath it, so the
            // following dataFile.close() has nothing left to do.
            _rvDataOut.close();
            dataFile.close();
        }

    }

    /**
     * Writes s after level*3 spaces; level 2 gives six spaces. The flush after every call passes
     * output written before a failure on to the file stream.
     */
    private void emit(int level, String s, OutputStreamWriter out)
    throws IOException {
        for (int i = 0; i < level * 3; i++) {
            out.write(" ");
        }
        out.write(s);
        out.flush();
    }

    /**
     * Replaces the characters that cannot appear as they are inside a quoted XML attribute value.
     */
    private static String escapeXml(String s)
    {
        // & is replaced first so that the ampersands inside the entities added later are not
        // escaped again; a<"b" becomes a&lt;&quot;b&quot;. Apostrophes are left as they are,
        // because every attribute here is delimited by double quotes. A null input is returned as
        // null.
        if (s == null) return s;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Has an effect only after initDbConnect has set connection.
     */
    public void rollback()
    throws SQLException{
        if(connection!=null)
            connection.rollback();
    }

    /**
     * Closes the statements and then the connection. Statements that exportToDB already closed are
     * closed again, which JDBC treats as having no effect; the fields are not cleared afterwards.
     */
    public void close()
    throws SQLException{

        if(rvStmt!=null) rvStmt.close();
        if(longCatStmt!=null) longCatStmt.close();
        if(catStmt!=null) catStmt.close();
        if(longDataStmt!=null) longDataStmt.close();
        if(dataStmt!=null) dataStmt.close();
        if(connection!=null) connection.close();
    }

    /**
     * Works in two phases. First it deletes the old rows for dataId and inserts one definition row
     * per variable plus model_param, with a category row for each categorical variable, then
     * commits. Then it inserts one detail row per variable per item plus a model_param row per
     * item, and commits again. Inserts are batched only when the database reports batch support.
     */
    private void exportToDB(MPERawVariable[] rawVariables)
    throws IOException, SQLException, ClassNotFoundException{
        initDbConnect();
        // Auto-commit is still on while the deletes run, since a new JDBC connection starts in
        // that mode, so they are not part of the transaction that rollback can undo.
        cleanDbTables();

        // Without transaction support auto-commit stays on, and each insert takes effect as soon
        // as it runs.
        if (dbmeta.supportsTransactions()) connection.setAutoCommit(false);

        // Parameters follow the column order of the insert: DATA_ID, RV_NAME, RV_TYPE_ID,
        // DESCRIPTION, DEPENDENT, LENGTH.
        for (int i=0; i<rawVariables.length; i++){
            rvStmt.setString(1,dataId);
            String rvName = rawVariables[i].getID();
            rvStmt.setString(2,rvName);
            int rvType = rawVariables[i].getRawVariableType();
            rvStmt.setInt(3,rvType);
            String rvDesc = rawVariables[i].getDescription();
            rvStmt.setString(4,rvDesc);
            String depString = (rawVariables[i].isDependent() ? "true" : "false");
            rvStmt.setString(5,depString);
            // LENGTH stays 0 for the scalar types and is at least 1 for the vector types 1, 3, 5,
            // 7 and 9; a vector reporting length 0 is stored as 1.
            int rvLen = 0;
            switch (rvType)
            {
                case 1: rvLen = ((MPENumericVector)rawVariables[i]).getLength();
                        if(rvLen==0) rvLen=1;
                        break;
                case 3: rvLen = ((MPEBooleanVector)rawVariables[i]).getLength();
                        if(rvLen==0) rvLen=1;
                        break;
                case 5: rvLen = ((MPEStringVector)rawVariables[i]).getLength();
                        if(rvLen==0) rvLen=1;
                        break;
                case 7: rvLen = ((MPECategoricalStringVector)rawVariables[i]).getLength();
                        if(rvLen==0) rvLen=1;
                        break;
                case 9: rvLen = ((MPEDateVector)rawVariables[i]).getLength();
                        if(rvLen==0) rvLen=1;
                        break;
                default: break;
            }
            rvStmt.setInt(6,rvLen);
            if (dbmeta.supportsBatchUpdates()) rvStmt.addBatch();
            else rvStmt.executeUpdate();

// category values
            if (rvType == 6 || rvType == 7){
                String[] catValues = null;
                if (rvType == 6){
                    catValues = ((MPECategoricalString)rawVariables[i]).getCategories();
                    catValues = validateRVLength(catValues, "CS category", 1, rvName);
                }else{
                    catValues = ((MPECategoricalStringVector)(rawVariables[i])).getCategories();
                    catValues = validateRVLength(catValues, "CSV category", 1, rvName);
                }

                // validateRVLength has already guaranteed at least one element, so
                // catValues.length-1 is a valid index even for an empty category list.
                String catVal = "";
                for (int j=0; j<catValues.length-1; j++)
                {
                    if (rvType == 6){
                        catValues[j] = validateRV(catValues[j], "CS category", 1, rvName);
                    }else{
                        catValues[j] = validateRV(catValues[j], "CSV category", 1, rvName);
                    }
                    catVal += catValues[j] + ",";
                }
                
                catValues[catValues.length-1] = validateRV(catValues[catValues.length-1], rvType == 6 ? "CS category" : "CSV category", 1, rvName);
                catVal += catValues[catValues.length-1];
               
                // A joined value longer than 4000 characters goes through longCatStmt as a
                // character stream, executed at once with auto-commit on for that one insert. A
                // value of 4000 characters or fewer is queued on catStmt, or executed directly
                // when batching is unsupported.
                if (catVal.length() > 4000){
                    connection.setAutoCommit(true);
                    longCatStmt.setString(1,dataId);
                    longCatStmt.setString(2,rvName);
                    StringReader inReader = new StringReader(catVal);
                    longCatStmt.setCharacterStream(3,inReader, catVal.length());
                    longCatStmt.executeUpdate();
                    connection.setAutoCommit(false);
                }else{
                    catStmt.setString(1,dataId);
                    catStmt.setString(2,rvName);
                    catStmt.setString(3,catVal);
                    if (dbmeta.supportsBatchUpdates()) catStmt.addBatch();
                    else catStmt.executeUpdate();
                }

            }
        }

        // model_param is recorded as a dependent numeric scalar, type 0, with length 0.
        rvStmt.setString(1,dataId);
        rvStmt.setString(2,"model_param");
        rvStmt.setInt(3,0);
        rvStmt.setString(4,"model parameter");
        rvStmt.setString(5,"true");
        rvStmt.setInt(6,0);
        
        if (dbmeta.supportsBatchUpdates()) rvStmt.addBatch();
        else rvStmt.executeUpdate();
             
        // The queued definition and category inserts run only now, after every variable has been
        // processed, and are committed together.
        if (dbmeta.supportsBatchUpdates()){
            rvStmt.executeBatch();
            catStmt.executeBatch();
        }
        connection.commit();

        // The definition statements are closed here because only dataStmt and longDataStmt are
        // used from now on.
        if(rvStmt!=null) rvStmt.close();
        if(longCatStmt!=null) longCatStmt.close();
        if(catStmt!=null) catStmt.close();

        double param = 0.0;
        // obsIndex restarts at 0, so the first item is stored as OBS_INDEX 1; items are walked
        // with the same do-while as in the XML export.
        obsIndex = 0;
        do{
            obsIndex++;
            param = _handler.getModelParameterForCurrentItem();

// data
            for (int i=0; i<rawVariables.length; i++){
                String rvName = rawVariables[i].getID();
                int rvType = rawVariables[i].getRawVariableType();
                String rvValue = "";

                // Scalars are stored as text through string concatenation: a double 2.5 gives
                // "2.5", a boolean gives "true" or "false", and a date gives its yyyy-mm-dd form.
                // Failures store "0.0", "false", "null" or the zero placeholder.
                if (rvType == 0 || rvType == 2 || rvType == 4 || rvType == 6 || rvType == 8) {
                    switch (rvType)
                    {
                        case 0:
                            try
                            {
                                rvValue = ((MPENumericScalar)rawVariables[i]).evaluate(param)+"";
                            }catch(MPEEvaluationException meex)
                            {//default value
                                rvValue = "0.0";
                                evalErrorOut.write("NS Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + rvValue + "\n");
                                evalErrorOut.flush();
                            }
                            break;
                        case 2:
                            try
                            {
                                rvValue = ((MPEBooleanScalar)rawVariables[i]).evaluate(param)+"";
                            }catch(MPEEvaluationException meex)
                            {//default value
                                rvValue = "false";
                                evalErrorOut.write("B Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + rvValue + "\n");
                                evalErrorOut.flush();
                            }
                            break;
                        case 4:
                            try
                            {
                                rvValue = ((MPEString)rawVariables[i]).evaluate(param);
                                rvValue = validateRV(rvValue, "S", obsIndex, rvName);
                            }catch(MPEEvaluationException meex)
                            {//default value
                                rvValue = "null";
                                evalErrorOut.write("S Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + rvValue + "\n");
                                evalErrorOut.flush();
                            } 
                            break;
                        case 6:
                            try
                            {
                                rvValue = ((MPECategoricalString)rawVariables[i]).evaluate(param);
                                rvValue = validateRV(rvValue, "CS", obsIndex, rvName);
                            }catch(MPEEvaluationException meex)
                            {//default value
                                rvValue = "null";
                                evalErrorOut.write("CS Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + rvValue + "\n");
                                evalErrorOut.flush();
                            } 
                            break;
                        case 8:
                            try
                            {
                                Date tmpValue = ((MPEDate)rawVariables[i]).evaluate(param);
                                if(tmpValue!=null){
                                    Date dateValue = new Date(((MPEDate)rawVariables[i]).evaluate(param).getTime());
                                    java.sql.Date sqlDate = new java.sql.Date(dateValue.getTime());
                                    rvValue = sqlDate+"";
                                }else{
                                  rvValue = "0000-00-00";
                                  evalErrorOut.write("Bad D value:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + rvValue + "\n");
                                  evalErrorOut.flush();
                                }
                            }catch(MPEEvaluationException meex)
                            {//default value
                                rvValue = "0000-00-00";
                                evalErrorOut.write("D Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + rvValue + "\n");
                                evalErrorOut.flush();
                            } 
                            break;
                    }
                } else {
                    // Vector values are joined with commas and no trailing comma, so [1.5, 2.0]
                    // gives "1.5,2.0". validateRVLength or the fallback guarantees at least one
                    // element, which keeps the index length-1 valid.
                    switch (rvType)
                    {
                        case 1:
                            double[] dValues;
                            try
                            {
                                dValues = ((MPENumericVector)rawVariables[i]).evaluate(param);
                                dValues = validateRVLength(dValues, "NV", obsIndex, rvName);
                            }catch(MPEEvaluationException meex)
                            {//default value
                                int length = ((MPENumericVector)rawVariables[i]).getLength();
                                if(length==0) length=1;
                                dValues = new double[length];
                                evalErrorOut.write("NV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + dValues[0] + "\n");
                                evalErrorOut.flush();
                            }
                            for (int j=0; j<dValues.length-1; j++)
                            {
                                rvValue += dValues[j] + ",";
                            }
                            rvValue += dValues[dValues.length-1];
                            break;
                        case 3:
                            boolean[] bValues;
                            try
                            {
                                bValues = ((MPEBooleanVector)rawVariables[i]).evaluate(param);
                                bValues = validateRVLength(bValues, "BV", obsIndex, rvName);
                            }catch(MPEEvaluationException meex)
                            {//default value
                                int length = ((MPEBooleanVector)rawVariables[i]).getLength();
                                if(length==0) length=1;
                                bValues = new boolean[length];
                                evalErrorOut.write("BV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + bValues[0] + "\n");
                                evalErrorOut.flush();
                            }
                            for (int j=0; j<bValues.length-1; j++)
                            {
                                rvValue += bValues[j] + ",";
                            }
                            rvValue += bValues[bValues.length-1];
                            break;
                        case 5:
                            String[] sValues;
                            try
                            {
                                sValues = ((MPEStringVector)rawVariables[i]).evaluate(param);
                                sValues = validateRVLength(sValues, "SV", obsIndex, rvName);
                            }catch(MPEEvaluationException meex)
                            {//default value
                                int length = ((MPEStringVector)rawVariables[i]).getLength();
                                if(length==0) length=1;
                                sValues = new String[length];
                                for(int k=0; k<length; k++) sValues[k] = "null";
                                evalErrorOut.write("SV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + sValues[0] + "\n");
                                evalErrorOut.flush();
                            } 
                            // Every element, the last included, passes through validateRV, so a
                            // null or empty entry is stored as "null" and logged.
                            for (int j=0; j<sValues.length-1; j++)
                            {
                                sValues[j] = validateRV(sValues[j], "SV", obsIndex, rvName);
                                rvValue += sValues[j] + ",";
                            }
                            sValues[sValues.length-1] = validateRV(sValues[sValues.length-1], "SV", obsIndex, rvName);
                            rvValue += sValues[sValues.length-1];
                            break;
                        case 7:
                            String[] csvValues;
                            try
                            {
                                csvValues = ((MPECategoricalStringVector)rawVariables[i]).evaluate(param);
                                csvValues = validateRVLength(csvValues, "CSV", obsIndex, rvName);
                            }catch(MPEEvaluationException meex)
                            {//default value
                                int length = ((MPECategoricalStringVector)rawVariables[i]).getLength();
                                if(length==0) length=1;
                                csvValues = new String[length];
                                for(int k=0; k<length; k++) csvValues[k] = "null";
                                evalErrorOut.write("CSV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + csvValues[0] + "\n");
                                evalErrorOut.flush();
                            } 
                            for (int j=0; j<csvValues.length-1; j++) {
                                csvValues[j] = validateRV(csvValues[j], "CSV", obsIndex, rvName);
                                rvValue += csvValues[j] + ",";
                            }
                            csvValues[csvValues.length-1] = validateRV(csvValues[csvValues.length-1], "CSV", obsIndex, rvName);
                            rvValue += csvValues[csvValues.length-1];
                            break;
                        case 9:
                            try
                            {
                                Date[] dateValues = ((MPEDateVector)rawVariables[i]).evaluate(param);
                                dateValues = validateRVLength(dateValues, "DV", obsIndex, rvName);
                                String sDate = "";
                                // Dates are joined the same way, and a null entry inside the array
                                // is stored as the zero placeholder and logged as a bad value.
                                for (int j=0; j<dateValues.length-1; j++) {
                                    if(dateValues[j]!=null){
                                        java.sql.Date sqlDatev = new java.sql.Date(dateValues[j].getTime());
                                        sDate = new String(sqlDatev + "");
                                    }else{
                                      sDate = "0000-00-00";
                                      evalErrorOut.write("Bad DV value:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + sDate + "\n");
                                      evalErrorOut.flush();
                                    }
                                    rvValue += sDate + ",";
                                }
                                if(dateValues[dateValues.length-1]!=null){
                                    java.sql.Date sqlDatev = new java.sql.Date(dateValues[dateValues.length-1].getTime());
                                    sDate = new String(sqlDatev + "");
                                }else{
                                  sDate = "0000-00-00";
                                  evalErrorOut.write("Bad DV value:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + sDate + "\n");
                                  evalErrorOut.flush();
                                }
                                rvValue += sDate;
                            }catch(MPEEvaluationException meex)
                            {//default value
                                int length = ((MPEDateVector)rawVariables[i]).getLength();
                                if(length==0) length=1;
                                // The fallback joins one zero placeholder per declared element; a
                                // declared length of 3 gives three placeholders separated by two
                                // commas.
                                for (int k=0; k<length-1; k++) rvValue += "0000-00-00,";
                                rvValue += "0000-00-00";
                                evalErrorOut.write("DV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + "0000-00-00" + "\n");
                                evalErrorOut.flush();
                            } 
                            break;
                    }
                }

                // Uses the same 4000-character split as the categories: longer values go through
                // longDataStmt at once as a character stream, and the rest go to dataStmt.
                if (rvValue.length() > 4000){
                    connection.setAutoCommit(true);
                    longDataStmt.setString(1,dataId);
                    longDataStmt.setInt(2,obsIndex);
                    longDataStmt.setString(3,rvName);
                    StringReader inReader = new StringReader(rvValue);
                    longDataStmt.setCharacterStream(4,inReader, rvValue.length());
                    longDataStmt.executeUpdate();
                    connection.setAutoCommit(false);
                }else{
                    dataStmt.setString(1,dataId);
                    dataStmt.setInt(2,obsIndex);
                    dataStmt.setString(3,rvName);
                    dataStmt.setString(4,rvValue);
                    if (dbmeta.supportsBatchUpdates()) dataStmt.addBatch();
                    else dataStmt.executeUpdate();
                }
            }
            // After the variables, each item gets a model_param row that holds the parameter as
            // text.
            dataStmt.setString(1,dataId);
            dataStmt.setInt(2,obsIndex);
            dataStmt.setString(3,"model_param");
            String rvVal = param + "";
            dataStmt.setString(4,rvVal);
            if (dbmeta.supportsBatchUpdates()) dataStmt.addBatch();
            else dataStmt.executeUpdate();
        
        }while(_handler.moveToNextItem());


        // Detail rows queued on dataStmt run here, and the second commit makes them permanent. A
        // failure at this point leaves the definitions committed earlier in place.
        dataStmt.executeBatch();
        connection.commit();
        if(longDataStmt!=null) longDataStmt.close();
        if(dataStmt!=null) dataStmt.close();
    }

    /**
     * Loads the driver, opens the connection from the parsed URL and credentials, reads its
     * metadata, and prepares the five insert statements. It must run before exportToDB uses any of
     * these fields.
     */
    private void initDbConnect()
    throws ClassNotFoundException, SQLException
    {
        Class.forName(jdbcDriver);
        connection = DriverManager.getConnection(connURL,userName,password);
        dbmeta = connection.getMetaData();
        String query;

        query = "insert into "+tableRV+" (DATA_ID,RV_NAME,RV_TYPE_ID,DESCRIPTION,DEPENDENT,LENGTH) "
                    +"values ( ?, ?, ?, ?, ?, ? )";
        rvStmt = connection.prepareStatement(query);

        query = "insert into "+tableCat+" ( DATA_ID, RV_NAME, CAT_VALUE ) "
                    +"values ( ?, ?, ? )";
        catStmt = connection.prepareStatement(query);
        longCatStmt = connection.prepareStatement(query);

        query = "insert into "+tableDet+" ( DATA_ID, OBS_INDEX, RV_NAME, RV_VALUE ) "
                    +"values ( ?, ?, ?, ? )";
        dataStmt = connection.prepareStatement(query);
        longDataStmt = connection.prepareStatement(query);
    }

    /**
     * Deletes the definition, category and data rows for this dataId, so that a new export
     * replaces the old one.
     */
    private void cleanDbTables()
    throws IOException, SQLException, ClassNotFoundException
    {
        String sqlStr = "";
        String[] tables = {tableRV, tableCat, tableDet};

        for (int i=0; i<tables.length; i++)
        {
            // The table name comes from the fields and dataId is bound as a parameter. Each DELETE
            // runs and its statement is closed before the next table is handled.
            sqlStr = "DELETE FROM "+tables[i]+" WHERE DATA_ID=?";
            PreparedStatement stmt = connection.prepareStatement(sqlStr);
            stmt.setString(1, dataId);
            stmt.executeUpdate();

            stmt.close();
        }
    }

    /**
     * Replaces a null or empty string with the text "null" and logs it with the given label,
     * observation number and variable name. Any other value, including one made only of spaces, is
     * returned unchanged.
     */
    private String validateRV(String x, String desc, int obsIndex, String rvName)
    throws IOException
    {
        if(x==null || x.equals("")){
            x = "null";
            evalErrorOut.write("Bad "+desc+" value: "+" raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + x + "\n");
            evalErrorOut.flush();
        }
        return x;
    }

    /**
     * The validateRVLength overloads replace a zero-length array with one default element ("null",
     * 0.0, false, or a null date that callers write as 0000-00-00) and log it. The array itself
     * must not be null.
     */
    private String[] validateRVLength(String[] x, String desc, int obsIndex, String rvName)
    throws IOException
    {
        // A non-empty array is returned as the same object, so the caller keeps its original
        // elements.
        if(x.length==0){
            x = new String[1];
            x[0] = "null";
            evalErrorOut.write(desc + " length = 0: " + " raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + x[0]  + "\n");
            evalErrorOut.flush();
        }
        return x;
    }

    private double[] validateRVLength(double[] x, String desc, int obsIndex, String rvName)
    throws IOException
    {
        // An empty double array becomes a single 0.0 and the replacement is logged.
        if(x.length==0){
            x = new double[1];
            x[0] = 0.0;
            evalErrorOut.write(desc + " length = 0: " + " raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + x[0]  + "\n");
            evalErrorOut.flush();
        }
        return x;
    }

    private boolean[] validateRVLength(boolean[] x, String desc, int obsIndex, String rvName)
    throws IOException
    {
        // An empty boolean array becomes a single false and the replacement is logged.
        if(x.length==0){
            x = new boolean[1];
            x[0] = false;
            evalErrorOut.write(desc + " length = 0: " + " raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + x[0]  + "\n");
            evalErrorOut.flush();
        }
        return x;
    }

    private Date[] validateRVLength(Date[] x, String desc, int obsIndex, String rvName)
    throws IOException
    {
        if(x.length==0){
            // The single element is a null Date, which the date callers then write as the zero
            // placeholder and log a second time as a bad value.
            x = new Date[1];
            x[0] = null;
            evalErrorOut.write(desc + " length = 0: " + " raw variable name = " + rvName + " observation = " + obsIndex + " assigned default value = " + "0000-00-00" + "\n");
            evalErrorOut.flush();
        }
        return x;
    }

}
