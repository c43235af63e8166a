/*
 * Loads one data set of raw variables for regression from three database tables over JDBC, then
 * serves it one observation at a time. Construction opens the connection; importHistoricalData
 * reads the variable definitions and any category lists, then reads the detail rows in observation
 * order and closes the connection. Detail rows are grouped into observations purely by count: each
 * run of as many rows as there are definitions is one observation. Parsed values are appended to
 * the raw variable objects only when every row of the group passed. Two name-keyed tables, one of
 * definitions and one of raw variable objects, are shared by the loaders and by the iteration
 * methods that follow.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEArtBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.TPEArtBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.TPEArtCategoricalString;
import com.midedor.pricingengine.glint.rawvariables.TPEArtCategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.TPEArtDate;
import com.midedor.pricingengine.glint.rawvariables.TPEArtDateVector;
import com.midedor.pricingengine.glint.rawvariables.TPEArtNumericScalar;
import com.midedor.pricingengine.glint.rawvariables.TPEArtNumericVector;
import com.midedor.pricingengine.glint.rawvariables.TPEArtString;
import com.midedor.pricingengine.glint.rawvariables.TPEArtStringVector;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance owns one connection and one trimmed data set id, and is meant to be used in this
 * order: construct, importHistoricalData, then read through moveToNextItem and the getters.
 */
public class MPEDbDataImport implements MPERegressionHandler
{
    /**
     * Maps a variable name to its raw variable object. It is filled by loadRVDefn, extended with
     * values by loadRVDetail, and cleared when iteration ends or on reSet.
     */
    private Hashtable RVDepository = new Hashtable();
    /**
     * Maps a variable name to its MPERVDefnStruct. Its size is the number of detail rows that make
     * up one observation.
     */
    private Hashtable RVDefnDepository = new Hashtable();
    /**
     * Number of complete observations appended to the raw variables; groups that held a bad row
     * are not counted.
     */
    private int maxObservations = 0;
    /**
     * Index of the current observation, starting at 0 and advanced by moveToNextItem.
     */
    private int observationsCount = 0;
    /**
     * Type codes as stored in RV_TYPE_ID and as returned by getRawVariableType. Even codes are
     * scalars and odd codes are vectors of the same kind.
     */
    private static final int NSTYPE = 0;
    private static final int NVTYPE = 1;
    private static final int BTYPE = 2;
    private static final int BVTYPE = 3;
    private static final int STYPE = 4;
    private static final int SVTYPE = 5;
    private static final int CSTYPE = 6;
    private static final int CSVTYPE = 7;
    private static final int DTYPE = 8;
    private static final int DVTYPE = 9;
    /**
     * Name of the numeric scalar variable read by getModelParameterForCurrentItem.
     */
    private static final String INDEPEND = "model_param";
    /**
     * Set when any definition, category or detail row is rejected. Rejections are appended to
     * errMsg, one line each, so the import can finish and the caller can inspect them afterwards.
     */
    private boolean errFlag = false;
    private String errMsg = "";
    private Connection connection = null;
    private Statement statement = null;
    /**
     * Definition, category and detail tables; every query filters them by DATA_ID.
     */
    private String tableRV = "MPE_RV_Defn";
    private String tableCat = "MPE_Category_Defn";
    private String tableDet = "MPE_RV_Detail";
    private String dataId;

    /**
     * Constructor.
     *
     * @param connURL Database server url.
     * @param userName User name to login database server.
     * @param password Password to login database server.
     * @param dataId Identifier of the data set to import.
     * @exception ClassNotFoundException if the JDBC driver cannot be loaded
     * @exception SQLException if the connection cannot be opened
     */
    public MPEDbDataImport(String connURL, String userName, String password,
            String dataId) throws ClassNotFoundException, SQLException
    {
        // Uses the Oracle JDBC driver class; call the five-argument constructor to use another
        // driver.
        this("oracle.jdbc.driver.OracleDriver", connURL, userName, password, dataId);
    }

