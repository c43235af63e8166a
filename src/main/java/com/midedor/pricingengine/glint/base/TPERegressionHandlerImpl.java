/*
 * Parses an XML document of raw-variable definitions and data items with a validating,
 * namespace-aware SAX parser. Each definition becomes a typed raw variable, and each accepted item
 * becomes one observation that callers step through. The constructor drives everything: it runs
 * the parse with this object as the callback handler, so startElement and endElement build
 * RVDepository. They then either feed values straight into the variables (memory mode) or
 * serialize them to obj.dat and the count to num.dat (persistence mode). After construction,
 * moveToNextItem advances a shared current observation, and the getters read the variables at that
 * position; errors are collected in errFlag and errMsg during the parse and turned into one
 * MPEFileFormatException by the constructor.
 */
package com.midedor.pricingengine.glint.base;

import cern.colt.list.BooleanArrayList;
import cern.colt.list.DoubleArrayList;
import cern.colt.list.ObjectArrayList;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanScalar;
import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalString;
import com.midedor.pricingengine.glint.rawvariables.MPECategoricalStringVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.MPEString;
import com.midedor.pricingengine.glint.rawvariables.MPEStringVector;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An instance is built once per document and then iterated forward only; nothing rewinds it, and
 * once moveToNextItem returns false both lookup tables are emptied.
 */
public final class TPERegressionHandlerImpl extends DefaultHandler implements MPERegressionHandler, Serializable {
    
    /**
     * Zero-based position of the current observation; it only grows, and moveToNextItem stops
     * advancing once it reaches maxObservations - 1.
     */
    private int observationsCount = 0;
    /**
     * While parsing, counts accepted items; afterwards it is the number of observations, or the
     * value read back from num.dat when parsing is skipped.
     */
    private int maxObservations = 0;
    /**
     * Set by any stage that fails and never reset; the constructor throws if it is set when
     * parsing ends.
     */
    private boolean errFlag = false;
    /**
     * Holds the latest failure text, but can also hold the temporary-directory fallback note while
     * errFlag stays false.
     */
    private String errMsg;
    /**
     * When true, observations are kept on disk in obj.dat rather than inside the raw variables; a
     * failure to open obj.dat or to write the definitions switches it back off.
     */
    private boolean persistence = false;
    /**
     * When true, the constructor reuses obj.dat and num.dat from an earlier run instead of
     * parsing; it is cleared again if either file is missing.
     */
    private boolean fileExistNotParse = false;
    private String tmpFileDir = ".";
    /**
     * Name of the numeric scalar variable that holds the model parameter; items are accepted only
     * when a variable with this name has been defined.
     */
    private static final String INDEPEND = "model_param";
    /**
     * In persistence mode this reads obj.dat in a fixed order: first the serialized RVDepository,
     * then one item list per observation.
     */
    private ObjectInputStream in;
    /**
     * Writes obj.dat during parsing; endDocument reuses it briefly to write num.dat.
     */
    private ObjectOutputStream out;
    
    /**
     * Elements in this namespace define raw variables; the short local names below select the
     * variable kind, a numeric, boolean, string, categorical string or date value, each as a
     * scalar or a vector.
     */
    private static final String DEFNNAMESPACE = "http://www.midedor.com/tpe/RVDefn";
    private static final String NS = "ns";
    private static final String NV = "nv";
    private static final String B = "b";
    private static final String BV = "bv";
    private static final String S = "s";
    private static final String SV = "sv";
    private static final String CS = "cs";
    private static final String CSV = "csv";
    private static final String D = "d";
    private static final String DV = "dv";
    private static final String LENGTH = "length";
    private static final String DESC = "desc";
    private static final String DEPENDENT = "dependent";
    private static final String RVDEFN = "RVDefn";
    private static final String CATEGORY = "category";
    
    /**
     * Elements in this namespace carry item data; each name ending in Data is the data counterpart
     * of one definition element, and dataValue children supply the entries of vector kinds.
     */
    private static final String DATANAMESPACE = "http://www.midedor.com/tpe/Data";
    private static final String NSDATA = "nsData";
    private static final String NVDATA = "nvData";
    private static final String BDATA = "bData";
    private static final String BVDATA = "bvData";
    private static final String SDATA = "sData";
    private static final String SVDATA = "svData";
    private static final String CSDATA = "csData";
    private static final String CSVDATA = "csvData";
    private static final String DDATA = "dData";
    private static final String DVDATA = "dvData";
    private static final String NAME = "name";
    private static final String VALUE = "value";
    private static final String DATAVALUE = "dataValue";
    private static final String ITEM = "Item";
    
    /**
     * Type codes compared with getRawVariableType() to choose the concrete class to cast to;
     * moveToNextItem, endElement and main all rely on this numbering.
     */
    private static final int NSTYPE = 0;
    private static final int NVTYPE = 1;
    private static final int BTYPE = 2;
    private static final int BVTYPE = 3;
    private static final int STYPE = 4;
    private static final int SVTYPE = 5;
    private static final int CSTYPE = 6;
    private static final int CSVTYPE = 7;
    private static final int DTYPE  = 8;
    private static final int DVTYPE = 9;
    
    
    /**
     * Parses uri in memory mode with the working directory as the temporary directory.
     */
    public TPERegressionHandlerImpl(String uri) throws MPEFileFormatException {
        this(uri, false, ".", false);
    }
    
    /**
     * Same as the full constructor with the working directory for obj.dat and num.dat.
     */
    public TPERegressionHandlerImpl(String uri, boolean persistence) throws MPEFileFormatException {
        this(uri, persistence, ".", false);
    }
    
    /**
     * Same as the full constructor with reuse of earlier temporary files turned off.
     */
    public TPERegressionHandlerImpl(String uri, boolean persistence,
            String tmpFileDir) throws MPEFileFormatException {
        this(uri, persistence, tmpFileDir, false);
    }
    
