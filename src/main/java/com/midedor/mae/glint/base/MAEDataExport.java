/*
 * Writes the raw variables used for model building to an XML file or a JDBC database, along with
 * their definitions and one set of evaluated values for each handler item; the target is chosen by
 * the data source file "DataSrc_<dataId>.src". exportHistoricalData and exportSelectedRawVariables
 * each build an array of raw variables and pass it to exportRawVariableArray. That method opens
 * the evaluation-error log, reads the data source file and then calls exportToXML or exportToDB.
 * Both exporters walk the handler's items with getModelParameterForCurrentItem and moveToNextItem,
 * and evaluate every variable with that item's parameter. When evaluation fails they substitute a
 * default and log it to evalErrorOut, a log the validate helpers also write to. verifyExportEnv
 * can be called first to check that the data source file is usable.
 */
package com.midedor.mae.glint.base;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEDateVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;
import com.midedor.mae.glint.rawvariables.MAEStringVector;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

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

/*
 * This class is used to export raw variables that are required for
 * model building to the data store.
 */
public class MAEDataExport {

	/**
	 * Supplies raw variables by name, the model parameter of the current item, and item iteration;
	 * initializeForRegression must run before the export loops read the first item.
	 */
	private MAERawVariableHandler _handler;  // raw variable handler

	/**
	 * Directory joined with "/" in front of every file name when _usingPath is true; it is empty
	 * when the two-argument constructor is used.
	 */
	private String _path;  // path of raw variable list file and data source file

	/**
	 * Chooses between prefixing file names with _path and opening them relative to the working
	 * directory; only the constructors set it.
	 */
	private boolean _usingPath = false;

	/**
	 * Name of the XML output file; exportRawVariableArray sets it to "<dataId>.xml" before
	 * exportToXML reads it.
	 */
	private String dataFileName;

	/**
	 * Log of evaluation failures and default substitutions. exportRawVariableArray opens it and
	 * closes it after the export, and the validate helpers write to it, so they may only run while
	 * it is open.
	 */
	private OutputStreamWriter evalErrorOut = null;

	// imported JDBC variables
	private String connURL;
	/**
	 * Trimmed in the constructors; it names the data source, list, error and XML files, and it is
	 * the DATA_ID key of every database row.
	 */
	private String dataId;
	/**
	 * Together with connURL and password, filled from the second to fourth tokens of a non-xml
	 * data source line in exportRawVariableArray; initDbConnect connects with them.
	 */
	private String userName;
	private String password;
	/**
	 * Driver class that initDbConnect loads before asking DriverManager for a connection.
	 */
	private String jdbcDriver = "oracle.jdbc.driver.OracleDriver";

	// class-defined JDBC variables
	private Connection connection = null;
	/**
	 * Queried for supportsTransactions and supportsBatchUpdates, which decide between batching
	 * rows and executing each insert at once.
	 */
	private DatabaseMetaData dbmeta = null;
	/**
	 * Inserts one definition row per raw variable, plus the model_param row; exportToDB closes it
	 * once the definitions are committed.
	 */
	private PreparedStatement rvStmt = null;
	/**
	 * Category insert for joined category lists of up to 4000 characters; longCatStmt uses the
	 * same SQL but binds a character stream.
	 */
	private PreparedStatement catStmt = null;
	/**
	 * Value insert for values of up to 4000 characters; longDataStmt uses the same SQL but binds a
	 * character stream.
	 */
	private PreparedStatement dataStmt = null;
	private PreparedStatement longCatStmt = null;
	private PreparedStatement longDataStmt = null;
	/**
	 * Table names used both by the inserts in initDbConnect and by the deletes in cleanDbTables.
	 */
	private String tableRV = "MAE_RV_Defn";
	private String tableCat = "MAE_Category_Defn";
	private String tableDet = "MAE_RV_Detail";

	/**
	 * Count of items exported so far, 1-based during the item loops; after an export it holds the
	 * number of items written, which getNumberOfObservations returns.
	 */
	private int obsIndex = 0;

	private int rvNumPerItem = 0;
	
	/**
	 * Constructs a raw variable data exporter for a given database
	 * project.
	 *
	 * @param   handler
	 *            the handler for the current raw variables
	 * @param   dataId
	 *            the identifier of the current database project
	 */
	public MAEDataExport(MAERawVariableHandler handler, String dataId) {
		// No directory is used: every file is opened relative to the working directory.
		_handler = handler;
		_usingPath = false;
		_path = new String("");
		// A null dataId throws NullPointerException here; surrounding blanks are dropped so that "
		// p1 " and "p1" name the same files and rows.
		this.dataId = dataId.trim();
	}

	/**
	 * Constructs a raw variable data exporter for a given path and
	 * database project.
	 *
	 * @param   handler
	 *            the handler for the current raw variables
	 * @param   path
	 *            the path of the data source file
	 * @param   dataId
	 *            the identifier of the current database project
	 */
	public MAEDataExport(MAERawVariableHandler handler,
		String path,
		String dataId) {
		_handler = handler;
		_usingPath = true;
		// Copied as given; a null path throws NullPointerException at this point.
		_path = new String(path);
		this.dataId = dataId.trim();
	}