    /**
     * Constructor.
     *
     * @param jdbcDriver JDBC driver.
     * @param connURL Database server url.
     * @param userName User name to login database server.
     * @param password Password to login database server.
     * @param dataId Identifier of the data set to import.
     * @exception ClassNotFoundException if the JDBC driver cannot be loaded
     * @exception SQLException if the connection cannot be opened
     */
    public MPEDbDataImport(String jdbcDriver, String connURL, String userName,
            String password, String dataId) throws ClassNotFoundException, SQLException
    {
        // Loading the class lets the driver register itself with DriverManager before the
        // connection is requested.
        Class.forName(jdbcDriver);
        this.connection = DriverManager.getConnection(connURL, userName, password);
        // dataId must be non-null; the trimmed value is what every query matches against DATA_ID.
        this.dataId = dataId.trim();
    }

    /**
     * Escapes a value for use inside a single-quoted SQL literal.
     */
    private static String sqlLiteral(String value)
    {
        // Doubles each single quote so the value stays inside the quoted literal, for example
        // O'Hare becomes O''Hare.
        return value.replace("'", "''");
    }

    /**
     * Return the Response variable value of the current data item<BR>
     *
     * @return 2.0
     */
    public double getResponseForCurrentItem()
    {
        // Returns the same constant for every item; no detail data is consulted.
        return 2.0;
    }

    /**
     * Return the Raw Variable by RV name<BR>
     *
     * @return MPERawVariable matching the RV name, or null when no observations were loaded
     */
    public MPERawVariable getRawVariable(String id)
    {
        // Returns null both before import and when no complete valid observation was loaded, even
        // if the variable is defined.
        if(maxObservations < 1) return null;
        return (MPERawVariable)RVDepository.get(id);
    }

    /**
     * Return All the Raw Variable from the pool<BR>
     *
     * @return MPERawVariable[] All the Raw Variable from the pool
     */
    public MPERawVariable[] getAllRawVariables()
    {
        int i = 0;
        // The array follows Hashtable enumeration order, not definition order. After iteration has
        // cleared the table, the array is empty.
        MPERawVariable[] ret = new MPERawVariable[RVDepository.size()];
        for(Enumeration e = RVDepository.elements();e.hasMoreElements();)
            ret[i++] = (MPERawVariable)(e.nextElement());
        return ret;
    }

    /**
     * Not implemented.
     */
    public void initializeForEvaluation() {}

    /**
     * Not implemented.
     */
    public void initializeForRegression() {}

    /**
     * Move to next data item, and update all RV, return false when reach the last item.<BR>
     *
     * @return false when reach the last item
     */
    public boolean moveToNextItem()
    {
        // Index 0 is the first item, so with 3 observations two calls return true (indices 1 and
        // 2) and the third returns false. With 0 observations the first call returns false, since
        // 0 >= -1.
        if(observationsCount >= maxObservations - 1)
        {
            // Reaching the end releases all loaded data, so the getters return null or empty
            // results afterwards, and the set cannot be iterated again without a new import.
            RVDefnDepository.clear();
            RVDepository.clear();
            System.gc();
            return false;
        }
        observationsCount++;
        // Copies the values first so the loop works on a fixed array; every variable gets the same
        // index, which keeps all variables on the same observation.
        Object []rvArray = RVDepository.values().toArray();
        for(int i=0;i<rvArray.length;i++)
        {
            MPERawVariable rv = (MPERawVariable)rvArray[i];
            // The cast is chosen from the type code because setIndex is called on each concrete
            // class. A variable whose code matches none of the ten branches is left at its old
            // index.
            if(rv.getRawVariableType()==NSTYPE)
            {
                TPEArtNumericScalar v = (TPEArtNumericScalar)rv;
                v.setIndex(observationsCount);
            }
            else if(rv.getRawVariableType()==NVTYPE)
            {
                TPEArtNumericVector v = (TPEArtNumericVector)rv;
                v.setIndex(observationsCount);
            }
            else if(rv.getRawVariableType()==BTYPE)
            {
                TPEArtBooleanScalar v = (TPEArtBooleanScalar)rv;
                v.setIndex(observationsCount);
            }
            else if(rv.getRawVariableType()==BVTYPE)
            {
                TPEArtBooleanVector v = (TPEArtBooleanVector)rv;
                v.setIndex(observationsCount);
            }
            else if(rv.getRawVariableType()==STYPE)
            {
                TPEArtString v = (TPEArtString)rv;
                v.setIndex(observationsCount);
            }
            else if(rv.getRawVariableType()==SVTYPE)
            {
                TPEArtStringVector v = (TPEArtStringVector)rv;
                v.setIndex(observationsCount);
            }
            else if(rv.getRawVariableType()==CSTYPE)
            {
                TPEArtCategoricalString v = (TPEArtCategoricalString)rv;
                v.setIndex(observationsCount);
            }
            else if(rv.getRawVariableType()==CSVTYPE)
            {
                TPEArtCategoricalStringVector v = (TPEArtCategoricalStringVector)rv;
                v.setIndex(observationsCount);
            }
            else if(rv.getRawVariableType()==DTYPE)
            {
                TPEArtDate v = (TPEArtDate)rv;
                v.setIndex(observationsCount);
            }
            else if(rv.getRawVariableType()==DVTYPE)
            {
                TPEArtDateVector v = (TPEArtDateVector)rv;
                v.setIndex(observationsCount);
            }
        }
        return true;
    }

