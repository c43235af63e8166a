/*
 * Loads the raw-variable definitions and the per-observation values for one data set id from three
 * JDBC tables, then serves them through the raw-variable handler interface as a cursor over
 * observations. importHistoricalData must be called first: loadRVDefn builds an empty typed raw
 * variable for each definition and attaches category lists, then loadRVDetail groups detail rows
 * into observations and appends each complete group to those variables, and finally the connection
 * is closed. RVDefnDepository and RVDepository are the shared state, keyed by variable name;
 * moveToNextItem then moves one index shared by all variables and clears both tables after the
 * last observation. Bad category or detail rows are recorded in errFlag and errMsg and skipped
 * rather than thrown, while missing data sets raise MAEDbDataNotFoundException.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.glint.rawvariables.MAEArtBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEArtBooleanVector;
import com.midedor.mae.glint.rawvariables.MAEArtCategoricalString;
import com.midedor.mae.glint.rawvariables.MAEArtCategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEArtDate;
import com.midedor.mae.glint.rawvariables.MAEArtDateVector;
import com.midedor.mae.glint.rawvariables.MAEArtNumericScalar;
import com.midedor.mae.glint.rawvariables.MAEArtNumericVector;
import com.midedor.mae.glint.rawvariables.MAEArtString;
import com.midedor.mae.glint.rawvariables.MAEArtStringVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements the MAERawVariableHandler interface.
 * This class allows the user to retrieve historical data into Java from database tables using available Java DataBase
 * Connectivity (JDBC) . This implementation currently works with MAE_RV_Defn, MAE_Category_Defn, and
 * MAE_RV_Detail tables in the MAE database.
 *
 */

public class MAEDbDataImport implements MAERawVariableHandler
{
    /**
     * Maps RV_NAME to the typed raw variable object that receives the parsed observation values.
     */
    private Hashtable RVDepository = new Hashtable();
    /**
     * Maps RV_NAME to its definition (type, length, category values). Its size is taken as the
     * number of detail rows that make up one observation.
     */
    private Hashtable RVDefnDepository = new Hashtable();
    /**
     * Number of complete, error-free observations appended by loadRVDetail. While it is zero,
     * getRawVariable returns null for every id.
     */
    private int maxObservations = 0;
    /**
     * Zero-based index of the current observation. moveToNextItem increments it before pushing it
     * to the variables, so the first successful call selects index 1.
     */
    private int observationsCount = 0;

    // Data types
    private static final int NSTYPE = 0; // numerical scalar
    /**
     * These codes are compared against RV_TYPE_ID from the definitions table and against
     * getRawVariableType() of the built variables. Every type dispatch in this class relies on
     * them.
     */
    private static final int NVTYPE = 1; // numerical vector
    private static final int BTYPE = 2;  // boolean scalar
    private static final int BVTYPE = 3; // boolean vector
    private static final int STYPE = 4;  // String scalar
    private static final int SVTYPE = 5; // String vector
    private static final int CSTYPE = 6; // Categorical string scalar
    private static final int CSVTYPE = 7; // Categorical string vector
    private static final int DTYPE = 8; // Date scalar
    private static final int DVTYPE = 9;  // Date vector


    /**
     * Name of the raw variable read by getModelParameterForCurrentItem. It must be defined with
     * type NSTYPE, or the cast there fails.
     */
    private static final String INDEPEND = "model_param";   // independent variable to be evaluated

    /**
     * Set when a bad category or detail row is skipped. Nothing in this class clears it again, and
     * reSet leaves it alone as well.
     */
    private boolean errFlag = false;
    /**
     * Accumulates one line per skipped row, each line prefixed with the exception class name.
     */
    private String errMsg = "";
    /**
     * Opened by the constructor and closed at the end of importHistoricalData, so each instance
     * can import only once.
     */
    private Connection connection = null;
    /**
     * Created in importHistoricalData but not used for queries, because the loaders use their own
     * prepared statements.
     */
    private Statement statement = null;
    /**
     * The three table names are concatenated into the SQL text. Only dataId is bound as a
     * parameter.
     */
    private String tableRV = "MAE_RV_Defn";
    private String tableCat = "MAE_Category_Defn";
    private String tableDet = "MAE_RV_Detail";
    /**
     * Trimmed in the constructor and bound as the DATA_ID parameter in every query.
     */
    private String dataId;