	/**
	 * Returns whether the supplied properties can be used to initialize a data exporter.
	 *
	 * @param   envList
	 *            the properties to test
	 */
	public static boolean verifyExportEnv(Properties envList) {
		// dataId
		String dataId = envList.getProperty("dataId");
		// An absent or empty dataId fails at once, because every file name below is built from it.
		if (dataId == null || dataId.equals("")) {
			return false;
		}

		// path
		String path = envList.getProperty("path");
		// A missing path property fails, but an empty path is accepted and means the working
		// directory.
		if (path == null) {
			return false;
		}

		// setup
		FileInputStream fin = null;
		BufferedReader bin;
		String connURL = "";
		String userName = "";
		String password = "";
		Connection connection = null;
		String target = "";

		// verify
		try {
			if (path.equals("")) {
				// With an empty path and dataId "p1", this opens "DataSrc_p1.src"; if the file is
				// missing, the constructor throws and the catch below returns false.
				fin = new FileInputStream("DataSrc_" + dataId + ".src");
			} else {
				fin = new FileInputStream(path + "/DataSrc_" + dataId + ".src");
			}
			bin = new BufferedReader(new InputStreamReader(fin));
			String inputLine = "";
			int iValidLine = 0;
			// If the stream reports nothing ready, as for an empty file, the loop is skipped,
			// iValidLine stays 0 and the count check below returns false.
			if (bin.ready()) {
				while ((inputLine = bin.readLine()) != null) {
					// Blank lines and lines starting with "%" are comments; every other line
					// counts toward iValidLine before its target word is checked.
					if (!inputLine.trim().equals("") &&
					    !inputLine.startsWith("%")) {
						iValidLine++;
						StringTokenizer strtok = new StringTokenizer(inputLine);
						// The first token picks the target. "xml" needs no more tokens, while "db"
						// needs three more: URL, user name and password. A short "db" line makes
						// nextToken throw NoSuchElementException, which the catch turns into
						// false.
						target = strtok.nextToken();
						if (target.equalsIgnoreCase("xml")) {
							continue;
						} else if (target.equalsIgnoreCase("db")) {
							connURL = strtok.nextToken();
							userName = strtok.nextToken();
							password = strtok.nextToken();
						} else {
							// Any target word other than xml or db rejects the file immediately.
							bin.close();
							return false;
						}
					}
				}
			}
			if (bin != null) {
				bin.close();
			}
			if (fin != null) {
				fin.close();
			}
            // the data source file must contain exactly one valid line
            if (iValidLine != 1) {
                // For example, a file with one xml line and one db line counts 2 and fails, even
                // though both lines are valid on their own.
                return false;
            }

			// try database connection, if the source is database
			if (target.equalsIgnoreCase("db")) {
				// For a db target, opening a connection and closing it at once checks the driver,
				// URL and credentials; any failure reaches the catch and returns false.
				Class.forName("oracle.jdbc.driver.OracleDriver");
				connection = DriverManager.getConnection(connURL,
								userName,
								password);
				connection.close();
			}
		} catch(Exception e) {
			// Whatever failed, the input stream is closed quietly and the environment is reported
			// unusable.
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException ioe) {
				}
			}
			return false;
		}

		return true;
	}

	/**
	 * Exports the raw variables named in a list file, one raw variable
	 * name per line, to the target given by the data source file.
	 *
	 * @param   listFilename
	 *            the name of the file containing the list of raw variables
	 *            to export
	 */
	public void exportSelectedRawVariables(String listFilename) throws IOException,
								ClassNotFoundException,
								MAESQLException {

		// The list file name is resolved against _path when one was given, otherwise against the
		// working directory; a missing file throws FileNotFoundException to the caller.
		FileInputStream fin;
		if(_usingPath){
			fin = new FileInputStream(_path + "/" + listFilename);
		} else{
			fin = new FileInputStream(listFilename);
		}
		BufferedReader bin = new BufferedReader(new InputStreamReader(fin));
		String inputLine = "";
		Vector<MAERawVariable> rvList = new Vector<MAERawVariable>();


		// If the stream reports nothing ready, the list stays empty and an export with no
		// variables still runs, writing only model_param for each item.
		if (bin.ready()) {
			while ((inputLine = bin.readLine()) != null) {
				if (!inputLine.trim().equals("") &&
				    !inputLine.startsWith("%")) {
					// Each kept line is trimmed and looked up. Names the handler does not know are
					// dropped without a log entry, and a name listed twice is added twice.
					if (_handler.getRawVariable(inputLine.trim()) != null) {
						rvList.addElement(_handler.getRawVariable(
									inputLine.trim()));
					}
				}
			}
		}

		if (bin != null) {
			bin.close();
		}
		if (fin != null) {
			fin.close();
		}

		// Copied into an array in file order, which becomes the order of definitions and of values
		// within each item.
		MAERawVariable[] rawVariables =
			new MAERawVariable[rvList.size()];

		for (int i = 0; i < rvList.size(); i++) {
			rawVariables[i] =
			rvList.elementAt(i);
		}

		// Prepares the handler's item iteration before the export loops read the current item.
		_handler.initializeForRegression();

		exportRawVariableArray(rawVariables);
	}

	/**
	 * Exports historical data for all raw variables, or only for those
	 * listed in the RV list file if that file exists.
	 */
	public void exportHistoricalData() throws IOException,
							ClassNotFoundException,
							MAESQLException {

		// Runs before either branch; when the list file exists, exportSelectedRawVariables calls
		// initializeForRegression again before exporting.
		_handler.initializeForRegression();

		// Fetched before the list file check and used only when that file cannot be opened.
		MAERawVariable[] rawVariables =
			_handler.getAllRawVariables();

		// use the rvl file's list of raw variables if it can be opened
		String defaultFilename = new String("RVList_" + dataId + ".rvl");
		
		FileInputStream fin;
		// Existence test only: the list file is opened and closed at once, and any failure to open
		// it means falling back to all variables.
		boolean fileOK = true;
		try {
			if(_usingPath){
				fin = new FileInputStream(_path + "/" + defaultFilename);
			} else{
				fin = new FileInputStream(defaultFilename);
			}
			fin.close();
		} catch (Exception e) {
			fileOK = false;
		}
		
		if(fileOK){
			// Passed as a bare name, because exportSelectedRawVariables adds the _path prefix
			// itself.
			exportSelectedRawVariables(defaultFilename);
		}
		else{
			exportRawVariableArray(rawVariables);
		}
	}

	/**
	 * Exports the specified array of raw variables.
	 *
	 * @param   rawVariables
	 *            the array of raw variables to export
	 */
	private void exportRawVariableArray(MAERawVariable[] rawVariables) throws IOException,
						  ClassNotFoundException,
						  MAESQLException {

		// model_param is written by the export itself after the other variables, so the
		// handler's own model_param is left out here rather than written twice
		Vector<MAERawVariable> rvList = new Vector<MAERawVariable>();
		// IDs are compared exactly, so only a variable whose ID is exactly "model_param" is
		// removed; everything else keeps its order.
		for (int i = 0; i < rawVariables.length; i++) {
			if (!rawVariables[i].getID().equals("model_param")) {
				rvList.addElement(rawVariables[i]);
			}
		}
		rawVariables = rvList.toArray(new MAERawVariable[0]);

		// file for evaluation exceptions
		FileOutputStream evalError;
		// Creating the stream empties any earlier log of the same name; because this happens
		// before the data source file is read, the log must also be closed on the failure path
		// below.
		if(_usingPath){
		    evalError = new FileOutputStream(_path + "/evalError_" + dataId + ".out");	
		}
		else{
		    evalError = new FileOutputStream("evalError_" + dataId + ".out");
		}
		evalErrorOut = new OutputStreamWriter(evalError);

		// process data source file
		FileInputStream fin;
		try {
		// If the data source file cannot be opened, the error log is closed before the IOException
		// is rethrown, so no log handle is left open.
		if(_usingPath){
		    fin = new FileInputStream(_path + "/DataSrc_" + dataId + ".src");	
		}
		else{
		fin = new FileInputStream("DataSrc_" + dataId + ".src");
		}
		} catch (IOException e) {
			evalErrorOut.close();
			throw e;
		}
		BufferedReader bin = new BufferedReader(new InputStreamReader(fin));
		String inputLine = "";
		// If no usable line is found, target stays "xml" and the output goes to "<dataId>.xml".
		// Each non-comment line overwrites target, so the last one wins: an xml line followed by a
		// db line gives a database export. Here any word other than xml is read as a database
		// line, whereas verifyExportEnv rejects it.
		String target = "xml";
		dataFileName = dataId + ".xml";
		if (bin.ready()) {
			while ((inputLine = bin.readLine()) != null) {
				if (!inputLine.trim().equals("") &&
				    !inputLine.startsWith("%")) {
					StringTokenizer strtok = new StringTokenizer(inputLine);
					target = strtok.nextToken();
					if (target.equalsIgnoreCase("xml")) {
						dataFileName = dataId + ".xml";
					} else {
						connURL = strtok.nextToken();
						userName = strtok.nextToken();
						password = strtok.nextToken();
					}
				}
			}
		}
		if (bin != null) {
			bin.close();
		}
		if (fin != null) {
			fin.close();
		}

		boolean sqlErr = false;
		String errMsg = "";
		// XML branch: the error log and its stream are closed in finally whether or not the export
		// throws, and IOExceptions pass through unchanged.
		if (target.equalsIgnoreCase("xml")) {
			try {
				exportToXML(rawVariables);
			} finally {
				if (evalErrorOut != null) {
					evalErrorOut.close();
				}
				if (evalError != null) {
					evalError.close();
				}
			}
		} else { // database
			// Database branch: SQLExceptions are gathered into errMsg and a rollback is tried.
			// After the log and the JDBC resources are closed, one MAESQLException carries every
			// message. IOException and ClassNotFoundException pass straight through, but the
			// finally still closes the resources.
			try {
				try {
					exportToDB(rawVariables);
				} catch (SQLException sqlex) {
					sqlErr = true;
					sqlex.printStackTrace();
					errMsg = errMsg + "\n" + sqlex.getMessage();
					try {
						rollback();
					} catch (SQLException sqlex2) {
						sqlex2.printStackTrace();
						errMsg = errMsg + "\n" + sqlex2.getMessage();
					}
				}
			} finally {
				if (evalErrorOut != null) {
					evalErrorOut.close();
				}
				if (evalError != null) {
					evalError.close();
				}
				try {
					// Closes the statements and the connection even when exportToDB succeeded; a
					// failure here is added to errMsg like the others.
					close();
				} catch (SQLException sqlex3) {
					sqlErr = true;
					sqlex3.printStackTrace();
					errMsg = errMsg + "\n" + sqlex3.getMessage();
				} finally {
					// Thrown from the innermost finally, so a failed close is reported even when
					// the export itself worked.
					if (sqlErr) {
						throw new MAESQLException(
						"data export failed due to SQLException: " + errMsg);
					}
				}
			}
		}
	}

	/**
	 * Gets the number of historical observations
	 *
	 */
	public int getNumberOfObservations(){
		// Holds the item count of the most recent export, or 0 if no export has run yet.
		return obsIndex;
	}

	/**
	 * Exports to an XML file.
	 *
	 * @param   rawVariables
	 *            the array of raw variables to export
	 */
 	private void exportToXML(MAERawVariable[] rawVariables) throws IOException {
		// dataFileName was set by exportRawVariableArray; an existing file of that name is
		// overwritten.
		FileOutputStream dataFile;
		if(_usingPath){
		    dataFile= new FileOutputStream(_path + "/" + dataFileName);
		}
		else{
		    dataFile= new FileOutputStream(dataFileName);
		}
		// Encoded as UTF-8, the same encoding the XML declaration below states.
		OutputStreamWriter _rvDataOut = new OutputStreamWriter(dataFile, "UTF8");
		try {

		// The document has an RVDefn section with one element per variable and then a Data section
		// with one Item per handler item. Element nesting is shown only by emit's indent level.
		emit(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n", _rvDataOut);
		emit(0, "<!DOCTYPE ExtData SYSTEM \"ExtData.dtd\">\n", _rvDataOut);
		emit(0, "<ExtData xmlns=\"http://www.midedor.com/tpe/ExtData\">\n",
		    _rvDataOut);
		emit(1, "<RVDefn xmlns=\"http://www.midedor.com/tpe/RVDefn\">\n",
		    _rvDataOut);
		// The definition element name is chosen by type code. Vector types carry a length
		// attribute in which a declared length of 0 is written as 1, matching the single default
		// entry that the value section substitutes for an empty vector.
		for (int i = 0; i < rawVariables.length; i++) {
			int rvType = rawVariables[i].getRawVariableType();
			String rvName = rawVariables[i].getID();
			// Written as the literal text true or false for the dependent attribute.
			String depString = (rawVariables[i].isDependent()) ? "true": "false";
			int length;

			switch (rvType) {
				case MAERawVariableTypeConstants.MAENumericScalar:
					emit(2, "<ns name=\"" + rvName +
					    "\" desc=\"" +
					    escapeXml(rawVariables[i].getDescription()) +
					    "\" dependent=\"" +
					    depString +
					    "\"/>\n",
					    _rvDataOut);
					break;

				case MAERawVariableTypeConstants.MAENumericVector:
					length = ((MAENumericVector)rawVariables[i]).getLength();
					if(length == 0){
					    length = 1;
					}
					emit(2, "<nv name=\"" + rvName +
					    "\" desc=\"" +
					    escapeXml(rawVariables[i].getDescription()) +
					    "\" dependent=\"" +
					    depString +
					    "\" length=\"" +
					    length +
					    "\"/>\n",
					    _rvDataOut);
					break;

				case MAERawVariableTypeConstants.MAEBooleanScalar:
					emit(2, "<b name=\"" + rvName +
					    "\" desc=\"" +
					    escapeXml(rawVariables[i].getDescription()) +
					    "\" dependent=\"" +
					    depString +
					    "\"/>\n",
					    _rvDataOut);
					break;

				case MAERawVariableTypeConstants.MAEBooleanVector:
					length = ((MAEBooleanVector)rawVariables[i]).getLength();
					if(length == 0){
					    length = 1;
					}
					emit(2, "<bv name=\"" + rvName +
					    "\" desc=\"" +
					    escapeXml(rawVariables[i].getDescription()) +
					    "\" dependent=\"" +
					    depString +
					    "\" length=\"" +
					    length +
					    "\"/>\n",
					    _rvDataOut);
					break;

				case MAERawVariableTypeConstants.MAEString:
					emit(2, "<s name=\"" + rvName +
					    "\" desc=\"" +
					    escapeXml(rawVariables[i].getDescription()) +
					    "\" dependent=\"" +
					    depString +
					    "\"/>\n",
					    _rvDataOut);
					break;

				case MAERawVariableTypeConstants.MAEStringVector:
					length = ((MAEStringVector)rawVariables[i]).getLength();
					if(length == 0){
					    length = 1;
					}
					emit(2, "<sv name=\"" + rvName +
					    "\" desc=\"" +
					    escapeXml(rawVariables[i].getDescription()) +
					    "\" dependent=\"" +
					    depString +
					    "\" length=\"" +
					    length +
					    "\"/>\n",
					    _rvDataOut);
					break;

				case MAERawVariableTypeConstants.MAECategoricalString:
					emit(2, "<cs name=\"" + rvName +
					    "\" desc=\"" +
					    escapeXml(rawVariables[i].getDescription()) +
					    "\" dependent=\"" +
					    depString +
					    "\" >\n",
					    _rvDataOut);
					String[] cats = ((MAECategoricalString)rawVariables[i]).getCategories();
                    
                    // An empty category list becomes the single category "null" and is logged with
                    // observation 1, since definitions are written before any item.
                    cats = validateRVLength(cats, "CS category", 1, rvName);

					for (int j = 0; j < cats.length; j++) {
                    	// A null or empty category is written as "null" and logged in the same
                    	// way, so every category element has a non-empty value.
                    	cats[j] = validateRV(cats[j], "CS category", 1, rvName);
						emit(3, "<category value=\"" + escapeXml(cats[j]) + "\" />\n",
						    _rvDataOut);
					}
					emit(2, "</cs>\n", _rvDataOut);
					break;

				case MAERawVariableTypeConstants.MAECategoricalStringVector:
					length = ((MAECategoricalStringVector)rawVariables[i]).getLength();
					if(length == 0){
					    length = 1;
					}
					emit(2, "<csv name=\"" + rvName +
					    "\" desc=\"" +
					    escapeXml(rawVariables[i].getDescription()) +
					    "\" dependent=\"" +
					    depString +
					    "\" length=\"" +
					    length + 
					    "\" >\n",
					    _rvDataOut);
					String[] cvats = ((MAECategoricalStringVector)rawVariables[i]).getCategories();
                    
                    // Same handling as the categorical scalar: an empty list becomes one "null"
                    // category, and each entry is validated before it is escaped.
                    cvats = validateRVLength(cvats, "CSV category", 1, rvName);

					for (int j = 0; j < cvats.length; j++) {
                    	cvats[j] = validateRV(cvats[j], "CSV category", 1, rvName);
						emit(3, "<category value=\"" + escapeXml(cvats[j]) + "\" />\n",
						    _rvDataOut);
					}
					emit(2, "</csv>\n", _rvDataOut);
					break;
				case MAERawVariableTypeConstants.MAEDate:
					emit(2, "<d name=\"" + rvName +
					    "\" desc=\"" +
					    escapeXml(rawVariables[i].getDescription()) +
					    "\" dependent=\"" +
					    depString +
					    "\"/>\n",
					    _rvDataOut);
					break;

				case MAERawVariableTypeConstants.MAEDateVector:
					length = ((MAEDateVector)rawVariables[i]).getLength();
					if(length == 0){
					    length = 1;
					}
					emit(2, "<dv name=\"" + rvName +
					    "\" desc=\"" +
					    escapeXml(rawVariables[i].getDescription()) +
					    "\" dependent=\"" +
					    depString +
					    "\" length=\"" +
					    length + 
					    "\"/>\n",
					    _rvDataOut);
					break;
			}
		}
		// model_param is always defined last, as a dependent numeric scalar; the handler's own
		// variable of that ID was filtered out earlier, so there is only one definition.
		emit(2, "<ns name=\"model_param\" desc=\"model parameter\" dependent=\"true\" />\n",
		    _rvDataOut);
		emit(1, "</RVDefn>\n", _rvDataOut);
		emit(1, "<Data xmlns=\"http://www.midedor.com/tpe/Data\">\n", _rvDataOut);

		// export raw variable values for each item
		obsIndex = 0;

		// The body runs before moveToNextItem is first called, so the handler must already be on
		// its first item and at least one Item is always written. The loop stops after the item
		// for which moveToNextItem returns false.
		do {
			obsIndex++;
			// The same parameter is passed to every variable's evaluate for this item and is
			// written as model_param at the end of the Item.
			double param = _handler.getModelParameterForCurrentItem();
			emit(2, "<Item>\n", _rvDataOut);
			for (int i = 0; i < rawVariables.length; i++) {
			    String rvName = rawVariables[i].getID();
			    int rvType = rawVariables[i].getRawVariableType();

				switch (rvType) {
					case MAERawVariableTypeConstants.MAENumericScalar:
						// If evaluation fails, the initial 0 stays, so "0.0" is written and the
						// log names the variable and item.
						double dValue = 0;
						try {
							dValue = ((MAENumericScalar)rawVariables[i]).evaluate(param);
						} catch (MAEEvaluationException meex) {
							evalErrorOut.write("NS Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + dValue + "\n");
							evalErrorOut.flush();
						}

						emit(3, "<nsData name=\"" + rvName +
							"\" value=\"" +
							dValue +
							"\"/>\n",
							_rvDataOut);
						break;

					case MAERawVariableTypeConstants.MAENumericVector:
						double[] dValues = null;
						try {
							dValues = ((MAENumericVector)rawVariables[i]).evaluate(param);

							// An empty result becomes {0.0} and is logged; a non-empty result is
							// written as returned.
							dValues = validateRVLength(dValues, "NV", obsIndex, rvName);

						} catch (MAEEvaluationException meex) {
							// On failure, a zero-filled array of the declared length, raised from
							// 0 to 1, is written. For example, declared length 3 gives three
							// dataValue entries of 0.0.
							int length = ((MAENumericVector)rawVariables[i]).getLength();
							if(length == 0){
							    length = 1;
							}
							dValues = new double[length];
							evalErrorOut.write("NV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + dValues[0] + "\n");
							evalErrorOut.flush();
						}
						emit(3, "<nvData name=\"" + rvName +
							"\">\n",
							_rvDataOut);
						for (int j = 0; j < dValues.length; j++) {
							emit(4, "<dataValue value=\"" +
								dValues[j] +
								"\" />\n",
								_rvDataOut);
						}
						emit(3, "</nvData>\n", _rvDataOut);
						break;

					case MAERawVariableTypeConstants.MAEBooleanScalar:
						// If evaluation fails, false is written.
						boolean bValue = false;
						try {
							bValue = ((MAEBooleanScalar)rawVariables[i]).evaluate(param);
						} catch (MAEEvaluationException meex) {
							evalErrorOut.write("B Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + bValue + "\n");
							evalErrorOut.flush();
						}
						emit(3, "<bData name=\"" + rvName +
							"\" value=\"" +
							bValue +
							 "\"/>\n",
							_rvDataOut);
						break;
					case MAERawVariableTypeConstants.MAEBooleanVector:
						boolean[] bValues = null;
						try {
							bValues = ((MAEBooleanVector)rawVariables[i]).evaluate(param);

							bValues = validateRVLength(bValues, "BV", obsIndex, rvName);

						} catch (MAEEvaluationException meex) {
							// On failure, new boolean[length] supplies length false entries, with
							// a declared length of 0 raised to 1.
							int length = ((MAEBooleanVector)rawVariables[i]).getLength();
							if(length == 0){
							    length = 1;
							}
							bValues = new boolean[length];
							evalErrorOut.write("BV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + bValues[0] + "\n");
							evalErrorOut.flush();
						}
						emit(3, "<bvData name=\"" + rvName +
							"\">\n",
							_rvDataOut);
						for (int j = 0; j < bValues.length; j++) {
							emit(4, "<dataValue value=\"" +
								bValues[j] +
								"\" />\n",
								_rvDataOut);
						}
						emit(3, "</bvData>\n", _rvDataOut);
						break;

					case MAERawVariableTypeConstants.MAEString:
						// The literal text "null" is the default written when evaluation fails.
						String sValue = "null";
						try {
							sValue = ((MAEString)rawVariables[i]).evaluate(param);
							// A null or empty result becomes "null" and is logged, so escapeXml
							// never receives null on this path.
							sValue = validateRV(sValue, "S", obsIndex, rvName);
						} catch (MAEEvaluationException meex) {
							evalErrorOut.write("S Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + sValue + "\n");
							evalErrorOut.flush();
						}
						emit(3, "<sData name=\"" + rvName +
							"\" value=\"" +
							escapeXml(sValue) +
							"\"/>\n",
							_rvDataOut);
						break;


					case MAERawVariableTypeConstants.MAEStringVector:
						String[] sValues = null;
						try {
							sValues = ((MAEStringVector)rawVariables[i]).evaluate(param);

							sValues = validateRVLength(sValues, "SV", obsIndex, rvName);

						} catch (MAEEvaluationException meex) {
							int length = ((MAEStringVector)rawVariables[i]).getLength();
							if(length == 0){
							    length = 1;
							}
							// The entries are filled with "null" explicitly, because a new String
							// array starts with null entries.
							sValues = new String[length];
							for(int k = 0; k < length; k++){
							    sValues[k] = "null";
							}
							evalErrorOut.write("SV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + sValues[0] + "\n");
							evalErrorOut.flush();
						}
						emit(3, "<svData name=\"" + rvName +
							"\">\n",
							_rvDataOut);
						for (int j = 0; j < sValues.length; j++) {
                        	// Every entry is validated again at write time, which covers null or
                        	// empty entries inside an otherwise non-empty result.
                        	sValues[j] = validateRV(sValues[j], "SV", obsIndex, rvName);
							emit(4, "<dataValue value=\"" +
								escapeXml(sValues[j]) +
								"\" />\n",
								_rvDataOut);
						}
						emit(3, "</svData>\n", _rvDataOut);
						break;

					case MAERawVariableTypeConstants.MAECategoricalString:
						String csValue = "null";
						try {
							csValue = ((MAECategoricalString)rawVariables[i]).evaluate(param);
							csValue = validateRV(csValue, "CS", obsIndex, rvName);
						} catch (MAEEvaluationException meex) {
							evalErrorOut.write("CS Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + csValue + "\n");
							evalErrorOut.flush();
						}
						emit(3, "<csData name=\"" + rvName +
							"\" value=\"" +
							escapeXml(csValue) +
							"\"/>\n",
							_rvDataOut);
						break;


					case MAERawVariableTypeConstants.MAECategoricalStringVector:
						String[] csvValues = null;
						try {
							csvValues = ((MAECategoricalStringVector)rawVariables[i]).evaluate(param);

							csvValues = validateRVLength(csvValues, "CSV", obsIndex, rvName);

						} catch (MAEEvaluationException meex) {
							int length = ((MAECategoricalStringVector)rawVariables[i]).getLength();
							if(length == 0){
							    length = 1;
							}
							csvValues = new String[length];
							for(int k = 0; k < length; k++){
							    csvValues[k] = "null";
							}
							evalErrorOut.write("CSV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + csvValues[0] + "\n");
							evalErrorOut.flush();
						}
						emit(3, "<csvData name=\"" + rvName +
							"\">\n",
							_rvDataOut);
						for (int j = 0; j < csvValues.length; j++) {
                        	// As with string vectors, entries are validated one by one, so a null
                        	// category value becomes "null" with its own log line.
                        	csvValues[j] = validateRV(csvValues[j], "CSV", obsIndex, rvName);
							emit(4, "<dataValue value=\"" +
								escapeXml(csvValues[j]) +
								"\" />\n",
								_rvDataOut);
						}
						emit(3, "</csvData>\n", _rvDataOut);
						break;


					case MAERawVariableTypeConstants.MAEDate:
						try {
							Date tmpValue =
							((MAEDate)rawVariables[i]).evaluate(param);
							// A null date is written as "0000-00-00" and logged as a bad value.
							// Otherwise the date goes through java.sql.Date, whose text form is
							// yyyy-mm-dd.
							if(tmpValue !=null)
							{
								Date dateValue =
								new Date(((MAEDate)rawVariables[i]).evaluate(
							    	param).getTime());
								java.sql.Date sqlDate = new java.sql.Date(
							    	dateValue.getTime());
								emit(3, "<dData name=\"" + rvName +
									"\" value=\"" +
									sqlDate +
									"\"/>\n",
									_rvDataOut);
							}
							else
							{
							emit(3, "<dData name=\"" + rvName +
								"\" value=\"" +
								"0000-00-00" +
								"\"/>\n",
								_rvDataOut);
							evalErrorOut.write("Bad D value:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + "0000-00-00" + "\n");
							evalErrorOut.flush();
							}	
						} catch (MAEEvaluationException meex) {
							emit(3, "<dData name=\"" + rvName +
								"\" value=\"" +
								"0000-00-00" +
								"\"/>\n",
								_rvDataOut);
							evalErrorOut.write("D Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + "0000-00-00" + "\n");
							evalErrorOut.flush();
						}
						break;

					case MAERawVariableTypeConstants.MAEDateVector:
						// The opening dvData tag is written before evaluation, so both the normal
						// path and the catch only add dataValue entries, and the closing tag below
						// ends both.
						emit(3, "<dvData name=\"" + rvName +
							"\">\n",
							_rvDataOut);
						try {
							Date dateValues[] = ((MAEDateVector)rawVariables[i]).
												evaluate(param);
							// An empty result becomes one null entry, which the loop then writes
							// as "0000-00-00" with a second log line.
							dateValues = validateRVLength(dateValues, "DV", obsIndex, rvName);
							for (int j = 0; j < dateValues.length; j++) {
								if( dateValues[j] != null)
								{
								java.sql.Date sqlDatev = new java.sql.Date(
											    dateValues[j].getTime());
								emit(4, "<dataValue value=\"" +
										     sqlDatev +
											 "\" />\n",
											 _rvDataOut);
								}
								else
								{
								emit(4, "<dataValue value=\"" +
										     "0000-00-00" +
											 "\" />\n",
											 _rvDataOut);
								evalErrorOut.write("Bad DV value:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + "0000-00-00" + "\n");
								evalErrorOut.flush();
								}
							}
						} catch (MAEEvaluationException meex) {
							// On failure, "0000-00-00" is written once per declared position, with
							// a declared length of 0 raised to 1; one log line covers them all.
							int length = ((MAEDateVector)rawVariables[i]).getLength();
							if(length == 0){
							    length = 1;
							}
							for (int k = 0; k < length; k++) {
								emit(4, "<dataValue value=\"" +
									"0000-00-00" +
									"\" />\n",
									_rvDataOut);
							}
							evalErrorOut.write("DV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
											" assigned default value = " + "0000-00-00" + "\n");
							evalErrorOut.flush();
                        }
						emit(3, "</dvData>\n", _rvDataOut);
						break;

				}
			}
			// Each Item ends with the parameter used for its evaluations, stored as model_param.
			emit(3, "<nsData name=\"model_param\" value=\"" +
			    param +
			    "\" />\n",
			    _rvDataOut);
			emit(2, "</Item>\n", _rvDataOut);
		} while (_handler.moveToNextItem());

		emit(1, "</Data>\n", _rvDataOut);

		emit(0, "</ExtData>", _rvDataOut);
		} finally {
			// Closed in finally, so a partly written file is still released when an evaluation
			// write or emit throws.
			_rvDataOut.close();
			dataFile.close();
		}
	}

	/**
	 * Formats and writes the specified string to the output writer.
	 *
	 * @param   level
	 *            the number of indents to produce
	 * @param   s
	 *            the string to include in the output
	 */
	private void emit(int level,
		String s,
		OutputStreamWriter out) throws IOException {
		// Three spaces per level; for example, level 2 gives six leading spaces. Each call
		// flushes, so output written before a failure is already in the file.
		for (int i = 0; i < level * 3; i++) {
			out.write(" ");
		}
		out.write(s);
		out.flush();
	}

	/**
	 * Returns the string with the XML special characters replaced by entities.
	 */
	private static String escapeXml(String s) {
		// Null is returned unchanged; callers that concatenate the result then write the text
		// "null".
		if (s == null) {
			return s;
		}
		// "&" is replaced first so the entities added by later replacements are not escaped twice;
		// a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Apostrophes are left alone because every
		// attribute is double-quoted.
		return s.replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;");
	}

	//----------------------------------------------------------------------------
	// methods for exporting to database
	//----------------------------------------------------------------------------

	/**
	 * Rolls back the uncommitted changes on the current connection.
	 */
	public void rollback() throws SQLException {
		// Does nothing before initDbConnect has opened a connection, for example when connecting
		// itself failed.
		if (connection != null) {
			connection.rollback();
		}
	}

	/**
	 * Closes the statements and the connection and releases resources.
	 */
	public void close() throws SQLException {
		// Statements are closed before the connection. exportToDB has already closed some of them;
		// under JDBC, closing a closed statement has no effect.
		if (rvStmt != null) {
			rvStmt.close();
		}
		if (longCatStmt != null) {
			longCatStmt.close();
		}
		if (catStmt != null) {
			catStmt.close();
		}
		if (longDataStmt != null) {
			longDataStmt.close();
		}
		if (dataStmt != null) {
			dataStmt.close();
		}
		if (connection != null) {
			connection.close();
		}
	}

	/**
	 * Exports to a specific database project.
	 *
	 * @param   rawVariables
	 *            the array of raw variables to export
	 */
	private void exportToDB(MAERawVariable[] rawVariables) throws
		IOException,
		SQLException,
		ClassNotFoundException {

		// initialize database connection and statements
		initDbConnect();

		// remove raw variable definitions, categories and data with the same data id
		cleanDbTables();

		// disable auto-commit if transactions are supported
		if (dbmeta.supportsTransactions()) {
			// New JDBC connections start in auto-commit mode, so the deletes in cleanDbTables have
			// already been committed by this point. A later rollback covers only the inserts that
			// follow.
			connection.setAutoCommit(false);
		}

		// store defn of raw variables
		for (int i = 0; i < rawVariables.length; i++) {
			// Parameters follow the column order DATA_ID, RV_NAME, RV_TYPE_ID, DESCRIPTION,
			// DEPENDENT, LENGTH set in initDbConnect.
			rvStmt.setString(1, dataId);
			String rvName = rawVariables[i].getID();
			rvStmt.setString(2, rvName);
			int rvType = rawVariables[i].getRawVariableType();
			rvStmt.setInt(3, rvType);
			String rvDesc = rawVariables[i].getDescription();
			rvStmt.setString(4, rvDesc);
			String depString = (rawVariables[i].isDependent()) ? "true": "false";
			rvStmt.setString(5, depString);

			// Scalars store LENGTH 0. Vectors store their declared length, with 0 raised to 1 as
			// in the XML definitions.
			int rvLen = 0;
			switch (rvType) {
				case MAERawVariableTypeConstants.MAENumericVector:
					rvLen = ((MAENumericVector)rawVariables[i]).getLength();
					if(rvLen == 0){
					    rvLen = 1;
					}
					break;

				case MAERawVariableTypeConstants.MAEBooleanVector:
					rvLen = ((MAEBooleanVector)rawVariables[i]).getLength();
					if(rvLen == 0){
					    rvLen = 1;
					}
					break;

				case MAERawVariableTypeConstants.MAEStringVector:
					rvLen = ((MAEStringVector)rawVariables[i]).getLength();
					if(rvLen == 0){
					    rvLen = 1;
					}
					break;

				case MAERawVariableTypeConstants.MAECategoricalStringVector:
					rvLen = ((MAECategoricalStringVector)rawVariables[i]).
					    getLength();
					if(rvLen == 0){
					    rvLen = 1;
					}
					break;

				case MAERawVariableTypeConstants.MAEDateVector:
					rvLen = ((MAEDateVector)rawVariables[i]).
					    getLength();
					if(rvLen == 0){
					    rvLen = 1;
					}
					break;
			}
			rvStmt.setInt(6, rvLen);

			// When the driver supports batching, rows are queued and sent by executeBatch below;
			// otherwise each row is inserted at once inside the open transaction.
			if (dbmeta.supportsBatchUpdates())
				rvStmt.addBatch();
			else {
				rvStmt.executeUpdate();
			}

			// categorical string or categorical string vector
			if (rvType == 6 || rvType == 7) {
				String[] catValues = null;
				if (rvType == 6) {
					catValues =
					((MAECategoricalString)rawVariables[i]).getCategories();
					catValues = validateRVLength(catValues, "CS category", 1, rvName);
				} else {
					catValues =
					((MAECategoricalStringVector)rawVariables[i]).
					    getCategories();
					catValues = validateRVLength(catValues, "CSV category", 1, rvName);
				}
				
				// Categories are validated and joined with commas into one CAT_VALUE. For example,
				// {"a", "", "c"} becomes "a,null,c", and the entry "" is logged. The list is at
				// least one long because of validateRVLength.
				String catVal = "";
				for (int j = 0; j < catValues.length-1; j++){
                	if (rvType == 6) {
						catValues[j] = validateRV(catValues[j], "CS category", 1, rvName);
					} else {
						catValues[j] = validateRV(catValues[j], "CSV category", 1, rvName);
					}
					catVal += catValues[j] + ",";
				}
				catValues[catValues.length-1] = validateRV(catValues[catValues.length-1], rvType == 6 ? "CS category" : "CSV category", 1, rvName);
				catVal += catValues[catValues.length-1];

				// A joined list longer than 4000 characters goes through longCatStmt as a
				// character stream with auto-commit on, so that row is committed at once.
				// Auto-commit is then switched off again for the rest of the definitions.
				if(catVal.length() > 4000){
					connection.setAutoCommit(true);
					longCatStmt.setString(1, dataId);
					longCatStmt.setString(2, rvName);
					StringReader inReader = new StringReader(catVal);
					longCatStmt.setCharacterStream(3, inReader, catVal.length());
					longCatStmt.executeUpdate();
					connection.setAutoCommit(false);
				}
				else{
					catStmt.setString(1, dataId);
					catStmt.setString(2, rvName);
					catStmt.setString(3, catVal);
				
					if (dbmeta.supportsBatchUpdates())
						catStmt.addBatch();
					else {
						catStmt.executeUpdate();
					}
				}
			}
		}

		// add model_param
		rvStmt.setString(1, dataId);
		// The model_param definition row uses type code 0, description "model parameter",
		// dependent "true" and LENGTH 0.
		rvStmt.setString(2, "model_param");
		rvStmt.setInt(3, 0);
		rvStmt.setString(4, "model parameter");
		rvStmt.setString(5, "true");
		rvStmt.setInt(6, 0);

		if (dbmeta.supportsBatchUpdates())
			rvStmt.addBatch();
		else {
			rvStmt.executeUpdate();
		}

		// Definitions are sent before categories. The commit then makes every definition and short
		// category row durable before any value row is written.
		if (dbmeta.supportsBatchUpdates()) {
			rvStmt.executeBatch();
			catStmt.executeBatch();
		}
		connection.commit();

		// close some statements
		if (rvStmt != null) {
			rvStmt.close();
		}
		if (longCatStmt != null) {
			longCatStmt.close();
		}
		if (catStmt != null) {
			catStmt.close();
		}

		// export raw variable values for each item

		double param = 0.0;
		obsIndex = 0;
		// The same item walk as the XML export: the handler must be on its first item, and
		// OBS_INDEX numbers the items from 1.
		do {
			obsIndex++;
			param = _handler.getModelParameterForCurrentItem();

			for (int i = 0; i < rawVariables.length; i++) {
			    String rvName = rawVariables[i].getID();
			    int rvType = rawVariables[i].getRawVariableType();

				// Each variable's value for this item becomes one RV_VALUE string; vector entries
				// are joined with commas.
				String rvValue = "";

				// scalar types
				if (rvType == 0 || rvType == 2 ||
					rvType == 4 || rvType == 6 ||
                    rvType == 8) {
					switch (rvType) {
						case MAERawVariableTypeConstants.MAENumericScalar:
							try {
								rvValue = ((MAENumericScalar)rawVariables[i]).
								    evaluate(param) + "";
							} catch (MAEEvaluationException meex) {
								// The defaults match the XML export: "0.0", "false", "null" for
								// strings and "0000-00-00" for dates, each logged with the
								// variable and item.
								rvValue = "0.0";
								evalErrorOut.write("NS Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + rvValue + "\n");
								evalErrorOut.flush();
							}
							break;
						case MAERawVariableTypeConstants.MAEBooleanScalar:
							try {
								rvValue =
								((MAEBooleanScalar)rawVariables[i]).evaluate(
								param) + "";
							} catch (MAEEvaluationException meex) {
								rvValue = "false";
								evalErrorOut.write("B Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + rvValue + "\n");
								evalErrorOut.flush();
							}
							break;
						case MAERawVariableTypeConstants.MAEString:
							try {
								rvValue =
								((MAEString)rawVariables[i]).evaluate(param);
								rvValue = validateRV(rvValue, "S", obsIndex, rvName);
							} catch (MAEEvaluationException meex) {
								rvValue = "null";
								evalErrorOut.write("S Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + rvValue + "\n");
								evalErrorOut.flush();
							}
							break;
						case MAERawVariableTypeConstants.MAECategoricalString:
							try {
								rvValue =
								((MAECategoricalString)rawVariables[i]).
								    evaluate(param);
								rvValue = validateRV(rvValue, "CS", obsIndex, rvName);
							} catch (MAEEvaluationException meex) {
								rvValue = "null";
								evalErrorOut.write("CS Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + rvValue + "\n");
								evalErrorOut.flush();
							}
							break;
                            
						case MAERawVariableTypeConstants.MAEDate:
							try {
								Date tmpValue =
								((MAEDate)rawVariables[i]).evaluate(param);
								if(tmpValue != null)
								{
								Date dateValue =
								new Date(((MAEDate)rawVariables[i]).evaluate(
								    param).getTime());
								java.sql.Date sqlDate = new java.sql.Date(
							    	dateValue.getTime());
								// java.sql.Date text is yyyy-mm-dd, the same form the XML export
								// writes.
								rvValue = sqlDate + "";
								}
								else
								{
								rvValue = "0000-00-00";
								evalErrorOut.write("Bad D value:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + rvValue + "\n");
								evalErrorOut.flush();
								}
							} catch (MAEEvaluationException meex) {
								rvValue = "0000-00-00";
								evalErrorOut.write("D Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + rvValue + "\n");
								evalErrorOut.flush();
							}
							break;
					}
				} else {
					double[] dValues = null;
					String[] sValues = null;
					boolean[] bValues = null;
					String[] csvValues = null;
					switch (rvType) {
						case MAERawVariableTypeConstants.MAENumericVector:
							
							try {
								dValues = ((MAENumericVector)rawVariables[i]).evaluate(param);
								dValues = validateRVLength(dValues, "NV", obsIndex, rvName);
							} catch (MAEEvaluationException meex) {
								int length = ((MAENumericVector)rawVariables[i]).getLength();
								if(length == 0){
								    length = 1;
								}
								dValues = new double[length];
								evalErrorOut.write("NV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + dValues[0] + "\n");
								evalErrorOut.flush();
							}
							
							// All entries but the last are followed by a comma, then the last is
							// appended; for example, {1.0, 2.5} gives "1.0,2.5". The array holds
							// at least one entry here, so index length-1 exists.
							for (int j = 0; j < dValues.length-1; j++){
								rvValue += dValues[j] + ",";
							}
							
							rvValue += dValues[dValues.length-1];
							break;
							
						case MAERawVariableTypeConstants.MAEBooleanVector:
							
							try {
								bValues = ((MAEBooleanVector)rawVariables[i]).evaluate(param);
								bValues = validateRVLength(bValues, "BV", obsIndex, rvName);
							} catch (MAEEvaluationException meex) {
								int length = ((MAEBooleanVector)rawVariables[i]).getLength();
								if(length == 0){
								    length = 1;
								}
								bValues = new boolean[length];
								evalErrorOut.write("BV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + bValues[0] + "\n");
								evalErrorOut.flush();
							}
							
							// Joined like the numeric vector; for example, {true, false} gives
							// "true,false".
							for (int j = 0; j < bValues.length-1; j++){
								rvValue += bValues[j] + ",";
							}
							
							rvValue += bValues[bValues.length-1];
							break;
							
						case MAERawVariableTypeConstants.MAEStringVector:
										
							try {
								sValues = ((MAEStringVector)rawVariables[i]).evaluate(param);
								sValues = validateRVLength(sValues, "SV", obsIndex, rvName);
							} catch (MAEEvaluationException meex) {
								int length = ((MAEStringVector)rawVariables[i]).getLength();

								if(length == 0){
								    length = 1;
								}
								sValues = new String[length];
								for(int k = 0; k < length; k++){
								    sValues[k] = "null";
								}
								evalErrorOut.write("SV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + sValues[0] + "\n");
								evalErrorOut.flush();
							}
							
							// Each entry is validated as it is joined, so {"x", null} gives
							// "x,null" with one log line for the null entry.
							for (int j = 0; j < sValues.length-1; j++){
                            	sValues[j] = validateRV(sValues[j], "SV", obsIndex, rvName);
								rvValue += sValues[j] + ",";
							}
                            
                            sValues[sValues.length-1] = validateRV(sValues[sValues.length-1], "SV", obsIndex, rvName);
							rvValue += sValues[sValues.length-1];
							break;
							
						case MAERawVariableTypeConstants.MAECategoricalStringVector:
										
							try {
								csvValues = ((MAECategoricalStringVector)rawVariables[i]).evaluate(param);
								csvValues = validateRVLength(csvValues, "CSV", obsIndex, rvName);
							} catch (MAEEvaluationException meex) {
								int length = ((MAECategoricalStringVector)rawVariables[i]).getLength();
								if(length == 0){
								    length = 1;
								}
								csvValues = new String[length];
								for(int k = 0; k < length; k++){
								    csvValues[k] = "null";
								}
								evalErrorOut.write("CSV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + csvValues[0] + "\n");
								evalErrorOut.flush();
							}
							
							// Same join and per-entry validation as the string vector, using the
							// CSV label in the log.
							for (int j = 0; j < csvValues.length-1; j++){
                            	csvValues[j] = validateRV(csvValues[j], "CSV", obsIndex, rvName);
								rvValue += csvValues[j] + ",";
							}
							
							csvValues[csvValues.length-1] = validateRV(csvValues[csvValues.length-1], "CSV", obsIndex, rvName);
							rvValue += csvValues[csvValues.length-1];
							break;
						
						case MAERawVariableTypeConstants.MAEDateVector:
							try {
								Date dateValues[] = ((MAEDateVector)rawVariables[i]).
												evaluate(param);
								dateValues = validateRVLength(dateValues, "DV", obsIndex, rvName);
								String sDate = "";
								// Each null date becomes "0000-00-00" with its own log line; for
								// example, {d, null} gives "yyyy-mm-dd,0000-00-00".
								for (int j = 0; j < dateValues.length-1; j++) {
									if( dateValues[j] != null)
									{
									java.sql.Date sqlDatev = new java.sql.Date(
											    dateValues[j].getTime());
									sDate = new String(sqlDatev+"");
									}
									else
									{
									sDate = "0000-00-00";
									evalErrorOut.write("Bad DV value:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + sDate + "\n");
									evalErrorOut.flush();
									}
									rvValue += sDate + ",";
								}
								if( dateValues[dateValues.length-1] != null)
								{
								java.sql.Date sqlDatev = new java.sql.Date(
											    dateValues[dateValues.length-1].getTime());
								sDate = new String(sqlDatev+"");
								}
								else
								{
								sDate = "0000-00-00";
								evalErrorOut.write("Bad DV value:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + sDate + "\n");
								evalErrorOut.flush();
								}
								rvValue += sDate;
							} catch (MAEEvaluationException meex) {
								// On failure, the defaults are joined up to the declared length,
								// raised from 0 to 1; length 3 gives
								// "0000-00-00,0000-00-00,0000-00-00".
								int length = ((MAEDateVector)rawVariables[i]).getLength();
								if(length == 0){
								    length = 1;
								}
								for (int k = 0; k < length-1; k++) {
									rvValue += "0000-00-00,";
								}
								rvValue += "0000-00-00";
								evalErrorOut.write("DV Evaluation exception:  raw variable name = " + rvName + " observation = " + obsIndex +
												" assigned default value = " + "0000-00-00" + "\n");
								evalErrorOut.flush();
                            }
							break;
					}
					
				}

				// Values longer than 4000 characters go through longDataStmt as a character stream
				// with auto-commit on, which commits that row at once, and auto-commit is then
				// switched off again.
				if (rvValue.length() > 4000){
					connection.setAutoCommit(true);
					longDataStmt.setString(1, dataId);
					longDataStmt.setInt(2, obsIndex);
					longDataStmt.setString(3, rvName);
					StringReader inReader = new StringReader(rvValue);
					longDataStmt.setCharacterStream(4, inReader, rvValue.length());
					longDataStmt.executeUpdate();
					connection.setAutoCommit(false);
				}
				else{
					dataStmt.setString(1, dataId);
					dataStmt.setInt(2, obsIndex);
					dataStmt.setString(3, rvName);
					dataStmt.setString(4, rvValue);
				
					if (dbmeta.supportsBatchUpdates())
						dataStmt.addBatch();
					else {
						dataStmt.executeUpdate();
					}
				}
			}

			// take care of model_param
			dataStmt.setString(1, dataId);
			dataStmt.setInt(2, obsIndex);
			dataStmt.setString(3, "model_param");
			String rvVal = param + "";
			dataStmt.setString(4, rvVal);

			if (dbmeta.supportsBatchUpdates())
				dataStmt.addBatch();
			else {
				dataStmt.executeUpdate();
			}


		} while (_handler.moveToNextItem());

		// The remaining queued value rows are sent and committed together.
		dataStmt.executeBatch();

		connection.commit();

		// Only the value statements are still open at this point; closing them here leaves only
		// the connection for close().
		if (longDataStmt != null) {
			longDataStmt.close();
		}

		// close statements
		if (dataStmt != null) {
			dataStmt.close();
		}
	}

	/**
	 * Initializes JDBC connection and statements
	 *
	 */
	private void initDbConnect() throws ClassNotFoundException, SQLException {

		// load drivers
		Class.forName(jdbcDriver);

		// connURL, userName and password must already have been read from the data source file by
		// exportRawVariableArray.
		connection = DriverManager.getConnection(connURL, userName, password);
		dbmeta = connection.getMetaData();

		//
		// Initialize prepared statements.
		//

		// RV table
		String query = "insert into " + tableRV + " " +
		    "(DATA_ID,RV_NAME,RV_TYPE_ID,DESCRIPTION,DEPENDENT,LENGTH) " +
		    "values ( ?, ?, ?, ?, ?, ? )";
		// Parameter positions 1 to 6 follow the column list, and exportToDB sets them in that
		// order.
		rvStmt = connection.prepareStatement(query);

		// Category table
		query = "insert into " + tableCat +
		    " ( DATA_ID, RV_NAME, CAT_VALUE ) " +
		    "values ( ?, ?, ? )";
		catStmt = connection.prepareStatement(query);
		// Both statements use the same SQL: catStmt binds a string and longCatStmt binds a
		// character stream for values over 4000 characters.
		longCatStmt = connection.prepareStatement(query);

		// Detail table
		query = "insert into " + tableDet +
		    " ( DATA_ID, OBS_INDEX, RV_NAME, RV_VALUE ) " +
		    "values ( ?, ?, ?, ? )";
		dataStmt = connection.prepareStatement(query);
		// Likewise for value rows: dataStmt takes short strings and longDataStmt takes streams,
		// with columns DATA_ID, OBS_INDEX, RV_NAME and RV_VALUE.
		longDataStmt = connection.prepareStatement(query);
	}

	/**
	 * Deletes the raw variable definitions, categories and data with the same project id.
	 *
	 */
	private void cleanDbTables() throws IOException,
		SQLException,
	    ClassNotFoundException {

		String sqlStr = "";
		// All rows for this dataId are deleted from the definition, category and detail tables in
		// that order, each with its own statement closed after use. Exporting "p1" again therefore
		// replaces its earlier rows instead of adding to them.
		String[] tables = {tableRV, tableCat, tableDet};

		// drop rows of RV defn, categories and details
		for (int i = 0; i < tables.length; i++) {
			sqlStr = "DELETE FROM " + tables[i] + " WHERE DATA_ID=?";
			PreparedStatement stmt = connection.prepareStatement(sqlStr);
			stmt.setString(1, dataId);
			stmt.executeUpdate();

			stmt.close();
		}
	}

    /**
    * Ensures RV is not null; returns "null" if is null
    *
    * @param   x
    *            the raw variable string value to review
    * @param desc
    *            string to indicate the particular raw variable type
    */
    private String validateRV(String x, String desc, int obsIndex, String rvName) throws IOException {
        // Null or empty becomes "null" and is logged; any other value, even one made only of
        // blanks, is returned unchanged. For categories, callers pass observation 1.
        if(x == null || x.equals("")){
            x = "null";
			evalErrorOut.write("Bad " + desc +" value: " +
							" raw variable name = " + rvName + " observation = " + obsIndex +
							" assigned default value = " + x + "\n");
			evalErrorOut.flush();
        }
        return x; 
    }
	
    /**
    * Ensures RV vector length is not 0; returns "null" if is 0
    *
    * @param   x
    *            the raw variable string vector to review
    * @param desc
    *            string to indicate the particular raw variable type
    */
	private String[] validateRVLength(String[] x, String desc, int obsIndex, String rvName) throws IOException {
		// An empty array becomes {"null"} and is logged; a non-empty array is returned as is, with
		// its entries unchecked, because callers validate entries separately.
		if(x.length == 0){
			x = new String[1];
			x[0] = "null";
			evalErrorOut.write(desc + " length = 0: " + " raw variable name = " + rvName + " observation = " + obsIndex +
							" assigned default value = " + x[0] + "\n");
			evalErrorOut.flush();
		}
		return x;
	}
	
    /**
    * Ensures RV vector length is not 0; returns "0.0" if is 0
    *
    * @param   x
    *            the raw variable double vector to review
    * @param desc
    *            string to indicate the particular raw variable type
    */
	private double[] validateRVLength(double[] x, String desc, int obsIndex, String rvName) throws IOException {
		// An empty array becomes {0.0} and is logged; any non-empty array is returned unchanged.
		if(x.length == 0){
			x = new double[1];
			x[0] = 0.0;
			evalErrorOut.write(desc + " length = 0: " + " raw variable name = " + rvName + " observation = " + obsIndex +
							" assigned default value = " + x[0] + "\n");
			evalErrorOut.flush();
		}
		return x;
	}
	

    /**
    * Ensures RV vector length is not 0; returns "false" if is 0
    *
    * @param   x
    *            the raw variable boolean vector to review
    * @param desc
    *            string to indicate the particular raw variable type
    */
	private boolean[] validateRVLength(boolean[] x, String desc, int obsIndex, String rvName) throws IOException {
		// An empty array becomes {false} and is logged; any non-empty array is returned unchanged.
		if(x.length == 0){
			x = new boolean[1];
			x[0] = false;
			evalErrorOut.write(desc + " length = 0: " + " raw variable name = " + rvName + " observation = " + obsIndex +
							" assigned default value = " + x[0] + "\n");
			evalErrorOut.flush();
		}
		return x;
	}
	

    /**
    * Ensures RV vector length is not 0; returns a single null entry,
    * exported as "0000-00-00", if is 0
    *
    * @param   x
    *            the raw variable Date vector to review
    * @param desc
    *            string to indicate the particular raw variable type
    */
	private Date[] validateRVLength(Date[] x, String desc, int obsIndex, String rvName) throws IOException {
		// An empty array becomes one null entry. Callers write that entry as "0000-00-00" and log
		// it again as a bad DV value, so an empty date vector gives two log lines.
		if(x.length == 0){
			x = new Date[1];
			x[0] = null;
			evalErrorOut.write(desc + " length = 0: " + " raw variable name = " + rvName + " observation = " + obsIndex +
							" assigned default value = " + "0000-00-00" + "\n");
			evalErrorOut.flush();
		}
		return x;
	}
	
}