    /**
     * Builds the parser and gets the observations either by parsing or by reopening earlier files,
     * then positions on the first observation in persistence mode. tmpFileDir must be an existing
     * directory or "." is used, and any recorded error ends in MPEFileFormatException.
     */
    public TPERegressionHandlerImpl(String uri, boolean persistence,
            String tmpFileDir,
            boolean fileExistNotParse) throws MPEFileFormatException {
        
        // A missing or blank uri returns at once with errFlag set and no exception, so callers
        // must check isError.
        if (uri == null || uri.trim().equals("")) {
            errFlag = true;
            errMsg = "No uri to parse";
            return;
        }
        
        // The fallback changes only the local parameter, which is copied into the field once the
        // parser has been built.
        if (tmpFileDir == null || !new File(tmpFileDir).isDirectory()) {
            tmpFileDir = ".";
            errMsg = "Use default temprary file directory";
        }
        
        // Create a JAXP SAXParserFactory and configure it
        SAXParserFactory factory = SAXParserFactory.newInstance();
        
        // Validation binds the document to its DTD; because warning and error below both throw,
        // any validation message aborts the parse.
        factory.setValidating(true);
        // The callbacks dispatch on namespaceURI and localName, which carry the namespace only
        // when the parser is namespace aware.
        factory.setNamespaceAware(true);
        
        // Create a JAXP SAXParser
        try {
            // Keep external general entities out of the parsed data
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // The fields are assigned only after newSAXParser succeeds; a setup failure goes
            // straight to the catch blocks and the throw below.
            SAXParser saxParser = factory.newSAXParser();
            
            this.tmpFileDir    = tmpFileDir;
            this.persistence   = persistence;
            this.fileExistNotParse = fileExistNotParse;
            
            // Reusing files forces persistence mode because the observations then exist only on
            // disk.
            if (fileExistNotParse) {
                this.persistence = true;
                
                // Both files must exist; with only one present the flag is cleared and the
                // document is parsed again, which rewrites both files.
                boolean fileExists = new File(tmpFileDir + File.separator + "obj.dat").exists() &&
                        new File(tmpFileDir + File.separator + "num.dat").exists();
                
                if (fileExists) {
                    try {
                        FileInputStream numIn = new FileInputStream(
                                tmpFileDir + File.separator + "num.dat");
                        try {
                            in = new ObjectInputStream(numIn);
                            // num.dat holds a single int, the accepted-item count that endDocument
                            // writes.
                            maxObservations = in.readInt();
                        } finally {
                            numIn.close();
                        }
                        // in is then reopened on obj.dat, so its first readObject, at the end of
                        // the constructor, returns the serialized RVDepository.
                        in.close();
                        in = new ObjectInputStream(new FileInputStream(
                                tmpFileDir + File.separator + "obj.dat"));
                    } catch (Exception e) {
                        // A read failure zeroes the count so nothing is read back, and the error
                        // set here makes the constructor throw.
                        errFlag = true;
                        errMsg = new String("Couldn't read the obj.dat or num.dat " + e);
                        maxObservations = 0;
                    }
                } else {
                    this.fileExistNotParse = false;
                }
            }
            if (!this.fileExistNotParse) {
                
                // Parse the input
                try {
                    // parse calls startDocument, startElement, endElement and endDocument on this
                    // object; errors recorded inside them let the parse go on, while a thrown
                    // exception stops it.
                    saxParser.parse(uri, this);
                } catch (SAXParseException e) {
                    errFlag = true;
                    errMsg = new String(uri + " is not well formed." + e.getMessage() +
                            " at line " + e.getLineNumber() + ", column " + e.getColumnNumber());
                } catch (SAXException e) {
                    errFlag = true;
                    errMsg = new String(e.getMessage());
                    
                } catch (IOException e) {
                    errFlag = true;
                    errMsg = new String("Could not report on " + uri + " because of the IOException "
                            + e);
                    
                } catch (Exception e) {
                    errFlag = true;
                    errMsg = new String("Other error from the parser " + e);
                }
                // Closing out after a failed parse releases the temporary file the stream was
                // writing.
                if (errFlag && out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
            
        } catch (SAXException e) {
            errFlag = true;
            errMsg = new String("Couldn't set up the parser " + e);
        } catch (ParserConfigurationException pce) {
            errFlag = true;
            errMsg = new String("Parser couldn't be built" + pce);
        } catch (Exception e) {
            errFlag = true;
            errMsg = new String("Couldn't set up the parser " + e);
        }
        
        // Failures from every stage above end here, including a bad number recorded during parsing
        // or a failed obj.dat open in startDocument; only the blank-uri case returns without
        // throwing.
        if (errFlag) {
            throw new MPEFileFormatException(errMsg, uri, 0);
        }
        
        // In memory mode observationsCount stays 0 and no index is set here; in persistence mode
        // the current item first has to be read from disk.
        if (this.persistence && maxObservations > 0) {
            try {
                // Replaces RVDepository with the copy written when the RVDefn element closed,
                // because the items read later hold values for the variables in that copy.
                RVDepository = (Hashtable) in.readObject();
            } catch (Exception e) {
                errFlag = true;
                errMsg = new String("Couldn't read RVDepository " + e);
            }
            // Starting from -1, moveToNextItem loads the first item and raises observationsCount
            // to 0, the zero-based index of the current item.
            observationsCount--;
            moveToNextItem();
        }
    }
    
    // Error report ---------------------------------------------------------------------
    public boolean isError() {
        return errFlag;
    }
    /**
     * Returns "No error" when nothing was recorded; the text can also be the temporary-directory
     * note while isError is false.
     */
    public String getErrMsg() {
        if (errMsg == null) errMsg = "No error";
        return errMsg;
    }
    
    // For regression -------------------------------------------------------------------
    public void initializeForRegression() {
    }
    
    // For evaluation -------------------------------------------------------------------
    public void initializeForEvaluation() {
    }
    
    // Move to next observation, returns false if there are no more observations ----------
    public boolean moveToNextItem() {
        // Move to next observation
        if (observationsCount >= maxObservations - 1) {
            // Reaching here means the last observation is already current: with 3 observations,
            // the calls that make indexes 0, 1 and 2 current succeed and the next one ends here,
            // and with none the first call ends here. Persistence mode then releases obj.dat.
            if (persistence) {
                try {
                    in.close();
                } catch (IOException e) {
                    errFlag = true;
                    errMsg = new String("Couldn't close objectInputStream " + e);
                }
            }
            // Emptying both tables ends iteration for good: getAllRawVariables then returns an
            // empty array and getRawVariable finds nothing, so callers must take what they need
            // before the final call.
            RVDefnDepository.clear();
            RVDepository.clear();
            System.gc();
            return false;
        }
        // In memory mode the counter becomes the index set on each variable; in persistence mode
        // it only tracks the position for the end test.
        observationsCount++;
        // The snapshot of variables is used only by the memory-mode branch below.
        Object[]rvArray = RVDepository.values().toArray();
        if (this.persistence) {
            try {
                // Read from ObjectStream
                itemElems = (ObjectArrayList) in.readObject();
                for (int i = 0; i < itemElems.size(); i++) {
                    // The variable is found by the name stored with each value, so the lookup
                    // depends on the RVDepository copy that the constructor read from obj.dat.
                    MPERawVariable rv = (MPERawVariable) RVDepository.get(
                            ((itemElemsStruct)itemElems.get(i)).rvName);
                    if (rv.getRawVariableType() == NSTYPE) {
                        TPEArtNumericScalar v = (TPEArtNumericScalar) rv;
                        v.addValue((Double)((itemElemsStruct)itemElems.get(i)).valueObj);
                        // Values arrive from disk one item at a time, so the index is set to 0
                        // rather than to observationsCount.
                        v.setIndex(0);
                    } else if ( rv.getRawVariableType() == NVTYPE) {
                        TPEArtNumericVector v = (TPEArtNumericVector) rv;
                        v.addValue((double[])((itemElemsStruct)itemElems.get(i)).valueObj);
                        v.setIndex(0);
                    } else if ( rv.getRawVariableType() == BTYPE) {
                        TPEArtBooleanScalar v = (TPEArtBooleanScalar) rv;
                        v.addValue((Boolean)((itemElemsStruct)itemElems.get(i)).valueObj);
                    } else if ( rv.getRawVariableType() == BVTYPE) {
                        TPEArtBooleanVector v = (TPEArtBooleanVector) rv;
                        v.addValue((boolean[])
                            ((itemElemsStruct)itemElems.get(i)).valueObj);
                        v.setIndex(0);
                    } else if ( rv.getRawVariableType() == STYPE) {
                        TPEArtString v = (TPEArtString) rv;
                        v.addValue((String)((itemElemsStruct)itemElems.get(i)).valueObj);
                        v.setIndex(0);
                    } else if ( rv.getRawVariableType() == SVTYPE) {
                        TPEArtStringVector v = (TPEArtStringVector) rv;
                        v.addValue((String[])((itemElemsStruct)itemElems.get(i)).valueObj);
                        v.setIndex(0);
                    } else if ( rv.getRawVariableType() == CSTYPE) {
                        TPEArtCategoricalString v = (TPEArtCategoricalString) rv;
                        v.addValue((String)((itemElemsStruct)itemElems.get(i)).valueObj);
                        v.setIndex(0);
                    } else if ( rv.getRawVariableType() == CSVTYPE) {
                        TPEArtCategoricalStringVector v = (TPEArtCategoricalStringVector) rv;
                        v.addValue((String[])
                                ((itemElemsStruct)itemElems.get(i)).valueObj);
                        v.setIndex(0);
                    } else if ( rv.getRawVariableType() == DTYPE) {
                        TPEArtDate v = (TPEArtDate) rv;
                        v.addValue((Date)((itemElemsStruct)itemElems.get(i)).valueObj);
                        v.setIndex(0);
                    } else if ( rv.getRawVariableType() == DVTYPE) {
                        TPEArtDateVector v = (TPEArtDateVector) rv;
                        v.addValue((Date[])((itemElemsStruct)itemElems.get(i)).valueObj);
                        v.setIndex(0);
                    }
                }
            } catch (Exception e) {
                // A read failure ends iteration with errFlag set, but unlike the normal end it
                // neither closes in nor clears the tables.
                errFlag = true;
                errMsg = new String("Couldn't read itemElems " + e);
                return false;
            }
        } else {
            // In memory mode the variables already hold the values of all accepted items, added
            // during parsing, so moving on only sets each variable's index to the new
            // observationsCount.
            for(int i = 0; i < rvArray.length; i++) {
                MPERawVariable rv = (MPERawVariable) rvArray[i];
                if (rv.getRawVariableType() == NSTYPE) {
                    TPEArtNumericScalar v = (TPEArtNumericScalar) rv;
                    v.setIndex(observationsCount);
                } else if ( rv.getRawVariableType() == NVTYPE) {
                    TPEArtNumericVector v = (TPEArtNumericVector) rv;
                    v.setIndex(observationsCount);
                } else if ( rv.getRawVariableType() == BTYPE) {
                    TPEArtBooleanScalar v = (TPEArtBooleanScalar) rv;
                    v.setIndex(observationsCount);
                } else if ( rv.getRawVariableType() == BVTYPE) {
                    TPEArtBooleanVector v = (TPEArtBooleanVector) rv;
                    v.setIndex(observationsCount);
                } else if ( rv.getRawVariableType() == STYPE) {
                    TPEArtString v = (TPEArtString) rv;
                    v.setIndex(observationsCount);
                } else if ( rv.getRawVariableType() == SVTYPE) {
                    TPEArtStringVector v = (TPEArtStringVector) rv;
                    v.setIndex(observationsCount);
                } else if ( rv.getRawVariableType() == CSTYPE) {
                    TPEArtCategoricalString v = (TPEArtCategoricalString) rv;
                    v.setIndex(observationsCount);
                } else if ( rv.getRawVariableType() == CSVTYPE) {
                    TPEArtCategoricalStringVector v = (TPEArtCategoricalStringVector) rv;
                    v.setIndex(observationsCount);
                } else if ( rv.getRawVariableType() == DTYPE) {
                    TPEArtDate v = (TPEArtDate) rv;
                    v.setIndex(observationsCount);
                } else if ( rv.getRawVariableType() == DVTYPE) {
                    TPEArtDateVector v = (TPEArtDateVector) rv;
                    v.setIndex(observationsCount);
                }
            }
        }
        return true;
    }
    
    // For observed response, ONLY FOR REGRESSION ------------------------
    public double getResponseForCurrentItem() {
        return 2.0;
    }
    
    // For independent variable -------------------------------------------
    public double getModelParameterForCurrentItem() {
        // Reads model_param at its current position; the cast requires it to be defined as a
        // numeric scalar, and after the final moveToNextItem the lookup finds nothing.
        double independValue =
                ((TPEArtNumericScalar)RVDepository.get(INDEPEND)).getValue();
        return independValue;
    }
    
    // Independent variable: for evaluation -------------------------------
    public  MPERawVariable  getRawVariable(String id) {
        // Before any observation exists no variable is returned, even when definitions were
        // parsed.
        if (maxObservations < 1) return null;
        return  (MPERawVariable)RVDepository.get(id);
    }
    
    
    /**
     * Return the Raw Variables in the regression model
     */
    public  MPERawVariable[] getAllRawVariables() {
        int i = 0;
        // The array follows the Hashtable enumeration order, which is unspecified, so callers
        // should not rely on the order of the variables.
        MPERawVariable[] ret = new MPERawVariable[RVDepository.size()];
        Enumeration e = RVDepository.elements();
        while (e.hasMoreElements()) {
            ret[i++] = (MPERawVariable)e.nextElement();
        }
        return ret;
    }
    
    public int getNumberOfObservations() {
        return maxObservations;
    }
    
    // XML rep for regression data -------------------------------------
    /*
     *  RVDefn:
     *  name
     *  desc
     *  dependent
     *  length
     */
    private class RVDefnStruct {
        /**
         * Attributes of one definition element as parsed; length is set only for vector kinds and
         * stays 0 for scalars.
         */
        public String name;
        public String desc;
        public boolean dependent;
        public int length;
        /**
         * Allowed values from the category children; endElement checks csData and csvData values
         * against this list.
         */
        public java.util.Vector possValues = new java.util.Vector(); // categorical values
    }
    
    /*
     *  ItemElems
     */
    private class itemElemsStruct implements Serializable {
        /**
         * One value of an item: the name of its variable and the boxed value, a Double, Boolean,
         * String or Date or an array of these.
         */
        public String rvName;
        public Object valueObj;
    }
    
    /**
     * Scratch buffer for the data element being parsed; a single instance is reused for every
     * element, so each element start overwrites or clears the part it uses.
     */
    private class valuesStruct implements Serializable {
        public String elemName;
        public String name;
        public double     dValue;  //data
        public boolean    bValue;  //data
        public DoubleArrayList  dValues =  new DoubleArrayList();//  data
        public BooleanArrayList bValues =  new BooleanArrayList();//  data
        public String  sValue;
        public ObjectArrayList sValues =  new ObjectArrayList();//  catgericalData
        public Date dateValue;
        public ObjectArrayList dateValues =  new ObjectArrayList();
    }
    
    /**
     * Definition attributes by name, used to check categories and to skip data for undefined
     * names; it is never written to disk.
     */
    private Hashtable RVDefnDepository = new Hashtable();
    /**
     * Raw variables by name; in persistence mode the constructor swaps it for the copy read back
     * from obj.dat.
     */
    private Hashtable RVDepository = new Hashtable();
    /**
     * Values of the Item being parsed; it is cleared at every Item end, and in persistence mode
     * the same list object is written once per item.
     */
    private ObjectArrayList itemElems = new ObjectArrayList();
    /**
     * The definition element currently open, which category children add their values to.
     */
    private RVDefnStruct RVDefn;
    private valuesStruct values = new valuesStruct();
    /**
     * Cleared when the current item fails a check, and set back to true only after that rejected
     * item has been discarded at its end.
     */
    private boolean goodItem = true;
    /**
     * Never reset, so it ends up as the total number of definition elements in the document.
     */
    private int defnElemCount = 0;   //number of defnElemetns for each Item id
    /**
     * Counts every data element, including those naming undefined variables, and is compared with
     * defnElemCount when the Item closes.
     */
    private int itemElemCount = 0;   //number of residing itemElements in an Item
    
    public void startDocument()
    throws SAXException {
        // Opening obj.dat before any element is seen makes the RVDepository written at the end of
        // RVDefn the first object in the stream.
        if (this.persistence) {
            try {
                out = new ObjectOutputStream(new FileOutputStream(
                        tmpFileDir + File.separator + "obj.dat"));
            } catch (IOException e) {
                // The parse then goes on in memory mode, but errFlag is set, so the constructor
                // still throws once parsing ends.
                errFlag = true;
                errMsg = new String("Couldn't create ObjectOutputStream, use memory model " + e);
                persistence = false;
            }
        }
    }
    
    public void startElement(String namespaceURI,
            String localName,
            String  qName,
            Attributes atts)
            throws SAXException {
        
        // Process raw variable definition elements
        if (namespaceURI.equals(DEFNNAMESPACE)) {
            // A definition element starts a new RVDefnStruct; its raw variable is created only
            // when the element ends, after any category children.
            if (localName.equals(NS)||
                    localName.equals(NV)||
                    localName.equals(B) ||
                    localName.equals(BV) ||
                    localName.equals(S) ||
                    localName.equals(SV) ||
                    localName.equals(CS) ||
                    localName.equals(CSV) ||
                    localName.equals(D) ||
                    localName.equals(DV)
            )  {
                defnElemCount++;
                this.RVDefn = new RVDefnStruct();
                this.RVDefn.name = atts.getValue(NAME);
                this.RVDefn.desc = atts.getValue(DESC);
                // Boolean.valueOf gives true only for "true" in any case, so a missing or
                // different dependent attribute means false.
                this.RVDefn.dependent = Boolean.valueOf(atts.getValue(DEPENDENT)).booleanValue();
                // if there is a length attribute set it to length
                if (
                localName.equals(NV) ||
                        localName.equals(BV) ||
                        localName.equals(SV) ||
                        localName.equals(CSV) ||
                        localName.equals(DV)
                ) {
                    // Vector kinds need a numeric length attribute; a missing or non-numeric value
                    // such as "ten" stops the parse through SAXException.
                    try {
                        this.RVDefn.length = (new Integer(atts.getValue(LENGTH))).intValue();
                    } catch (NumberFormatException e) {
                        throw new SAXException(
                                "length is illegal formal in " + this.RVDefn.name + " " + e);
                    }
                }
            } else if (localName.equals(CATEGORY)) {
                // Category values go to the most recently started definition, so a category
                // element must come after a definition start.
                this.RVDefn.possValues.add(atts.getValue(VALUE));
            }
        }
        
        // Process data elements
        else if (namespaceURI.equals(DATANAMESPACE)) {
            if (localName.equals(NSDATA)||
                    localName.equals(NVDATA) ||
                    localName.equals(BDATA)||
                    localName.equals(BVDATA) ||
                    localName.equals(SDATA)||
                    localName.equals(SVDATA) ||
                    localName.equals(CSDATA)||
                    localName.equals(CSVDATA) ||
                    localName.equals(DDATA)||
                    localName.equals(DVDATA)
            )  {
                // Counted before the name is checked, so data for an undefined variable still
                // counts toward the total compared at Item end.
                itemElemCount ++;
                this.values.elemName = localName;
                this.values.name = atts.getValue(NAME);
                if (localName.equals(NSDATA)) {
                    // Double.MAX_VALUE stays as the value when the attribute is not a number; the
                    // error is recorded, and parsing goes on until the constructor throws.
                    double d = Double.MAX_VALUE;
                    try {
                        d = (new Double(atts.getValue(VALUE))).doubleValue();
                    } catch (NumberFormatException e) {
                        this.errFlag = true;
                        this.errMsg = new String(
                                "Invalid number format " + e);
                    }
                    values.dValue = d;
                } else if (localName.equals(BDATA)) {
                    // True only for "true" ignoring case; any other text, including a missing
                    // attribute, gives false.
                    values.bValue = (new Boolean(atts.getValue(VALUE))).booleanValue();
                } else if (localName.equals(SDATA)) {
                    values.sValue = atts.getValue(VALUE);
                } else if (localName.equals(CSDATA)) {
                    values.sValue = atts.getValue(VALUE);
                } else if (localName.equals(NVDATA)) {
                    RVDefnStruct RVDefn =
                            (RVDefnStruct)RVDefnDepository.get(values.name);
                    // Vector data elements clear their buffer at the start so that dataValue
                    // entries collected for an earlier element do not carry over.
                    values.dValues.clear();
                } else if (localName.equals(BVDATA)) {
                    RVDefnStruct RVDefn =
                            (RVDefnStruct)RVDefnDepository.get(values.name);
                    values.bValues.clear();
                } else if (localName.equals(SVDATA)) {
                    RVDefnStruct RVDefn =
                            (RVDefnStruct)RVDefnDepository.get(values.name);
                    values.sValues.clear();
                } else if (localName.equals(CSVDATA)) {
                    RVDefnStruct RVDefn =
                            (RVDefnStruct)RVDefnDepository.get(values.name);
                    values.sValues.clear();
                } else if (localName.equals(DDATA)) {
                    // Date.valueOf needs the yyyy-[m]m-[d]d form; anything else throws
                    // IllegalArgumentException, which stops the parse.
                    values.dateValue = Date.valueOf(
                        atts.getValue(VALUE));
                } else if (localName.equals(DVDATA)) {
                    RVDefnStruct RVDefn =
                            (RVDefnStruct)RVDefnDepository.get(values.name);
                    values.dateValues.clear();
                }
            } else if (localName.equals(DATAVALUE)) {
                // A dataValue entry goes to the buffer of the enclosing data element, as recorded
                // in elemName; string and categorical vectors share sValues.
                if (values.elemName.equals(NVDATA)) {
                    double d = Double.MAX_VALUE;
                    try {
                        d = (new Double(atts.getValue(VALUE))).doubleValue();
                    } catch (NumberFormatException e) {
                        this.errFlag = true;
                        this.errMsg = new String(
                                "Invalid number format " + e);
                    }
                    // On a bad number Double.MAX_VALUE is appended, so the vector keeps its length
                    // while the error is recorded.
                    values.dValues.add(d);
                } else if (values.elemName.equals(BVDATA)) {
                    values.bValues.add((new Boolean(atts.getValue(VALUE))).booleanValue());
                } else if (values.elemName.equals(SVDATA) ||
                        values.elemName.equals(CSVDATA)) {
                    values.sValues.add(atts.getValue(VALUE));
                } else if (values.elemName.equals(DVDATA)) {
                    values.dateValues.add(Date.valueOf(atts.getValue(VALUE)));
                }
            } else if (localName.equals(ITEM)) {
                // Starts counting the data elements of a new Item.
                itemElemCount = 0;
            }
        }
    }
    
    public void endElement(String namespaceURI,
            String localName,
            String qName)
            throws SAXException {
        if (namespaceURI.equals(DEFNNAMESPACE)) {
            if (localName.equals(NS)||
                    localName.equals(NV)||
                    localName.equals(B) ||
                    localName.equals(BV) ||
                    localName.equals(S) ||
                    localName.equals(SV) ||
                    localName.equals(CS) ||
                    localName.equals(CSV) ||
                    localName.equals(D) ||
                    localName.equals(DV)
            )  {
                // A later definition with the same name replaces the earlier one in both tables.
                RVDefnDepository.put(this.RVDefn.name, this.RVDefn);
                if (localName.equals(NS)) {
                    TPEArtNumericScalar rv = new TPEArtNumericScalar(this.RVDefn.name,
                            this.RVDefn.desc, this.RVDefn.dependent);
                    if (this.persistence) {
                        // The mode is set before the variable is stored, so the copy serialized at
                        // the end of RVDefn carries it.
                        rv.setPersistence();
                    }
                    RVDepository.put(this.RVDefn.name, rv);
                } else if (localName.equals(NV)) {
                    TPEArtNumericVector rv = new TPEArtNumericVector(this.RVDefn.name, this.RVDefn.desc,
                            this.RVDefn.dependent, this.RVDefn.length);
                    if (this.persistence) {
                        rv.setPersistence();
                    }
                    RVDepository.put(this.RVDefn.name, rv);
                } else if (localName.equals(B)) {
                    TPEArtBooleanScalar rv = new TPEArtBooleanScalar(this.RVDefn.name, this.RVDefn.desc,
                            this.RVDefn.dependent);
                    if (this.persistence) {
                        rv.setPersistence();
                    }
                    RVDepository.put(this.RVDefn.name, rv);
                } else if (localName.equals(BV)) {
                    TPEArtBooleanVector rv = new TPEArtBooleanVector(this.RVDefn.name, this.RVDefn.desc,
                            this.RVDefn.dependent, this.RVDefn.length);
                    if (this.persistence) {
                        rv.setPersistence();
                    }
                    RVDepository.put(this.RVDefn.name, rv);
                } else if (localName.equals(S)) {
                    TPEArtString rv = new TPEArtString(this.RVDefn.name, this.RVDefn.desc,
                            this.RVDefn.dependent);
                    if (this.persistence) {
                        rv.setPersistence();
                    }
                    RVDepository.put(this.RVDefn.name, rv);
                } else if (localName.equals(SV)) {
                    TPEArtStringVector rv = new TPEArtStringVector(this.RVDefn.name, this.RVDefn.desc,
                            this.RVDefn.dependent, this.RVDefn.length);
                    if (this.persistence) {
                        rv.setPersistence();
                    }
                    RVDepository.put(this.RVDefn.name, rv);
                } else if (localName.equals(CS)) {
                    TPEArtCategoricalString rv = new TPEArtCategoricalString(this.RVDefn.name,
                            this.RVDefn.desc,
                            this.RVDefn.dependent);
                    // Categorical kinds receive the allowed values collected from their category
                    // children.
                    rv.setValues(this.RVDefn.possValues);
                    if (this.persistence) {
                        rv.setPersistence();
                    }
                    RVDepository.put(this.RVDefn.name, rv);
                } else if (localName.equals(CSV)) {
                    TPEArtCategoricalStringVector rv = new TPEArtCategoricalStringVector(
                            this.RVDefn.name, this.RVDefn.desc,
                            this.RVDefn.dependent, this.RVDefn.length);
                    rv.setValues(this.RVDefn.possValues);
                    if (this.persistence) {
                        rv.setPersistence();
                    }
                    RVDepository.put(this.RVDefn.name, rv);
                } else if (localName.equals(D)) {
                    TPEArtDate rv = new TPEArtDate(this.RVDefn.name, this.RVDefn.desc, this.RVDefn.dependent);
                    if (this.persistence) {
                        rv.setPersistence();
                    }
                    RVDepository.put(this.RVDefn.name, rv);
                } else if (localName.equals(DV)) {
                    TPEArtDateVector rv = new TPEArtDateVector(this.RVDefn.name, this.RVDefn.desc,
                            this.RVDefn.dependent, this.RVDefn.length);
                    if (this.persistence) {
                        rv.setPersistence();
                    }
                    RVDepository.put(this.RVDefn.name, rv);
                }
            }
            // The whole RVDepository is written once, when the RVDefn container closes; if that
            // write fails the parse falls back to memory mode with the error recorded.
            if (localName.equals(RVDEFN) && persistence) {
                try {
                    out.writeObject(RVDepository);
                    out.flush();
                } catch (Exception e) {
                    persistence = false;
                    errFlag = true;
                    errMsg = new String("Couldn't write RVDepository " + e);
                }
            }
        } else if (namespaceURI.equals(DATANAMESPACE)) {
            if (localName.equals(NSDATA)||
                    localName.equals(NVDATA) ||
                    localName.equals(BDATA) ||
                    localName.equals(BVDATA)||
                    localName.equals(SDATA)||
                    localName.equals(SVDATA) ||
                    localName.equals(CSDATA)||
                    localName.equals(CSVDATA) ||
                    localName.equals(DDATA)||
                    localName.equals(DVDATA)
            )  {
                // Data naming a variable with no definition is dropped below, although it was
                // already counted in startElement.
                RVDefnStruct RVDefn = (RVDefnStruct)RVDefnDepository.get(values.name);
                itemElemsStruct elem = new itemElemsStruct();
                if (localName.equals(NSDATA)) {
                    if (RVDefn != null) {
                        elem.rvName = RVDefn.name;
                        // Values are boxed or copied into fresh arrays because the buffer in
                        // values is reused by the next element.
                        elem.valueObj = new Double(values.dValue);
                        itemElems.add(elem);
                    }
                } else if (localName.equals(NVDATA)) {
                    if (RVDefn != null) {
                        int len = 0;
                        len = values.dValues.size();
                        double[]dArray = new double[len];
                        for (int i = 0; i< len; i++) {
                            dArray[i] = values.dValues.get(i);
                        }
                        elem.rvName = RVDefn.name;
                        elem.valueObj = dArray;
                        itemElems.add(elem);
                    }
                } else if (localName.equals(BDATA)) {
                    if (RVDefn != null) {
                        elem.rvName = RVDefn.name;
                        elem.valueObj = new Boolean(values.bValue);
                        itemElems.add(elem);
                    }
                } else if (localName.equals(BVDATA)) {
                    if (RVDefn != null) {
                        int len = 0;
                        len = values.bValues.size();
                        boolean[] bArray = new boolean[len];
                        for (int i = 0; i < len; i++) {
                            bArray[i] = values.bValues.get(i);
                        }
                        elem.rvName = RVDefn.name;
                        elem.valueObj = bArray;
                        itemElems.add(elem);
                    }
                } else if (localName.equals(SDATA)) {
                    if (RVDefn != null) {
                        elem.rvName = RVDefn.name;
                        elem.valueObj = values.sValue;
                        itemElems.add(elem);
                    }
                } else if (localName.equals(SVDATA)) {
                    if (RVDefn != null) {
                        String[] sArray = new String[values.sValues.size()];
                        for (int i = 0; i < values.sValues.size(); i++) {
                            sArray[i] = (String)values.sValues.get(i);
                        }
                        elem.rvName = RVDefn.name;
                        elem.valueObj = sArray;
                        itemElems.add(elem);
                    }
                } else if (localName.equals(CSDATA)) {
                    // A categorical value outside the allowed list rejects the whole item: with
                    // categories A and B, the value "C" clears goodItem, and returning early skips
                    // storing it.
                    if (RVDefn != null && !RVDefn.possValues.contains(values.sValue)) {
                        goodItem = false;
                        return;
                    }
                    if (RVDefn != null) {
                        elem.rvName = RVDefn.name;
                        elem.valueObj = values.sValue;
                        itemElems.add(elem);
                    }
                } else if (localName.equals(CSVDATA)) {
                    // Each entry is checked in turn, and the first value that is not allowed
                    // rejects the item.
                    for (int i = 0; RVDefn != null && i < values.sValues.size(); i++) {
                        if (!RVDefn.possValues.contains((String)values.sValues.get(i))) {
                            goodItem = false; // Bad Item
                            return;
                        }
                    }
                    if (RVDefn != null) {
                        String[] sArray = new String[values.sValues.size()];
                        for (int i = 0; i < values.sValues.size(); i++) {
                            sArray[i] = (String)values.sValues.get(i);
                        }
                        elem.rvName = RVDefn.name;
                        elem.valueObj = sArray;
                        itemElems.add(elem);
                    }
                } else if (localName.equals(DDATA)) {
                    if (RVDefn != null) {
                        elem.rvName = RVDefn.name;
                        elem.valueObj = values.dateValue;
                        itemElems.add(elem);
                    }
                } else if (localName.equals(DVDATA)) {
                    if (RVDefn != null) {
                        Date[] dArray = new Date[values.dateValues.size()];
                        for (int i = 0; i < values.dateValues.size(); i++) {
                            dArray[i] = (Date)values.dateValues.get(i);
                        }
                        elem.rvName = RVDefn.name;
                        elem.valueObj = dArray;
                        itemElems.add(elem);
                    }
                }
            } else if (localName.equals(ITEM)) {
                // An item is kept only if it has as many data elements as there are definitions
                // and model_param is defined. For example, with three definitions an item with two
                // data elements is rejected. The check compares totals, not names.
                if (itemElemCount != defnElemCount ||
                        RVDepository.get(INDEPEND) == null) {
                    goodItem = false;
                }
                if (goodItem) {
                    if (this.persistence) {
                        // Write to itemElements to Object stream
                        try {
                            // reset clears the stream's record of objects already written; because
                            // itemElems is the same list every time, later writes would otherwise
                            // be back-references and every read would return the first item again.
                            out.writeObject(itemElems);
                            out.flush();
                            out.reset();
                        } catch (IOException e) {
                            errFlag = true;
                            errMsg = new String("Couldn't write itemElems " + e);
                            // Cancels the increment below, so an item that failed to write is not
                            // counted.
                            maxObservations--;
                        }
                    } else {
                        // Not persistent mode
                        for (int i = 0; i < itemElems.size(); i++) {
                            MPERawVariable rv = (MPERawVariable) RVDepository.get(
                                    ((itemElemsStruct)itemElems.get(i)).rvName);
                            if (rv.getRawVariableType() == NSTYPE) {
                                TPEArtNumericScalar v = (TPEArtNumericScalar) rv;
                                v.addValue((Double)((itemElemsStruct)itemElems.get(i)).valueObj);
                            } else if ( rv.getRawVariableType() == NVTYPE) {
                                TPEArtNumericVector v = (TPEArtNumericVector) rv;
                                v.addValue((double[])((itemElemsStruct)itemElems.get(i)).valueObj);
                            } else if ( rv.getRawVariableType() == BTYPE) {
                                TPEArtBooleanScalar v = (TPEArtBooleanScalar) rv;
                                v.addValue((Boolean)((itemElemsStruct)itemElems.get(i)).valueObj);
                            } else if ( rv.getRawVariableType() == BVTYPE) {
                                TPEArtBooleanVector v = (TPEArtBooleanVector) rv;
                                v.addValue((boolean[])
                                    ((itemElemsStruct)itemElems.get(i)).valueObj);
                            } else if ( rv.getRawVariableType() == STYPE) {
                                TPEArtString v = (TPEArtString) rv;
                                v.addValue((String)((itemElemsStruct)itemElems.get(i)).valueObj);
                            } else if ( rv.getRawVariableType() == SVTYPE) {
                                TPEArtStringVector v = (TPEArtStringVector) rv;
                                v.addValue((String[])
                                    ((itemElemsStruct)itemElems.get(i)).valueObj);
                            } else if ( rv.getRawVariableType() == CSTYPE) {
                                TPEArtCategoricalString v = (TPEArtCategoricalString) rv;
                                v.addValue((String)((itemElemsStruct)itemElems.get(i)).valueObj);
                            } else if ( rv.getRawVariableType() == CSVTYPE) {
                                TPEArtCategoricalStringVector v = (TPEArtCategoricalStringVector) rv;
                                v.addValue((String[])
                                ((itemElemsStruct)itemElems.get(i)).valueObj);
                            } else if ( rv.getRawVariableType() == DTYPE) {
                                TPEArtDate v = (TPEArtDate) rv;
                                v.addValue((Date)((itemElemsStruct)itemElems.get(i)).valueObj);
                            } else if ( rv.getRawVariableType() == DVTYPE) {
                                TPEArtDateVector v = (TPEArtDateVector) rv;
                                v.addValue((Date[])
                                    ((itemElemsStruct)itemElems.get(i)).valueObj);
                            }
                        }
                    }
                    // Counts only accepted items; this total is what endDocument writes to
                    // num.dat.
                    maxObservations++;
                } else {
                    // The rejected item is dropped, and the flag is reset for the next item.
                    goodItem = true;    // Bad Item
                }
                // Cleared in both cases so the next Item starts with no values.
                itemElems.clear();
                // Integer division makes this true only while fewer than 1000 items have been
                // accepted: 999/1000 is 0, but 1000/1000 is 1.
                if (this.persistence && maxObservations/1000 == 0) {
                    System.gc();
                }
            }
        }
    }
    
    public void endDocument()
    throws SAXException {
        if (this.persistence) {
            // Closing finishes obj.dat; num.dat then gets the accepted count, and obj.dat is
            // reopened for reading so the constructor can read RVDepository first and the items
            // after it.
            try {
                out.close();
                out = new ObjectOutputStream(new FileOutputStream(
                        tmpFileDir + File.separator + "num.dat"));
                out.writeInt(maxObservations);
                out.close();
                in = new ObjectInputStream(new FileInputStream(
                        tmpFileDir + File.separator + "obj.dat"));
            } catch (Exception e) {
                errFlag = true;
                errMsg = new String("Couldn't writre num.dat or read obj.dat " + e);
                // A zero count makes the constructor skip reading back, and the errFlag set here
                // makes it throw.
                maxObservations = 0;
            }
        }
    }
    
    /**
     * Builds "URI=..., Line=n: message", using the text "null" when the exception has no system
     * id.
     */
    private String getParseExceptionInfo(SAXParseException spe) {
        String systemId = spe.getSystemId();
        
        if (systemId == null) {
            systemId = "null";
        }
        
        String info = "URI=" + systemId +
                " Line=" + spe.getLineNumber() +
                ": " + spe.getMessage();
        
        return info;
    }
    
    // The DOCTYPE names "ExtData.dtd", which ships on the class path with the code.
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        // Only a system id ending in ExtData.dtd is served from the class-path root; returning
        // null lets the parser resolve any other entity its default way.
        if (systemId != null && systemId.endsWith("ExtData.dtd")) {
            return new InputSource(TPERegressionHandlerImpl.class.getResourceAsStream("/ExtData.dtd"));
        }
        return null;
    }
    
    // The following methods are standard SAX ErrorHandler methods.
    public void warning(SAXParseException spe) throws SAXException {
        // Warnings, errors and fatal errors all become exceptions, so the first diagnostic stops
        // the parse and the constructor records it.
        String message = "Warning: " + getParseExceptionInfo(spe);
        throw new SAXException(message);
    }
    
    public void error(SAXParseException spe) throws SAXException {
        String message = "Error: " + getParseExceptionInfo(spe);
        throw new SAXException(message);
    }
    
    public void fatalError(SAXParseException spe) throws SAXException {
        String message = "Fatal Error: " + getParseExceptionInfo(spe);
        throw new SAXException(message);
    }
    
    // Main program
    public static void main(String[] args) throws MPEFileFormatException {
        // Expects a document uri and a raw variable name, and prints that variable's value for
        // each observation.
        if (args.length < 2) {
            System.out.println("Usage: java TPELinearRegressHandlerImpl uri RawVariableID");
            return;
        }
        // Memory mode: rv is fetched once, and because moveToNextItem only moves the index of that
        // same object, the reference shows each observation in turn.
        TPERegressionHandlerImpl hdr = new TPERegressionHandlerImpl(args[0]);
        hdr.initializeForEvaluation();
        // The constructor throws on most failures, so this message mainly appears for a blank uri.
        if (hdr.isError()) System.out.println("Error msg = " + hdr.getErrMsg());
        
        MPERawVariable rv = hdr.getRawVariable(args[1]);
        int count = 0;
        try {
            // The current observation is printed before moving on: with 3 observations the counts
            // 0, 1 and 2 are printed and the loop stops when moveToNextItem returns false. An
            // unknown name prints its message once per observation.
            do {
                System.out.println("count = " + count);
                if (rv != null) {
                    // Date kinds have no branch here and print only the count line.
                    if (rv.getRawVariableType() == NSTYPE) {
                        MPENumericScalar ns = (MPENumericScalar) rv;
                        System.out.println("ID =  " + rv.getID());
                        System.out.println("desc = " + rv.getDescription());
                        System.out.println("type = " + rv.getRawVariableType());
                        System.out.println("ns[" + count + "] = " + ns.evaluate(0.0));
                        System.out.println("");
                    } else if ( rv.getRawVariableType() == NVTYPE) {
                        MPENumericVector nv = (MPENumericVector) rv;
                        System.out.println("ID =  " + rv.getID());
                        System.out.println("desc = " + rv.getDescription());
                        System.out.println("type = " + rv.getRawVariableType());
                        double[] values = nv.evaluate(0.0);
                        for (int i = 0; i < values.length; i++) {
                            System.out.println("nv[" + count + "," + i + "] = " + values[i]);
                        }
                        System.out.println("");
                    } else if ( rv.getRawVariableType() == BTYPE) {
                        MPEBooleanScalar b = (MPEBooleanScalar) rv;
                        System.out.println("ID =  " + rv.getID());
                        System.out.println("desc = " + rv.getDescription());
                        System.out.println("type = " + rv.getRawVariableType());
                        System.out.println("b[" + count + "] = " + b.evaluate(0.0));
                        System.out.println("");
                    } else if ( rv.getRawVariableType() == BVTYPE) {
                        MPEBooleanVector bv = (MPEBooleanVector) rv;
                        System.out.println("ID =  " + rv.getID());
                        System.out.println("desc = " + rv.getDescription());
                        System.out.println("type = " + rv.getRawVariableType());
                        boolean[] values = bv.evaluate(0.0);
                        for (int i = 0; i < values.length; i++) {
                            System.out.println("bv[" + count + "," + i + "] = " + values[i]);
                        }
                        System.out.println("");
                    } else if ( rv.getRawVariableType() == STYPE) {
                        MPEString s = (MPEString) rv;
                        System.out.println("ID =  " + rv.getID());
                        System.out.println("desc = " + rv.getDescription());
                        System.out.println("type = " + rv.getRawVariableType());
                        System.out.println("s[" + count + "] = " + s.evaluate(0.0));
                        System.out.println("");
                    } else if ( rv.getRawVariableType() == SVTYPE) {
                        MPEStringVector sv = (MPEStringVector) rv;
                        System.out.println("ID =  " + rv.getID());
                        System.out.println("desc = " + rv.getDescription());
                        System.out.println("type = " + rv.getRawVariableType());
                        String[] values = sv.evaluate(0.0);
                        for (int i = 0; i < values.length; i++) {
                            System.out.println("sv[" + count + "," + i + "] = " + values[i]);
                        }
                        System.out.println("");
                    } else if ( rv.getRawVariableType() == CSTYPE) {
                        MPECategoricalString cs = (MPECategoricalString) rv;
                        System.out.println("ID =  " + rv.getID());
                        System.out.println("desc = " + rv.getDescription());
                        System.out.println("type = " + rv.getRawVariableType());
                        // Categorical kinds also list their allowed categories before the value.
                        System.out.println("All number of possible values = "
                            + cs.getCategories().length);
                        String[] possValues = cs.getCategories();
                        for (int i = 0; i < possValues.length; i++) {
                            System.out.println("possvalues[" + i + "] = "
                                + possValues[i]);
                        }
                        System.out.println("cs[" + count + "] = " + cs.evaluate(0.0));
                        System.out.println("");
                    } else if ( rv.getRawVariableType() == CSVTYPE) {
                        MPECategoricalStringVector csv = (MPECategoricalStringVector) rv;
                        System.out.println("ID =  " + rv.getID());
                        System.out.println("desc = " + rv.getDescription());
                        System.out.println("type = " + rv.getRawVariableType());
                        System.out.println("All number of possible values = "
                            + csv.getCategories().length);
                        String[] possValues = csv.getCategories();
                        for (int i = 0; i < possValues.length; i++) {
                            System.out.println("possvalues[" + i + "] = "
                                + possValues[i]);
                        }
                        String[] values = csv.evaluate(0.0);
                        for (int i = 0; i < values.length; i++) {
                            System.out.println("csv[" + count + "," + i + "] = " + values[i]);
                        }
                        System.out.println("");
                    }
                } else {
                    System.out.println("No such RawVariable");
                }
                count++;
            } while (hdr.moveToNextItem());
        } catch (MPEEvaluationException e) {
            System.out.println("Error msg = " + e);
        }
    }
}