    /**
     * Constructor. Sets up initial operating environment.
     */
    public MAEDbDataImport(String connURL, String userName, String password, String dataId)
    throws ClassNotFoundException, SQLException{
        // Delegates with the Oracle driver class name as the default driver.
        this("oracle.jdbc.driver.OracleDriver", connURL,
            userName, password, dataId);
    }

    /**
     * Constructor. Sets up initial operating environment.
     */
    public MAEDbDataImport(String jdbcDriver, String connURL, String userName,
        String password, String dataId)
    throws ClassNotFoundException, SQLException
    {
        // Loads the driver class so that it registers with DriverManager. This throws
        // ClassNotFoundException if the class is not on the classpath.
        Class.forName(jdbcDriver);
        connection = DriverManager.getConnection(connURL, userName, password);

        // Trimmed after the connection is opened, so dataId must be non-null.
        this.dataId = dataId.trim();
    }

    /**
     * Returns the value of the response variable for the item to be processed.
     * This is not used in this class. Simply return dummy value.
     */
    public double getResponseForCurrentItem()
    {
        // Constant value, so this handler supplies no real response.
        return 2D;
    }

    /**
     * Returns a reference to the requested raw variable.
     */
    public MAERawVariable getRawVariable(String id)
    {
        // Even when definitions were loaded, lookups stay null until at least one full observation
        // was accepted.
        if(maxObservations < 1)
        {
            return null;
        }
        else
        {
            // Returns null for a name that has no definition of a known type.
            return (MAERawVariable)RVDepository.get(id);
        }
    }

    /**
     * Returns a list of all raw variables loaded to this object.
     */
    public MAERawVariable[] getAllRawVariables(){
        int i = 0;
        // The array is sized to the current table. Element order follows Hashtable enumeration,
        // not the definition order in the table.
        MAERawVariable[] ret = new MAERawVariable[RVDepository.size()];
        Enumeration e = RVDepository.elements();
        while(e.hasMoreElements())
        {
            ret[i++] = (MAERawVariable)e.nextElement();
        }
        return ret;
    }

    /**
     * Not used in this class.
     */
    public void addRawVariable(MAERawVariable rv){ }

    /**
     * Not used in this class.
     */
    public void removeRawVariable(String rvName){ }

    /**
     * Not used in this class.
     */
    public void initializeForEvaluation(){ }

    /**
     * Not used in this class.
     */
    public void initializeForRegression(){ }

    /**
     * Moves the next item for processing.
     */
    public boolean moveToNextItem()
    {
        // Stops at the last index. For example, with maxObservations = 3 the indices are 0, 1 and
        // 2, and the call made while at 2 returns false. With zero observations, 0 >= -1 holds, so
        // the first call returns false.
        if(observationsCount >= (maxObservations - 1))
        {
            // Drops all variables and definitions, so the cursor cannot be rewound, and later
            // lookups return null. getNumberOfObservations still reports the old count.
            RVDefnDepository.clear();
            RVDepository.clear();
            System.gc();
            return false;
        }

        else
        {
            observationsCount++;
        }

        // Takes a snapshot of the variables so that each one receives the same new index.
        Object[] rvArray = RVDepository.values().toArray();

        for(int i = 0; i < rvArray.length; i++)
        {
            MAERawVariable rv = (MAERawVariable)rvArray[i];

            // Each branch casts to the concrete class because setIndex is called on the concrete
            // type. A variable whose type code matches no branch keeps its old index.
            if(rv.getRawVariableType() == NSTYPE)
            {
                MAEArtNumericScalar v = (MAEArtNumericScalar)rv;
                v.setIndex(observationsCount);
            }

            else if(rv.getRawVariableType() == NVTYPE)
            {
                MAEArtNumericVector v = (MAEArtNumericVector)rv;
                v.setIndex(observationsCount);
            }

            else if(rv.getRawVariableType() == BTYPE)
            {
                MAEArtBooleanScalar v = (MAEArtBooleanScalar)rv;
                v.setIndex(observationsCount);
            }

            else if(rv.getRawVariableType() == BVTYPE)
            {
                MAEArtBooleanVector v = (MAEArtBooleanVector)rv;
                v.setIndex(observationsCount);
            }

            else if(rv.getRawVariableType() == STYPE)
            {
                MAEArtString v = (MAEArtString)rv;
                v.setIndex(observationsCount);
            }

            else if(rv.getRawVariableType() == SVTYPE)
            {
                MAEArtStringVector v = (MAEArtStringVector)rv;
                v.setIndex(observationsCount);
            }

            else if(rv.getRawVariableType() == CSTYPE)
            {
                MAEArtCategoricalString v = (MAEArtCategoricalString)rv;
                v.setIndex(observationsCount);
            }

            else if(rv.getRawVariableType() == CSVTYPE)
            {
                MAEArtCategoricalStringVector v = (MAEArtCategoricalStringVector)rv ;
                v.setIndex(observationsCount);
            }

            else if(rv.getRawVariableType() == DTYPE)
            {
                MAEArtDate v = (MAEArtDate)rv;
                v.setIndex(observationsCount);
            }

            else if(rv.getRawVariableType() == DVTYPE)
            {
                MAEArtDateVector v = (MAEArtDateVector)rv;
                v.setIndex(observationsCount);
            }
        }

        return true;
    }