    /**
     * Return the IndependentVar of the current data item<BR>
     *
     * @return IndependentVar
     */
    public double getModelParameterForCurrentItem()
    {
        // Requires the data set to define model_param as a numeric scalar. Otherwise the lookup
        // yields null or an object of another class, and the call throws.
        return ((TPEArtNumericScalar)RVDepository.get(INDEPEND)).getValue();
    }


    public int getNumberOfObservations()
    {
        return maxObservations;
    }

    public boolean isError()
    {
        return errFlag;
    }

    public String getErrMsg()
    {
        return errMsg;
    }

    public void importHistoricalData() throws SQLException, MPEDbDataNotFoundException
    {
        // One statement is shared by both loaders. Each executeQuery on it implicitly closes the
        // result set from the previous query.
        statement = connection.createStatement();
        // Definitions must be loaded first, because detail rows are validated against them and
        // against their category lists.
        loadRVDefn();
        loadRVDetail();
        if(statement != null) statement.close();
        // The connection is closed once loading succeeds, so a second import on the same instance
        // cannot reuse it. If a loader throws, these two lines are skipped.
        if (connection != null) connection.close();
    }

    private void loadRVDefn() throws SQLException, MPEDbDataNotFoundException
    {
        boolean haveCat = false;
        boolean moreRecords = false;
        ResultSet resultSet;
        // Reads one row per variable; LENGTH only matters for the vector types.
        String query = "SELECT RV_NAME,RV_TYPE_ID,DESCRIPTION,DEPENDENT,LENGTH FROM " + tableRV + " WHERE DATA_ID='"+sqlLiteral(dataId)+"'";
        resultSet = statement.executeQuery(query);
        // An empty result means the data set id has no definitions, and the import is aborted
        // before anything is stored.
        moreRecords =  resultSet.next();
        if(!moreRecords)
            throw new MPEDbDataNotFoundException("data set - " + dataId + " is NOT found in table - "+tableRV);
        ResultSetMetaData rsmd = resultSet.getMetaData();
        MPERVDefnStruct RVDefn;
        do {
            RVDefn = new MPERVDefnStruct();
            // Copies the name string; it is the key in both tables and must match RV_NAME in the
            // category and detail tables exactly.
            RVDefn.name = new String(resultSet.getString(1));
            RVDefn.type = resultSet.getInt(2);
            // Remembers whether a categorical type was seen, because only then is the category
            // table queried and required to have rows.
            if(RVDefn.type == CSTYPE || RVDefn.type == CSVTYPE) haveCat = true;
            RVDefn.desc = resultSet.getString(3);
            if(RVDefn.desc == null) RVDefn.desc = "";
            // Boolean.valueOf yields true only for "true" in any case; null or any other text
            // gives false.
            RVDefn.dependent = Boolean.valueOf(resultSet.getString(4));
            // Scalar types leave length at the struct's default, since no length is read for them.
            if(RVDefn.type == NVTYPE || RVDefn.type == BVTYPE || RVDefn.type == SVTYPE || RVDefn.type == CSVTYPE || RVDefn.type == DVTYPE)
                RVDefn.length = resultSet.getInt(5);
            // If the same name appears twice, the later row replaces the earlier one in both
            // tables.
            RVDefnDepository.put(RVDefn.name, RVDefn);
            // A type code outside 0 to 9 still gets a definition and is counted per observation,
            // but no raw variable object is created for it.
            if(RVDefn.type==NSTYPE)
            {
                TPEArtNumericScalar rv = new TPEArtNumericScalar(RVDefn.name,RVDefn.desc,RVDefn.dependent);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type==NVTYPE)
            {
                TPEArtNumericVector rv = new TPEArtNumericVector(RVDefn.name,RVDefn.desc,RVDefn.dependent,RVDefn.length);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type==BTYPE)
            {
                TPEArtBooleanScalar rv = new TPEArtBooleanScalar(RVDefn.name,RVDefn.desc,RVDefn.dependent);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type==BVTYPE)
            {
                TPEArtBooleanVector rv = new TPEArtBooleanVector(RVDefn.name,RVDefn.desc,RVDefn.dependent,RVDefn.length);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type==STYPE)
            {
                TPEArtString rv = new TPEArtString(RVDefn.name,RVDefn.desc,RVDefn.dependent);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type==SVTYPE)
            {
                TPEArtStringVector rv = new TPEArtStringVector(RVDefn.name,RVDefn.desc,RVDefn.dependent,RVDefn.length);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type==CSTYPE)
            {
                TPEArtCategoricalString rv = new TPEArtCategoricalString(RVDefn.name,RVDefn.desc,RVDefn.dependent);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type==CSVTYPE)
            {
                TPEArtCategoricalStringVector rv = new TPEArtCategoricalStringVector(RVDefn.name,RVDefn.desc,RVDefn.dependent,RVDefn.length);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type==DTYPE)
            {
                TPEArtDate rv = new TPEArtDate(RVDefn.name,RVDefn.desc,RVDefn.dependent);
                RVDepository.put(RVDefn.name, rv);
            }
            else if(RVDefn.type==DVTYPE)
            {
                TPEArtDateVector rv = new TPEArtDateVector(RVDefn.name,RVDefn.desc,RVDefn.dependent,RVDefn.length);
                RVDepository.put(RVDefn.name, rv);
            }
        }while (resultSet.next()); //while loop
        if(haveCat)
        {
            // Each row lists comma-separated allowed values for one categorical variable.
            query = "SELECT RV_NAME, CAT_VALUE FROM " + tableCat + " WHERE DATA_ID='" + sqlLiteral(dataId) + "'";
            resultSet = statement.executeQuery(query);
            moreRecords =  resultSet.next();
            // When a categorical variable is defined but the data set has no category rows, the
            // whole import is aborted.
            if(!moreRecords)
                throw new MPEDbDataNotFoundException("data set - "+dataId+" is NOT found in table - "+tableCat);
            rsmd = resultSet.getMetaData();
            do {
                String rvName = resultSet.getString(1);
                try
                {
                    // Category rows for unknown names are recorded in errMsg and skipped; the
                    // remaining rows are still processed.
                    if(!RVDefnDepository.containsKey(rvName))
                        throw new MPEDbBadRecordException("Bad record in table "+tableCat+". Cannot find definition of '"+rvName+"'.");
                    RVDefn = (MPERVDefnStruct) RVDefnDepository.get(rvName);
                    String catValue = resultSet.getString(2);
                    // StringTokenizer drops empty tokens, so "low,,high" adds two values. Several
                    // rows for one variable accumulate into the same list.
                    StringTokenizer strtok = new StringTokenizer(catValue,",");
                    while(strtok.hasMoreTokens())
                        RVDefn.catValues.addElement(strtok.nextToken());
                    // Any row that is not CS goes down the CSV path and is cast to the vector
                    // class.
                    if(RVDefn.type==CSTYPE)
                    {
                        TPEArtCategoricalString rv = (TPEArtCategoricalString)RVDepository.get(rvName);
                        // Each row passes the full list accumulated so far, so after the last row
                        // the variable holds every allowed value.
                        rv.setValues(RVDefn.catValues);
                    }
                    else
                    {
                        TPEArtCategoricalStringVector rv = (TPEArtCategoricalStringVector)RVDepository.get(rvName);
                        rv.setValues(RVDefn.catValues);
                    }
                }
                catch(MPEDbBadRecordException mdbrex)
                {
                    errFlag = true;
                    String msg = "MPEDbBadRecordException: " + mdbrex.getMessage() + "\n";
                    errMsg = errMsg + msg;
                    mdbrex.printStackTrace();
                }
            }while(resultSet.next()); //while loop
        }
        resultSet.close();
    }