    /**
     * Returns the independent (model parameter) variable to be evaluated from the
     * current item. The INDEPEND variable has to be numeric scalar only.
     */
    public double getModelParameterForCurrentItem()
    {
        // Looks up model_param and casts it to a numeric scalar. The variable must exist with type
        // NSTYPE.
        double independValue = ((MAEArtNumericScalar)RVDepository.get(INDEPEND))
            .getValue();

        return independValue;
    }

    /**
     * Returns the maximum number of observations of this object
     * has.
     */
    public int getNumberOfObservations()
    {
        // Counts only accepted observations. Groups skipped for bad data are not included.
        return maxObservations;
    }

    /**
     * Check the error flag.
     */
    public boolean isError(){
        return errFlag;
    }

    /**
     * Returns error messages from the exceptions.
     */
    public String getErrMsg(){
        return errMsg;
    }

    /**
     * This method calls the method to import historical data from database tables.
     */
    public void importHistoricalData() throws SQLException,
        MAEDbDataNotFoundException{
        // Definitions must load before details, because detail rows are checked against
        // RVDefnDepository and appended to the variables created there.
        statement = connection.createStatement();

        loadRVDefn();
        loadRVDetail();

        if(statement != null){
            statement.close();
        }

        // Closing here ends all database use, so rollback and another import cannot follow on this
        // instance.
        if(connection != null){
            connection.close();
        }
    }

    /**
     * This method loads the Raw Varaible definitions from the tables. It populates the temporary
     * Hashtable for raw varaible definitions, and the Hashtable for raw variable value depository.
     */
    private void loadRVDefn() throws SQLException, MAEDbDataNotFoundException
    {
        // Set by any categorical definition. Only then is the category table queried.
        boolean haveCat = false;
        boolean moreRecords = false;

        String query = "SELECT RV_NAME,RV_TYPE_ID,DESCRIPTION,DEPENDENT,LENGTH FROM " +
            tableRV + " WHERE DATA_ID=?";

        // the data id is bound as a parameter, never spliced into the SQL text
        PreparedStatement queryStatement = connection.prepareStatement(query);
        queryStatement.setString(1, dataId);
        ResultSet resultSet = queryStatement.executeQuery();
        // The do-while loop below processes the row already fetched here. An empty result for this
        // data id aborts the import.
        moreRecords = resultSet.next();
        if(! moreRecords){
            throw new MAEDbDataNotFoundException("data set - " + dataId + " is NOT found in table - " + tableRV);
        }
        ResultSetMetaData rsmd = resultSet.getMetaData();

        do{
            MAERVDefnStruct RVDefn = new MAERVDefnStruct();
            // The name becomes the key in both tables.
            RVDefn.name = new String(resultSet.getString(1));
            RVDefn.type = resultSet.getInt(2);
            if(RVDefn.type == CSTYPE || RVDefn.type == CSVTYPE){
                haveCat = true;
            }
            RVDefn.desc = resultSet.getString(3);
            if(RVDefn.desc == null){
                RVDefn.desc = "";
            }
            // Boolean.valueOf yields true only for "true" in any letter case. A null value or any
            // other text gives false.
            RVDefn.dependent = Boolean.valueOf(resultSet.getString(4));
            // LENGTH is read only for the five vector types. For scalars it is not read.
            if(RVDefn.type == NVTYPE || RVDefn.type == BVTYPE || RVDefn.type == SVTYPE
                 || RVDefn.type == CSVTYPE || RVDefn.type == DVTYPE){
                RVDefn.length = resultSet.getInt(5);
            }

            // A duplicate RV_NAME replaces the earlier definition and variable, so the table size
            // counts distinct names, and that size sets the group size used in loadRVDetail.
            RVDefnDepository.put(RVDefn.name,RVDefn);

            // populate raw variable depository
            if(RVDefn.type == NSTYPE){
                // Each known type code creates an empty variable of the matching class. An unknown
                // code stores a definition but no variable.
                MAEArtNumericScalar rv = new MAEArtNumericScalar(RVDefn.name, RVDefn.desc,
                    RVDefn.dependent);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type == NVTYPE){
                MAEArtNumericVector rv = new MAEArtNumericVector(RVDefn.name, RVDefn.desc,
                    RVDefn.dependent, RVDefn.length);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type == BTYPE){
                MAEArtBooleanScalar rv = new MAEArtBooleanScalar(RVDefn.name, RVDefn.desc,
                    RVDefn.dependent);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type == BVTYPE){
                MAEArtBooleanVector rv = new MAEArtBooleanVector(RVDefn.name, RVDefn.desc,
                    RVDefn.dependent, RVDefn.length);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type == STYPE){
                MAEArtString rv = new MAEArtString(RVDefn.name, RVDefn.desc,
                    RVDefn.dependent);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type == SVTYPE){
                MAEArtStringVector rv = new MAEArtStringVector(RVDefn.name, RVDefn.desc,
                    RVDefn.dependent, RVDefn.length);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type == CSTYPE){
                MAEArtCategoricalString rv = new MAEArtCategoricalString(RVDefn.name, RVDefn.desc,
                    RVDefn.dependent);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type == CSVTYPE){
                MAEArtCategoricalStringVector rv = new MAEArtCategoricalStringVector(RVDefn.name, RVDefn.desc,
                    RVDefn.dependent, RVDefn.length);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type == DTYPE){
                MAEArtDate rv = new MAEArtDate(RVDefn.name, RVDefn.desc,
                    RVDefn.dependent);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type == DVTYPE){
                MAEArtDateVector rv = new MAEArtDateVector(RVDefn.name, RVDefn.desc,
                    RVDefn.dependent, RVDefn.length);
                RVDepository.put(RVDefn.name, rv);
            }

        } while(resultSet.next());

        if(haveCat){
            // Closes the definitions query before its variable is reused for the category query.
            queryStatement.close();
            query = "SELECT RV_NAME, CAT_VALUE FROM " + tableCat
                + " WHERE DATA_ID=?";
            queryStatement = connection.prepareStatement(query);
            queryStatement.setString(1, dataId);
            resultSet = queryStatement.executeQuery();
            moreRecords = resultSet.next();
            // If categorical variables exist but this data id has no category rows, the whole
            // import is aborted.
            if(! moreRecords){
                throw new MAEDbDataNotFoundException("data set - " + dataId + " is NOT found in table - " + tableCat);
            }
            rsmd = resultSet.getMetaData();

            do{
                String rvName = resultSet.getString(1);

                try{
                    // A category row for an undefined name is recorded as an error and skipped,
                    // and the loop continues with the next row.
                    if(!RVDefnDepository.containsKey(rvName)){
                        throw new MAEDbBadRecordException
                        ("Bad record in table " + tableCat + ". Cannot find definition of '" + rvName + "'.");
                    }

                    MAERVDefnStruct RVDefn = (MAERVDefnStruct)RVDefnDepository.get(rvName);
                    String catValue = resultSet.getString(2);

                    // Splits CAT_VALUE on commas. For example, "low,mid,high" appends three
                    // values. Further rows for the same name append more values, and spaces around
                    // the commas are kept in the values.
                    StringTokenizer strtok = new StringTokenizer(catValue, ",");
                    while(strtok.hasMoreTokens()){
                        RVDefn.catValues.addElement(strtok.nextToken());
                    }

                    // set up the raw variable categorical values
                    if(RVDefn.type == CSTYPE){
                        MAEArtCategoricalString rv = (MAEArtCategoricalString)RVDepository.get(rvName);
                        // Passes the same Vector that loadRVDetail later uses to validate values.
                        rv.setValues(RVDefn.catValues);
                    }
                    else {    // CSVTYPE
                        MAEArtCategoricalStringVector rv = (MAEArtCategoricalStringVector) RVDepository.get(rvName);
                        rv.setValues(RVDefn.catValues);
                    }

                } catch (MAEDbBadRecordException mdbrex){
                    errFlag = true;
                    String msg = "MAEDbBadRecordException: " + mdbrex.getMessage() + "\n";
                    errMsg += msg;
                    mdbrex.printStackTrace();
                }

            }while(resultSet.next());
        }

        // Closes whichever query ran last, which is the category query when haveCat is true.
        resultSet.close();
        queryStatement.close();
    }