    private void loadRVDetail() throws SQLException, MPEDbDataNotFoundException
    {
        ResultSet resultSet;
        // Ordering by OBS_INDEX keeps the rows of one observation contiguous. The order of
        // variables within an observation does not matter, since each row carries its own name.
        String query = "SELECT RV_NAME, RV_VALUE FROM " + tableDet + " WHERE DATA_ID='"+sqlLiteral(dataId)+"'" + " ORDER BY OBS_INDEX";
        resultSet = statement.executeQuery(query);
        boolean moreRecords =  resultSet.next();
        if(!moreRecords)
            throw new MPEDbDataNotFoundException("data set - " + dataId + " is NOT found in table - "+tableDet);
        ResultSetMetaData rsmd = resultSet.getMetaData();
        // Counts the rows of the current group. Reaching the definition count closes the group, so
        // a missing or extra row shifts the grouping for every later observation. For example,
        // with 3 definitions and 7 rows, rows 1-3 and 4-6 form observations and row 7 is never
        // applied.
        int rvCountPerItem = 0;
        // Buffers the parsed values of the current group until the whole group is known to be
        // valid.
        Vector itemElems = new Vector();
        // Once a row in a group is rejected, the remaining rows of that group are only counted,
        // not parsed.
        boolean badDataExist = false;
        do {
            rvCountPerItem++;
            if(!badDataExist)
            {
                String rvName = resultSet.getString(1);
                try
                {
                    if(!RVDefnDepository.containsKey(rvName))
                        throw new MPEDbBadRecordException("Bad record in table "+tableDet+". Cannot find definition of '"+rvName+"'.");
                    String rvValue = resultSet.getString(2);
                    MPERVDefnStruct RVDefn = (MPERVDefnStruct) RVDefnDepository.get(rvName);
                    obsElemsStruct elem = new obsElemsStruct();
                    if(RVDefn != null)
                    {
                        if(RVDefn.type == NSTYPE)
                        {
                            elem.rvName = rvName;
                            // A value that is not a number throws NumberFormatException, which is
                            // not caught here and leaves the import.
                            elem.valueObj = new Double(Double.parseDouble(rvValue));
                            itemElems.add(elem);
                        }
                        else if(RVDefn.type == NVTYPE)
                        {
                            // The token count sizes the array, so "1.5,2,3" gives three doubles
                            // whatever LENGTH says.
                            StringTokenizer strtok = new StringTokenizer(rvValue,",");
                            int len = strtok.countTokens();
                            double []dArray = new double[len];
                            for(int i=0;i<len;i++)
                                dArray[i] = Double.parseDouble(strtok.nextToken());
                            elem.rvName = rvName;
                            elem.valueObj = dArray;
                            itemElems.add(elem);
                        }
                        else if(RVDefn.type == BTYPE)
                        {
                            elem.rvName = rvName;
                            // Any text other than "true" in any case becomes false, so a
                            // misspelled value never rejects the row.
                            elem.valueObj = Boolean.valueOf(rvValue);
                            itemElems.add(elem);
                        }
                        else if(RVDefn.type == BVTYPE)
                        {
                            StringTokenizer strtok = new StringTokenizer(rvValue,",");
                            int len = strtok.countTokens();
                            boolean []bArray = new boolean[len];
                            for(int i=0;i<len;i++)
                                bArray[i] = Boolean.valueOf(strtok.nextToken());
                            elem.rvName = rvName;
                            elem.valueObj = bArray;
                            itemElems.add(elem);
                        }
                        else if(RVDefn.type == STYPE)
                        {
                            elem.rvName = rvName;
                            elem.valueObj = rvValue;
                            itemElems.add(elem);
                        }
                        else if(RVDefn.type == SVTYPE)
                        {
                            StringTokenizer strtok = new StringTokenizer(rvValue,",");
                            int len = strtok.countTokens();
                            String []sArray = new String[len];
                            for(int i=0;i<len;i++)
                                sArray[i] = strtok.nextToken();
                            elem.rvName = rvName;
                            elem.valueObj = sArray;
                            itemElems.add(elem);
                        }
                        else if(RVDefn.type == CSTYPE)
                        {
                            // Membership uses equals, so the value must match an allowed category
                            // exactly, including case and spaces.
                            if(RVDefn.catValues.contains(rvValue))
                            {
                                elem.rvName = rvName;
                                elem.valueObj = rvValue;
                                itemElems.add(elem);
                            }
                            else
                            {
                                String errMesg = "Invalid CS value. Value = " + rvValue + " is not in the definition.";
                                throw new MPEInvalidValueException(errMesg);
                            }
                        }
                        else if(RVDefn.type == CSVTYPE)
                        {
                            // Every element must be an allowed category; the first one that is not
                            // rejects the whole group.
                            StringTokenizer strtok = new StringTokenizer(rvValue,",");
                            int len = strtok.countTokens();
                            String []sArray = new String[len];
                            for(int i=0;i<len;i++)
                            {
                                sArray[i] = strtok.nextToken();
                                if(!RVDefn.catValues.contains(sArray[i]))
                                {
                                    String errMesg = "Invalid CSV value. Value = " + sArray[i] + " is not in the definition.";
                                    throw new MPEInvalidValueException(errMesg);
                                }
                            }
                            elem.rvName = rvName;
                            elem.valueObj = sArray;
                            itemElems.add(elem);
                        }
                        else if(RVDefn.type == DTYPE)
                        {
                            elem.rvName = rvName;
                            // Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws
                            // IllegalArgumentException otherwise, which is not caught here.
                            elem.valueObj = Date.valueOf(rvValue);
                            itemElems.add(elem);
                        }
                        else if(RVDefn.type == DVTYPE)
                        {
                            StringTokenizer strtok = new StringTokenizer(rvValue,",");
                            int len = strtok.countTokens();
                            Date []dArray = new Date[len];
                            for(int i=0;i<len;i++)
                                dArray[i] = Date.valueOf(strtok.nextToken());
                            elem.rvName = rvName;
                            elem.valueObj = dArray;
                            itemElems.add(elem);
                        }
                    }
                }
                catch(MPEDbBadRecordException mdbrex)
                {
                    errFlag = true;
                    String msg = "MPEDbBadRecordException: " + mdbrex.getMessage() + "\n";
                    errMsg = errMsg + msg;
                    mdbrex.printStackTrace();
                    badDataExist = true;
                }
                catch(MPEInvalidValueException mivex)
                {
                    errFlag = true;
                    String msg = "MPEInvalidValueException: " + mivex.getMessage() + "\n";
                    errMsg = errMsg + msg;
                    mivex.printStackTrace();
                    badDataExist = true;
                }
            }
            // A complete observation has been read once every defined RV has a row
            if(rvCountPerItem == RVDefnDepository.size())
            {
                if(!badDataExist)
                {
                    // Only valid groups are counted and appended, so observation indices stay
                    // consecutive and every variable receives the same number of values.
                    maxObservations ++;
                    for(int i=0;i<itemElems.size();i++)
                    {
                        // The cast uses the type of the stored raw variable object. A type code
                        // without an object never produces a buffered value, so no lookup here
                        // returns null.
                        MPERawVariable rv = (MPERawVariable)RVDepository.get(((obsElemsStruct)itemElems.get(i)).rvName);
                        if(rv.getRawVariableType()==NSTYPE)
                        {
                            TPEArtNumericScalar v = (TPEArtNumericScalar)rv;
                            v.addValue((Double)(((obsElemsStruct)itemElems.get(i)).valueObj));
                        }
                        else if(rv.getRawVariableType()==NVTYPE)
                        {
                            TPEArtNumericVector v = (TPEArtNumericVector)rv;
                            v.addValue((double [])((obsElemsStruct)itemElems.get(i)).valueObj);
                        }
                        else if(rv.getRawVariableType()==BTYPE)
                        {
                            TPEArtBooleanScalar v = (TPEArtBooleanScalar)rv;
                            v.addValue((Boolean)(((obsElemsStruct)itemElems.get(i)).valueObj));
                        }
                        else if(rv.getRawVariableType()==BVTYPE)
                        {
                            TPEArtBooleanVector v = (TPEArtBooleanVector)rv;
                            v.addValue((boolean [])((obsElemsStruct)itemElems.get(i)).valueObj);
                        }
                        else if(rv.getRawVariableType()==STYPE)
                        {
                            TPEArtString v = (TPEArtString)rv;
                            v.addValue((String)((obsElemsStruct)itemElems.get(i)).valueObj);
                        }
                        else if(rv.getRawVariableType()==SVTYPE)
                        {
                            TPEArtStringVector v = (TPEArtStringVector)rv;
                            v.addValue((String [])((obsElemsStruct)itemElems.get(i)).valueObj);
                        }
                        else if(rv.getRawVariableType()==CSTYPE)
                        {
                            TPEArtCategoricalString v = (TPEArtCategoricalString)rv;
                            v.addValue((String)((obsElemsStruct)itemElems.get(i)).valueObj);
                        }
                        else if(rv.getRawVariableType()==CSVTYPE)
                        {
                            TPEArtCategoricalStringVector v = (TPEArtCategoricalStringVector)rv;
                            v.addValue((String [])((obsElemsStruct)itemElems.get(i)).valueObj);
                        }
                        else if(rv.getRawVariableType()==DTYPE)
                        {
                            TPEArtDate v = (TPEArtDate)rv;
                            v.addValue((Date)((obsElemsStruct)itemElems.get(i)).valueObj);
                        }
                        else if(rv.getRawVariableType()==DVTYPE)
                        {
                            TPEArtDateVector v = (TPEArtDateVector)rv;
                            v.addValue((Date [])((obsElemsStruct)itemElems.get(i)).valueObj);
                        }
                    }
                }
                else
                {
                    // The flag is cleared only at a group boundary, so the next observation starts
                    // clean.
                    badDataExist = false;
                }
                // Resetting the buffer and counter here is what separates observations. Without
                // it, values and counts would run on into the next group.
                itemElems.clear();
                rvCountPerItem = 0;
            }
        }
        while (resultSet.next());
        resultSet.close();
    }

    public void reSet()
    {
        // Clears both tables but leaves maxObservations and observationsCount unchanged.
        RVDepository.clear();
        RVDefnDepository.clear();
    }

    public void rollback() throws SQLException
    {
        // Acts on the connection opened by the constructor; importHistoricalData closes that
        // connection when it succeeds.
        if (connection != null) connection.rollback();
    }

    public void close() throws SQLException
    {
        // Under JDBC, closing a statement or connection that is already closed has no effect, so
        // this is harmless after a successful import.
        if(statement != null) statement.close();
        if (connection != null) connection.close();
    }
}