    /**
     * This method loads historical data Raw Variables value into the RVDepository Hashtable structures.
     * For the for categorical raw variables definition is in table MAE_Category_Defn. All the other Raw Variables
     * definitions are in the MAE_RV_Defn table.
     */
    private void loadRVDetail() throws SQLException, MAEDbDataNotFoundException
    {
        // Rows are grouped by count, not by OBS_INDEX, so each observation must consist of one row
        // per defined variable, sorted to lie together. For example, with three definitions, rows
        // 1-3 form the first observation and rows 4-6 the second.
        String query = "SELECT RV_NAME, RV_VALUE FROM " + tableDet
            + " WHERE DATA_ID=?" + " ORDER BY OBS_INDEX";

        // the data id is bound as a parameter, never spliced into the SQL text
        PreparedStatement detailStatement = connection.prepareStatement(query);
        detailStatement.setString(1, dataId);
        ResultSet resultSet = detailStatement.executeQuery();
        boolean moreRecords = resultSet.next();
        // An empty detail result for this data id aborts the import.
        if(! moreRecords){
            throw new MAEDbDataNotFoundException("data set - " + dataId + " is NOT found in table - " + tableDet);
        }
        ResultSetMetaData rsmd = resultSet.getMetaData();
        // Rows seen in the current group, including rows that were skipped.
        int rvCountPerItem = 0;
        String rvName;
        String rvValue;
        MAERVDefnStruct RVDefn;
        obsElemsStruct elem;

        // Buffers parsed values until the group is complete, so a bad row discards the whole
        // observation, not just that value.
        Vector itemElems = new Vector();
        // Once set within a group, the remaining rows of that group are counted but not parsed.
        boolean badDataExist = false;

        do{
            // Counted before the bad-data check, so the group boundaries stay aligned after an
            // error.
            rvCountPerItem++;

            if(!badDataExist){

                rvName = resultSet.getString(1);

                try{
                    // A row whose name has no definition marks the group as bad.
                    if(!RVDefnDepository.containsKey(rvName)){
                        throw new MAEDbBadRecordException
                            ("Bad record in table " + tableDet + ". Cannot find definition of '" + rvName + "'.");
                    }

                    rvValue = resultSet.getString(2);

                    RVDefn = (MAERVDefnStruct) RVDefnDepository.get(rvName);
                    elem = new obsElemsStruct();

                    if (RVDefn != null) {

                        if (RVDefn.type == NSTYPE) {

                            elem.rvName = rvName;
                            // A non-numeric or null value throws an unchecked exception that
                            // neither catch handles, so it ends the import.
                            elem.valueObj = new Double(Double.parseDouble(rvValue));
                            itemElems.add(elem);
                        } else if (RVDefn.type == NVTYPE) {
                            // For example, "1.5,2,3" becomes {1.5, 2.0, 3.0}. StringTokenizer
                            // skips empty fields, and the count is not checked against
                            // RVDefn.length.
                            StringTokenizer strtok = new StringTokenizer(rvValue, ",");
                            int len = strtok.countTokens();
                            double[] dArray = new double[len];
                            for (int i = 0; i < len; i++) {
                                dArray[i] = Double.parseDouble(strtok.nextToken());
                            }

                            elem.rvName = rvName;
                            elem.valueObj = dArray;
                            itemElems.add(elem);
                        } else if (RVDefn.type == BTYPE) {

                            elem.rvName = rvName;
                            // Any text other than "true", in any letter case, is stored as false.
                            elem.valueObj = Boolean.valueOf(rvValue);
                            itemElems.add(elem);
                        } else if (RVDefn.type == BVTYPE) {
                            StringTokenizer strtok = new StringTokenizer(rvValue, ",");
                            int len = strtok.countTokens();
                            boolean bArray[] = new boolean[len];
                            for (int i = 0; i < len; i++) {
                                bArray[i] = Boolean.valueOf(strtok.nextToken()).booleanValue();
                            }

                            elem.rvName = rvName;
                            elem.valueObj = bArray;
                            itemElems.add(elem);
                        } else if (RVDefn.type == STYPE) {

                            elem.rvName = rvName;
                            elem.valueObj = rvValue;
                            itemElems.add(elem);
                        } else if (RVDefn.type == SVTYPE) {
                            StringTokenizer strtok = new StringTokenizer(rvValue, ",");
                            int len = strtok.countTokens();
                            String[] sArray = new String[len];
                            for (int i = 0; i < len; i++) {
                                sArray[i] = strtok.nextToken();
                            }

                            elem.rvName = rvName;
                            elem.valueObj = sArray;
                            itemElems.add(elem);
                        } else if (RVDefn.type == CSTYPE) {

                            // check whether rvValue is one of the catValues, otherwise an exception is thrown
                            if (!RVDefn.catValues.contains(rvValue)) {
                                String errMesg = "Invalid CS value. Value = " + rvValue + " is not in the definition.";
                                throw new MAEInvalidValueException(errMesg);
                            }

                            elem.rvName = rvName;
                            elem.valueObj = rvValue;
                            itemElems.add(elem);
                        } else if (RVDefn.type == CSVTYPE) {
                            StringTokenizer strtok = new StringTokenizer(rvValue, ",");
                            int len = strtok.countTokens();
                            String[] sArray = new String[len];
                            for (int i = 0; i < len; i++) {
                                // Each element is validated, and the first element not in the
                                // category list rejects the whole group.
                                sArray[i] = strtok.nextToken();
                                // check whether the rvValue is in the list of catValues or not
                                if (!RVDefn.catValues.contains(sArray[i])) {
                                    String errMesg = "Invalid CSV value. Value = " + sArray[i] + " is not in the definition.";
                                    throw new MAEInvalidValueException(errMesg);
                                }
                            }

                            elem.rvName = rvName;
                            elem.valueObj = sArray;
                            itemElems.add(elem);
                        } else if (RVDefn.type == DTYPE) {

                            elem.rvName = rvName;
                            // Date.valueOf requires the yyyy-mm-dd form and throws an unchecked
                            // IllegalArgumentException otherwise. That exception is not caught
                            // here.
                            elem.valueObj = Date.valueOf(rvValue);
                            itemElems.add(elem);
                        } else if (RVDefn.type == DVTYPE) {
                            StringTokenizer strtok = new StringTokenizer(rvValue, ",");
                            int len = strtok.countTokens();
                            Date[] dArray = new Date[len];
                            for (int i = 0; i < len; i++) {
                                dArray[i] = Date.valueOf(strtok.nextToken());
                            }

                            elem.rvName = rvName;
                            elem.valueObj = dArray;
                            itemElems.add(elem);
                        }
                    }

                } catch (MAEDbBadRecordException mdbrex){
                    // Records the message and marks the group bad, so none of its values are
                    // appended.
                    errFlag = true;
                    String msg = "MAEDbBadRecordException: " + mdbrex.getMessage() + "\n";
                    errMsg += msg;
                    mdbrex.printStackTrace();
                    badDataExist = true;
                } catch (MAEInvalidValueException mivex){
                    errFlag = true;
                    String msg = "MAEInvalidValueException: " + mivex.getMessage() + "\n";
                    errMsg += msg;
                    mivex.printStackTrace();
                    badDataExist = true;
                }
            }

            // The group ends when its row count reaches the number of distinct definitions. Rows
            // left over after the last full group are never appended.
            if(rvCountPerItem == RVDefnDepository.size()){
                if(!badDataExist){
                    // Only error-free groups become observations.
                    maxObservations++;

                    for(int i = 0; i < itemElems.size(); i++){
                        // Looks up the variable by name and appends the buffered value with the
                        // cast matching its type code.
                        MAERawVariable rv = (MAERawVariable)RVDepository.get
                            (((obsElemsStruct)itemElems.get(i)).rvName);

                        // populate observations into raw varaible depository
                        if(rv.getRawVariableType() == NSTYPE){
                            MAEArtNumericScalar v = (MAEArtNumericScalar)rv;
                            v.addValue((Double)((obsElemsStruct)itemElems.get(i)).valueObj);
                        }

                        else if(rv.getRawVariableType() == NVTYPE){
                            MAEArtNumericVector v = (MAEArtNumericVector)rv;
                            v.addValue((double[])((obsElemsStruct)itemElems.get(i)).valueObj);
                        }

                        else if(rv.getRawVariableType() == BTYPE){
                            MAEArtBooleanScalar v = (MAEArtBooleanScalar)rv;
                            v.addValue((Boolean)((obsElemsStruct)itemElems.get(i)).valueObj);
                        }

                        else if(rv.getRawVariableType() == BVTYPE){
                            MAEArtBooleanVector v = (MAEArtBooleanVector)rv;
                            v.addValue((boolean[])((obsElemsStruct)itemElems.get(i)).valueObj);
                        }

                        else if(rv.getRawVariableType() == STYPE){
                            MAEArtString v = (MAEArtString)rv;
                            v.addValue((String)((obsElemsStruct)itemElems.get(i)).valueObj);
                        }

                        else if(rv.getRawVariableType() == SVTYPE){
                            MAEArtStringVector v = (MAEArtStringVector)rv;
                            v.addValue((String[])((obsElemsStruct)itemElems.get(i)).valueObj);
                        }

                        else if(rv.getRawVariableType() == CSTYPE){
                            MAEArtCategoricalString v = (MAEArtCategoricalString)rv;
                            v.addValue((String)((obsElemsStruct)itemElems.get(i)).valueObj);
                        }

                        else if(rv.getRawVariableType() == CSVTYPE){
                            MAEArtCategoricalStringVector v = (MAEArtCategoricalStringVector)rv ;
                            v.addValue((String[])((obsElemsStruct)itemElems.get(i)).valueObj);
                        }

                        else if(rv.getRawVariableType() == DTYPE){
                            MAEArtDate v = (MAEArtDate)rv;
                            v.addValue((Date)((obsElemsStruct)itemElems.get(i)).valueObj);
                        }

                        else if(rv.getRawVariableType() == DVTYPE){
                            MAEArtDateVector v = (MAEArtDateVector)rv;
                            v.addValue((Date[])((obsElemsStruct)itemElems.get(i)).valueObj);
                        }
                    }

                } else{
                    // Clears the flag so that the next group is parsed again.
                    badDataExist = false;
                }

                // Empties the buffer and restarts the row count for the next group.
                itemElems.clear();
                rvCountPerItem = 0;
            }

        }while(resultSet.next());

        resultSet.close();
        detailStatement.close();
    }

    /**
     * Clears both tables but leaves maxObservations, the cursor and the error state unchanged, so
     * later lookups return null.
     */
    public void reSet(){
        RVDepository.clear();
        RVDefnDepository.clear();
    }

    /**
     * Only possible before importHistoricalData closes the connection. JDBC rollback on a closed
     * connection throws SQLException.
     */
    public void rollback() throws SQLException{
        if(connection != null){
            connection.rollback();
        }
    }

    /**
     * Closes the connection.
     */
    public void close() throws SQLException
    {
        // After a completed import, both objects are already closed. JDBC treats closing an
        // already-closed statement or connection as a no-op.
        if(statement != null){
            statement.close();
        }

        if(connection != null){
                connection.close();
        }
    }

    // not used in the class. just a stub, return null.
    public HashMap getNextEvalItem()
    {
        // Stub that always returns null.
        return null;
    }

    public int getNextEvalItemID()
    {
        // Stub that always returns 0.
        return 0;
    }

}
