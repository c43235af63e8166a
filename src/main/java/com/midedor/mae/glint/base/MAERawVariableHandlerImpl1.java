/*
 * Reads raw-variable definitions and observation items from an XML document with SAX, then lets
 * callers step through the items one at a time. Parsing first turns RVDefn-namespace elements into
 * typed raw variables stored by name. It then collects each Data-namespace Item, keeps only
 * complete items, and either appends their values to the variables in memory or serializes them to
 * obj.dat in a temporary directory, with the item count written to num.dat. The constructor runs
 * the whole parse and leaves the handler on the first item. moveToNextItem advances by re-indexing
 * every variable (memory mode) or by reading the next serialized record (persistence mode), and
 * clears all tables after the last item.
 */
package com.midedor.mae.glint.base;

import cern.colt.list.BooleanArrayList;
import cern.colt.list.DoubleArrayList;
import cern.colt.list.ObjectArrayList;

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
import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;
import com.midedor.mae.glint.rawvariables.MAEStringVector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.util.Enumeration;
import java.util.HashMap;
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
 * One instance handles one document: the SAX callbacks below fill the shared tables during
 * construction, and the iteration methods read those tables afterwards.
 */
public final class MAERawVariableHandlerImpl1 extends DefaultHandler implements MAERawVariableHandler, Serializable {

	/**
	 * Zero-based index of the current item, raised by moveToNextItem. In memory mode it stays 0
	 * after construction; in persistence mode the constructor sets it to -1 and then calls
	 * moveToNextItem, which brings it back to 0.
	 */
	private int observationsCount = 0;
	/**
	 * Number of accepted items, counted during parsing or read from num.dat. A value of 0 makes
	 * getRawVariable return null and makes the first moveToNextItem call return false.
	 */
	private int maxObservations = 0;
	private boolean errFlag = false;
	private String errMsg;
	/**
	 * When true, accepted items go to obj.dat and are read back one record per moveToNextItem call
	 * instead of being held in the raw variables. It is switched off during parsing if obj.dat
	 * cannot be opened or the definitions cannot be written.
	 */
	private boolean persistence = false;
	/**
	 * When true and both obj.dat and num.dat exist in tmpFileDir, the constructor skips parsing
	 * and reads those files instead.
	 */
	private boolean fileExistNotParse = false;
	private String tmpFileDir = ".";
	/**
	 * Every accepted item requires a raw variable with this name, and
	 * getModelParameterForCurrentItem casts it to a numeric scalar.
	 */
	private final static String INDEPEND = "model_param";

	/**
	 * Reads obj.dat back, either after endDocument or in reuse mode, until moveToNextItem passes
	 * the last item.
	 */
	private ObjectInputStream in;
	/**
	 * Writes obj.dat during parsing, and num.dat in endDocument.
	 */
	private ObjectOutputStream out;

	/**
	 * Memory mode, current directory, always parses.
	 */
	public MAERawVariableHandlerImpl1(String uri) throws MAEFileFormatException {
		this(uri, false, ".", false);
	}
	
	public MAERawVariableHandlerImpl1(String uri, boolean persistence) throws MAEFileFormatException {
		this(uri, persistence, ".", false);
	}
	
	public MAERawVariableHandlerImpl1(String uri, boolean persistence, String tmpFileDir) throws MAEFileFormatException {
		this(uri, persistence, tmpFileDir, false);
	}
	
	/**
	 * Parses uri, or reuses earlier files, and positions on the first item. A blank uri only sets
	 * the error state and returns without throwing, so callers must check isError; the other
	 * failures below end in MAEFileFormatException.
	 */
	public MAERawVariableHandlerImpl1(String uri, boolean persistence, String tmpFileDir, boolean fileExistNotParse) throws MAEFileFormatException {
		if( uri == null || uri.trim().equals("")) {
			errFlag = true;
			errMsg = "No uri to parse";
			return;
		}

		// A missing or non-directory path falls back to "." and sets only errMsg, not errFlag. As
		// a result, getErrMsg can report this message while isError is false.
		if(tmpFileDir == null || !(new File(tmpFileDir)).isDirectory()) {
			tmpFileDir = ".";
			errMsg = "Use default temprary file directory";
		}
		
		SAXParser saxParser;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Validation is on, and because warning, error and fatalError below all throw, any
		// validity problem stops the parse.
		factory.setValidating(true);
		factory.setNamespaceAware(true);

		try {
			// These features keep the parser from loading external general and parameter entities;
			// the DTD is supplied through resolveEntity instead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
			// The fields are assigned only after the parser is built, so a setup failure leaves
			// their defaults in place.
			this.tmpFileDir = tmpFileDir;
			this.persistence = persistence;
			this.fileExistNotParse = fileExistNotParse;
			// Reuses obj.dat and num.dat from an earlier run in tmpFileDir instead of parsing uri.
			// If either file is missing, uri is parsed in persistence mode, which writes them.
			if(this.fileExistNotParse) {
				// Reused data can only be read back through the object stream, so persistence mode
				// is forced on.
				this.persistence = true;
				// check if obj.dat and num.dat exist
				boolean fileExists = (new File(tmpFileDir+File.separator+"obj.dat")).exists() && (new File(tmpFileDir+File.separator+"num.dat")).exists();
				if(fileExists) {
					try {
						in = new ObjectInputStream(new FileInputStream(tmpFileDir+File.separator+"num.dat"));
						// num.dat holds only the item count. obj.dat is then left open at its
						// start, where the RVDepository snapshot is read below.
						maxObservations = in.readInt();
						in.close();
						in = new ObjectInputStream(new FileInputStream(tmpFileDir+File.separator+"obj.dat"));
					} catch(Exception e) {
						errFlag = true;
						errMsg = new String("Couldn't read the obj.dat or num.dat "+e);
						maxObservations = 0;
					}
				} else {
					// Clearing the flag sends control to the normal parse, which in persistence
					// mode rewrites both files.
					this.fileExistNotParse = false;
				}
			}
			if(!this.fileExistNotParse) {
				try {
					// parse calls startDocument, startElement, endElement and endDocument on this
					// object before it returns, so all items have been collected by the next line.
					saxParser.parse(uri, this);
				} catch (SAXParseException spe) {
					errFlag = true;
					errMsg = new String(uri + " is not well formed."+
										spe.getMessage() + " at line "+
										spe.getLineNumber()+", column "+
										spe.getColumnNumber());
				} catch (SAXException sxe) {
					errFlag = true;
					errMsg = new String(sxe.getMessage());
				} catch (IOException ioe) {
					errFlag = true;
					errMsg = new String("Could not report on "+ uri + " because of the IOException "+ioe);
				} catch (Exception e) {
					errFlag = true;
					errMsg = new String("Other error from the parser "+e);
				}
			}
		} catch (SAXException se) {
			errFlag = true;
			errMsg = new String("Couldn't set up the parser "+se);
		} catch (ParserConfigurationException pce) {
			errFlag = true;
			errMsg = new String("Parser couldn't be built" + pce);
		} catch (Exception e) {
			errFlag = true;
			errMsg = new String("Couldn't set up the parser "+e);
		}
		// errFlag can also be set inside the callbacks, for example by a bad nsData number, which
		// lets parsing continue but still makes the constructor throw here. Both streams are
		// closed first.
		if(errFlag) {
			try { if(out != null) out.close(); } catch(IOException e) { }
			try { if(in != null) in.close(); } catch(IOException e) { }
			throw new MAEFileFormatException(errMsg, uri, 0);
		}
		// prepare the first item
		if(this.persistence && maxObservations > 0) {
		   try {
				// The first object in obj.dat is the RVDepository written when the RVDefn element
				// ended. Reading it replaces the table built during parsing with deserialized
				// copies, and every object after it is one item's itemElems list. A failure here
				// sets errFlag but does not throw.
				RVDepository = (Hashtable) in.readObject();
		   } catch(Exception e) {
				errFlag = true;
				errMsg = new String("Couldn't read RVDepository "+e);
		   }
			// Starting from -1, moveToNextItem loads the first item and raises observationsCount
			// to 0, the zero-based index of the current item.
			observationsCount--;
			moveToNextItem();
		}
	}

	public boolean isError() {
		return errFlag;
	}

	public String getErrMsg() {
		// Fills in "No error" lazily, so this method never returns null.
		if(errMsg == null) errMsg = "No error";
		return errMsg;
	}

	/**
	 * No preparation is done here; all data is loaded by the constructor.
	 */
	public void initializeForRegression() {
	}

	public void initializeForEvaluation() {
	}

	/**
	 * Moves to the next item and returns false once the last one has been passed. For example,
	 * with maxObservations 3, successive calls move observationsCount from 0 to 1, then to 2, and
	 * the call made at 2 returns false.
	 */
	public boolean moveToNextItem() {
		if(observationsCount >= maxObservations - 1) {
			if(persistence && in != null) {
				try {
					in.close();
				} catch(IOException e) {
					errFlag = true;
					errMsg = new String("Couldn't close objectInputStream "+e);
				}
			}
			// After the last item both tables are emptied, so getRawVariable returns null and
			// getAllRawVariables returns an empty array from then on; iteration cannot be
			// restarted.
			RVDefnDepository.clear();
			RVDepository.clear();
			System.gc();
			return false;
		}
		observationsCount++;

		// This snapshot is used only by the memory-mode branch.
		Object[] rvArray = (RVDepository.values()).toArray();

		MAERawVariable rv;
		if(persistence) {
			try {
				// Each call reads exactly one record, in the order endElement wrote them. The
				// records therefore line up with observationsCount only when every step goes
				// through this method.
				itemElems = (ObjectArrayList)in.readObject();
				for(int i=0; i<itemElems.size(); i++) {
					rv = (MAERawVariable)RVDepository.get(((itemElemsStruct)itemElems.get(i)).rvName);
					// Each record entry names one raw variable and holds one value for it; that
					// value is added to the deserialized variable, and in most branches the
					// variable's index is then set to 0.
					if(rv.getRawVariableType() == NSTYPE) {
						MAEArtNumericScalar v = (MAEArtNumericScalar)rv;
						v.addValue((Double)(((itemElemsStruct)itemElems.get(i)).valueObj));
						v.setIndex(0);
					} else if(rv.getRawVariableType() == NVTYPE) {
						MAEArtNumericVector v = (MAEArtNumericVector)rv;
						v.addValue((double[])(((itemElemsStruct)itemElems.get(i)).valueObj));
						v.setIndex(0);
					} else if(rv.getRawVariableType() == BTYPE) {
						MAEArtBooleanScalar v = (MAEArtBooleanScalar)rv;
						v.addValue((Boolean)(((itemElemsStruct)itemElems.get(i)).valueObj));
					} else if(rv.getRawVariableType() == BVTYPE) {
						MAEArtBooleanVector v = (MAEArtBooleanVector)rv;
						v.addValue((boolean[])(((itemElemsStruct)itemElems.get(i)).valueObj));
						v.setIndex(0);
					} else if(rv.getRawVariableType() == STYPE) {
						MAEArtString v = (MAEArtString)rv;
						v.addValue((String)(((itemElemsStruct)itemElems.get(i)).valueObj));
						v.setIndex(0);
					} else if(rv.getRawVariableType() == SVTYPE) {
						MAEArtStringVector v = (MAEArtStringVector)rv;
						v.addValue((String[])(((itemElemsStruct)itemElems.get(i)).valueObj));
						v.setIndex(0);
					} else if(rv.getRawVariableType() == CSTYPE) {
						MAEArtCategoricalString v = (MAEArtCategoricalString)rv;
						v.addValue((String)(((itemElemsStruct)itemElems.get(i)).valueObj));
						v.setIndex(0);
					} else if(rv.getRawVariableType() == CSVTYPE) {
						MAEArtCategoricalStringVector v = (MAEArtCategoricalStringVector)rv;
						v.addValue((String[])(((itemElemsStruct)itemElems.get(i)).valueObj));
						v.setIndex(0);
					} else if(rv.getRawVariableType() == DTYPE) {
						MAEArtDate v = (MAEArtDate)rv;
						v.addValue((Date)((itemElemsStruct)itemElems.get(i)).valueObj);
						v.setIndex(0);
					} else if(rv.getRawVariableType() == DVTYPE) {
						MAEArtDateVector v = (MAEArtDateVector)rv;
						v.addValue((Date[])(((itemElemsStruct)itemElems.get(i)).valueObj));
						v.setIndex(0);
					}
				}
			} catch(Exception e) {
				// Any read failure, including reaching the end of the stream, sets errFlag and
				// ends iteration, even though observationsCount has already been advanced.
				errFlag = true;
				errMsg = new String("Couldn't read itemElems "+e);
				return false;
			}
		} else {
			// In memory mode each variable has held all of its values since parsing, so advancing
			// only sets every variable's index to observationsCount. Variables whose type code has
			// no branch keep their index.
			for(int i=0; i<rvArray.length; i++) {
				rv = (MAERawVariable)(rvArray[i]);
				if(rv.getRawVariableType() == NSTYPE) {
					MAEArtNumericScalar v = (MAEArtNumericScalar)rv;
					v.setIndex(observationsCount);
				} else if(rv.getRawVariableType() == NVTYPE) {
					MAEArtNumericVector v = (MAEArtNumericVector)rv;
					v.setIndex(observationsCount);
				} else if(rv.getRawVariableType() == BTYPE) {
					MAEArtBooleanScalar v = (MAEArtBooleanScalar)rv;
					v.setIndex(observationsCount);
				} else if(rv.getRawVariableType() == BVTYPE) {
					MAEArtBooleanVector v = (MAEArtBooleanVector)rv;
					v.setIndex(observationsCount);
				} else if(rv.getRawVariableType() == STYPE) {
					MAEArtString v = (MAEArtString)rv;
					v.setIndex(observationsCount);
				} else if(rv.getRawVariableType() == SVTYPE) {
					MAEArtStringVector v = (MAEArtStringVector)rv;
					v.setIndex(observationsCount);
				} else if(rv.getRawVariableType() == CSTYPE) {
					MAEArtCategoricalString v = (MAEArtCategoricalString)rv;
					v.setIndex(observationsCount);
				} else if(rv.getRawVariableType() == CSVTYPE) {
					MAEArtCategoricalStringVector v = (MAEArtCategoricalStringVector)rv;
					v.setIndex(observationsCount);
				} else if(rv.getRawVariableType() == DTYPE) {
					MAEArtDate v = (MAEArtDate)rv;
					v.setIndex(observationsCount);
				} else if(rv.getRawVariableType() == DVTYPE) {
					MAEArtDateVector v = (MAEArtDateVector)rv;
					v.setIndex(observationsCount);
				}
			}
		}

		return true;
	}

	public double getResponseForCurrentItem() {
		return 2D;
	}

	public double getModelParameterForCurrentItem() {
		// Reads the current value of the model_param variable; endElement only accepts items while
		// that variable exists.
		return ((MAEArtNumericScalar)RVDepository.get(INDEPEND)).getValue();
	}

	public MAERawVariable getRawVariable(String id) {
		// With no accepted items, this returns null even for names that were defined.
		if(maxObservations < 1) {
			return null;
		} else {
			return (MAERawVariable)RVDepository.get(id);
		}
	}

	public MAERawVariable [] getAllRawVariables() {
		// The array is ordered by Hashtable enumeration, not by definition order in the document.
		int i = 0;
		MAERawVariable [] ret = new MAERawVariable[RVDepository.size()];
		Enumeration e = RVDepository.elements();
		while(e.hasMoreElements()) {
			ret[i++] = (MAERawVariable)e.nextElement();
		}
		return ret;
	}

	public int getNumberOfObservations() {
		return maxObservations;
	}

	/**
	 * A single reusable buffer for the data element that is currently open. Scalar fields are
	 * overwritten by each element, and the lists are cleared when a vector element starts. Because
	 * the buffer is reused, endElement copies its contents into fresh arrays before storing them.
	 */
	private class valuesStruct implements Serializable {
		public String elemName;
		public String name;
		public double dValue;
		public boolean bValue;
		public DoubleArrayList dValues = new DoubleArrayList();
		public BooleanArrayList bValues = new BooleanArrayList();
		public String sValue;
		public ObjectArrayList sValues = new ObjectArrayList();
		public Date dateValue;
		public ObjectArrayList dateValues = new ObjectArrayList();
	}

	/**
	 * Definition elements are recognised by this namespace plus their local name, which needs the
	 * namespace-aware parser set up in the constructor.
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
	 * Item and value elements are recognised in this namespace.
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

	// raw variable type codes
	private static final int NSTYPE = 0;
	/**
	 * These codes are compared with getRawVariableType, so they must match what the raw variable
	 * classes return.
	 */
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
	 * Maps each defined name to its parsed definition; it is used to look up names and categories
	 * when data elements end.
	 */
	private Hashtable RVDefnDepository = new Hashtable();
	/**
	 * Maps each defined name to its raw variable object; this is the table that callers see.
	 */
	private Hashtable RVDepository = new Hashtable();
	/**
	 * Holds the entries collected for the current Item. It is written or applied when the Item
	 * ends and then cleared, so the same list object is reused for every item.
	 */
	private ObjectArrayList itemElems = new ObjectArrayList();
	/**
	 * Definition currently being built between the start and end of a definition element; category
	 * elements add to it.
	 */
	private RVDefnStruct RVDefn;
	private valuesStruct values = new valuesStruct();
	/**
	 * Cleared by a categorical value outside its allowed set or by a failed count check; reset to
	 * true after a rejected Item.
	 */
	private boolean goodItem = true;
	/**
	 * Counts every definition element, and each Item must contain exactly this many data elements.
	 */
	private int defnElemCount = 0;
	/**
	 * Counts the data elements of the current Item; it is reset when an Item starts.
	 */
	private int itemElemCount = 0;

	/**
	 * Opens obj.dat before any element arrives. On failure, parsing continues in memory mode, but
	 * the errFlag set here still makes the constructor throw once the parse ends.
	 */
	public void startDocument() throws SAXException {
		if(persistence) {
			try {
				out = new ObjectOutputStream(new FileOutputStream(tmpFileDir+File.separator+"obj.dat"));
			} catch(IOException e) {
				errFlag = true;
				errMsg = new String("Couldn't create ObjectOutputStream, use memory model "+e);
				persistence = false;
			}
		}
	}

	/**
	 * Records definition attributes and data values on element start; the matching work of
	 * building objects happens in endElement.
	 */
	public void startElement(String namespaceURI,
			String localName,
			String qName,
			Attributes atts)
    throws SAXException
	{
		if(namespaceURI.equals(DEFNNAMESPACE)) {
			if(localName.equals(NS) ||
					localName.equals(NV) ||
					localName.equals(B) ||
					localName.equals(BV) ||
					localName.equals(S) ||
					localName.equals(SV) ||
					localName.equals(CS) ||
					localName.equals(CSV) ||
					localName.equals(D) ||
					localName.equals(DV)) {
				// Counted before the name is known, so definitions that repeat a name are each
				// counted.
				defnElemCount++;
				RVDefn = new RVDefnStruct();
				RVDefn.name = atts.getValue(NAME);
				RVDefn.desc = atts.getValue(DESC);
				// Boolean.valueOf gives false for null or any text other than "true", so a missing
				// dependent attribute means false.
				RVDefn.dependent = Boolean.valueOf(atts.getValue(DEPENDENT));
				if(localName.equals(NV) || localName.equals(BV) || localName.equals(SV) || localName.equals(CSV) || localName.equals(DV)) {
					try {
						// Integer.parseInt also throws NumberFormatException for null, so a
						// missing length aborts the parse just as a malformed one does.
						RVDefn.length = Integer.parseInt(atts.getValue(LENGTH));
					} catch(NumberFormatException e) {
						throw new SAXException("length is illegal formal in "+RVDefn.name+" "+e);
					}
				}
			} else if(localName.equals(CATEGORY)) {
				// A category element must sit inside a definition element, because it adds to the
				// definition currently being built.
				RVDefn.possValues.add(atts.getValue(VALUE));
			}
		} else if (namespaceURI.equals(DATANAMESPACE)) {
			if(localName.equals(NSDATA) ||
					localName.equals(NVDATA) ||
					localName.equals(BDATA) ||
					localName.equals(BVDATA) ||
					localName.equals(SDATA) ||
					localName.equals(SVDATA) ||
					localName.equals(CSDATA) ||
					localName.equals(CSVDATA) ||
					localName.equals(DDATA) ||
					localName.equals(DVDATA)) {
				// Counted even if the name matches no definition; such an element is dropped later
				// but still satisfies the count check.
				itemElemCount++;
				values.elemName = localName;
				values.name = atts.getValue(NAME);
				if(localName.equals(NSDATA)) {
					// If the value cannot be parsed, Double.MAX_VALUE is stored and errFlag is
					// set, so the item is kept but the constructor throws after parsing.
					double d = Double.MAX_VALUE;
					try {
						d = Double.parseDouble(atts.getValue(VALUE));
					} catch(NumberFormatException e) {
						errFlag = true;
						errMsg = new String("Invalid number format "+e);
					}
					values.dValue = d;
				} else if(localName.equals(BDATA)) {
					values.bValue = Boolean.valueOf(atts.getValue(VALUE)).booleanValue();
				} else if(localName.equals(SDATA) || localName.equals(CSDATA)) {
					values.sValue = atts.getValue(VALUE);
				} else if(localName.equals(NVDATA)) {
					RVDefnStruct RVDefn = (RVDefnStruct)RVDefnDepository.get(values.name);
					// Only the list is prepared here; the values arrive through the nested
					// dataValue elements.
					values.dValues.clear();
				} else if(localName.equals(BVDATA)) {
					RVDefnStruct RVDefn = (RVDefnStruct)RVDefnDepository.get(values.name);
					values.bValues.clear();
				} else if(localName.equals(SVDATA)) {
					RVDefnStruct RVDefn = (RVDefnStruct)RVDefnDepository.get(values.name);
					values.sValues.clear();
				} else if(localName.equals(CSVDATA)) {
					RVDefnStruct RVDefn = (RVDefnStruct)RVDefnDepository.get(values.name);
					values.sValues.clear();
				} else if(localName.equals(DDATA)) {
					// Date.valueOf accepts only yyyy-[m]m-[d]d and otherwise throws
					// IllegalArgumentException. That exception is unchecked, so it leaves parse
					// and reaches the constructor's general Exception catch.
					values.dateValue = Date.valueOf(atts.getValue(VALUE));
				} else if(localName.equals(DVDATA)) {
					RVDefnStruct RVDefn = (RVDefnStruct)RVDefnDepository.get(values.name);
					values.dateValues.clear();
				}
			} else if(localName.equals(DATAVALUE)) {
				// A dataValue is appended to the list chosen by the enclosing element's elemName,
				// so it must appear inside a vector data element; before any data element,
				// elemName is still null.
				if(values.elemName.equals(NVDATA)) {
					double d = Double.MAX_VALUE;
					try {
						d = Double.parseDouble(atts.getValue(VALUE));
					} catch(NumberFormatException e) {
						errFlag = true;
						errMsg = new String("Invalid number format "+e);
					}
					values.dValues.add(d);
				} else if(values.elemName.equals(BVDATA)) {
					values.bValues.add(Boolean.valueOf(atts.getValue(VALUE)).booleanValue());
				} else if(values.elemName.equals(SVDATA) || values.elemName.equals(CSVDATA)) {
					values.sValues.add(atts.getValue(VALUE));
				} else if(values.elemName.equals(DVDATA)) {
					values.dateValues.add(Date.valueOf(atts.getValue(VALUE)));
				}
			} else if(localName.equals(ITEM)) {
				// Only the counter is reset when an Item starts; itemElems and goodItem are reset
				// when the Item ends.
				itemElemCount = 0;
			}
		}
	}

	/**
	 * Builds raw variables when definitions end, and builds item entries and accepts or rejects
	 * whole items when data elements end.
	 */
	public void endElement(String namespaceURI,
			String localName,
			String qName)
    throws SAXException
	{
		if(namespaceURI.equals(DEFNNAMESPACE)) {
			if(localName.equals(NS) ||
					localName.equals(NV) ||
					localName.equals(B) ||
					localName.equals(BV) ||
					localName.equals(S) ||
					localName.equals(SV) ||
					localName.equals(CS) ||
					localName.equals(CSV) ||
					localName.equals(D) ||
					localName.equals(DV)) {
				// A repeated name replaces the earlier entry in both tables.
				RVDefnDepository.put(RVDefn.name, RVDefn);
				if(localName.equals(NS)) {
					MAEArtNumericScalar rv = new MAEArtNumericScalar(RVDefn.name, RVDefn.desc, RVDefn.dependent);
					if(persistence) rv.setPersistence();
					RVDepository.put(RVDefn.name, rv);
				} else if(localName.equals(NV)) {
					MAEArtNumericVector rv = new MAEArtNumericVector(RVDefn.name, RVDefn.desc, RVDefn.dependent, RVDefn.length);
					if(persistence) rv.setPersistence();
					RVDepository.put(RVDefn.name, rv);
				} else if(localName.equals(B)) {
					MAEArtBooleanScalar rv = new MAEArtBooleanScalar(RVDefn.name, RVDefn.desc, RVDefn.dependent);
					if(persistence) rv.setPersistence();
					RVDepository.put(RVDefn.name, rv);
				} else if(localName.equals(BV)) {
					MAEArtBooleanVector rv = new MAEArtBooleanVector(RVDefn.name, RVDefn.desc, RVDefn.dependent, RVDefn.length);
					if(persistence) rv.setPersistence();
					RVDepository.put(RVDefn.name, rv);
				} else if(localName.equals(S)) {
					MAEArtString rv = new MAEArtString(RVDefn.name, RVDefn.desc, RVDefn.dependent);
					if(persistence) rv.setPersistence();
					RVDepository.put(RVDefn.name, rv);
				} else if(localName.equals(SV)) {
					MAEArtStringVector rv = new MAEArtStringVector(RVDefn.name, RVDefn.desc, RVDefn.dependent, RVDefn.length);
					if(persistence) rv.setPersistence();
					RVDepository.put(RVDefn.name, rv);
				} else if(localName.equals(CS)) {
					MAEArtCategoricalString rv = new MAEArtCategoricalString(RVDefn.name, RVDefn.desc, RVDefn.dependent);
					// Categorical variables receive the allowed values collected from the category
					// children.
					rv.setValues(RVDefn.possValues);
					if(persistence) rv.setPersistence();
					RVDepository.put(RVDefn.name, rv);
				} else if(localName.equals(CSV)) {
					MAEArtCategoricalStringVector rv = new MAEArtCategoricalStringVector(RVDefn.name, RVDefn.desc, RVDefn.dependent, RVDefn.length);
					rv.setValues(RVDefn.possValues);
					if(persistence) rv.setPersistence();
					RVDepository.put(RVDefn.name, rv);
				} else if(localName.equals(D)) {
					MAEArtDate rv = new MAEArtDate(RVDefn.name, RVDefn.desc, RVDefn.dependent);
					if(persistence) rv.setPersistence();
					RVDepository.put(RVDefn.name, rv);
				} else if(localName.equals(DV)) {
					MAEArtDateVector rv = new MAEArtDateVector(RVDefn.name, RVDefn.desc, RVDefn.dependent, RVDefn.length);
					if(persistence) rv.setPersistence();
					RVDepository.put(RVDefn.name, rv);
				}
			}
			// When the definitions block ends, the full variable table is serialized first in
			// obj.dat, ahead of every item record; the constructor reads it back with its first
			// readObject.
			if(localName.equals(RVDEFN)) {
				if(persistence) {
					try {
						out.writeObject(RVDepository);
						out.flush();
					} catch(Exception e) {
						persistence = false;
						errFlag = true;
						errMsg = new String("Couldn't write RVDepository "+e);
					}
				}
			}
		} else if (namespaceURI.equals(DATANAMESPACE)) {
			if(localName.equals(NSDATA) ||
					localName.equals(NVDATA) ||
					localName.equals(BDATA) ||
					localName.equals(BVDATA) ||
					localName.equals(SDATA) ||
					localName.equals(SVDATA) ||
					localName.equals(CSDATA) ||
					localName.equals(CSVDATA) ||
					localName.equals(DDATA) ||
					localName.equals(DVDATA)) {

				// A name with no definition gives null, and every branch below then skips the
				// element.
				RVDefnStruct RVDefn = (RVDefnStruct)RVDefnDepository.get(values.name);

				itemElemsStruct elem = new itemElemsStruct();
				if(localName.equals(NSDATA)) {
					if(RVDefn != null) {
						elem.rvName = RVDefn.name;
						// Values are stored as Object, so scalars are boxed; moveToNextItem casts
						// them back by type code.
						elem.valueObj = new Double(values.dValue);
						itemElems.add(elem);
					}
				} else if(localName.equals(NVDATA)) {
					if(RVDefn != null) {
						int len = values.dValues.size();
						// Copied into a new array because the values buffer is cleared and
						// refilled by the next vector element.
						double[] dArray = new double[len];
						for(int i=0; i<len; i++) {
							dArray[i] = values.dValues.get(i);
						}
						elem.rvName = RVDefn.name;
						elem.valueObj = dArray;
						itemElems.add(elem);
					}
				} else if(localName.equals(BDATA)) {
					if(RVDefn != null) {
						elem.rvName = RVDefn.name;
						elem.valueObj = new Boolean(values.bValue);
						itemElems.add(elem);
					}
				} else if(localName.equals(BVDATA)) {
					if(RVDefn != null) {
						int len = values.bValues.size();
						boolean[] bArray = new boolean[len];
						for(int i=0; i<len; i++) {
							bArray[i] = values.bValues.get(i);
						}
						elem.rvName = RVDefn.name;
						elem.valueObj = bArray;
						itemElems.add(elem);
					}
				} else if(localName.equals(SDATA)) {
					if(RVDefn != null) {
						elem.rvName = RVDefn.name;
						elem.valueObj = values.sValue;
						itemElems.add(elem);
					}
				} else if(localName.equals(SVDATA)) {
					if(RVDefn != null) {
						String[] sArray = new String[values.sValues.size()];
						for(int i=0; i<values.sValues.size(); i++) {
							sArray[i] = (String)(values.sValues.get(i));
						}
						elem.rvName = RVDefn.name;
						elem.valueObj = sArray;
						itemElems.add(elem);
					}
				} else if(localName.equals(CSDATA)) {
					// A value outside the declared categories rejects the whole Item, not just
					// this element. For example, with categories "red" and "blue", the value
					// "green" sets goodItem false and nothing is added.
					if(RVDefn != null && !(RVDefn.possValues.contains(values.sValue))) {
						goodItem = false;
						return;
					}
					if(RVDefn != null) {
						elem.rvName = RVDefn.name;
						elem.valueObj = values.sValue;
						itemElems.add(elem);
					}
				} else if(localName.equals(CSVDATA)) {
					// Every element of the vector must be a declared category; a single miss
					// rejects the Item.
					for(int i=0; RVDefn != null && i<values.sValues.size(); i++) {
						// check if possValues contains sValues
						if(!(RVDefn.possValues.contains((String)(values.sValues.get(i))))) {
							goodItem = false;
							return;
						}
					}
					if(RVDefn != null) {
						String[] sArray = new String[values.sValues.size()];
						for(int i=0; i<values.sValues.size(); i++) {
							sArray[i] = (String)(values.sValues.get(i));
						}
						elem.rvName = RVDefn.name;
						elem.valueObj = sArray;
						itemElems.add(elem);
					}
				} else if(localName.equals(DDATA)) {
					if(RVDefn != null) {
						elem.rvName = RVDefn.name;
						elem.valueObj = values.dateValue;
						itemElems.add(elem);
					}
				} else if(localName.equals(DVDATA)) {
					if(RVDefn != null) {
						Date[] dArray = new Date[values.dateValues.size()];
						for(int i=0; i<values.dateValues.size(); i++) {
							dArray[i] = (Date)(values.dateValues.get(i));
						}
						elem.rvName = RVDefn.name;
						elem.valueObj = dArray;
						itemElems.add(elem);
					}
				}
			} else if(localName.equals(ITEM)) {
				// An Item is kept only if its data element count equals the definition count and
				// model_param is defined. For example, with 4 definitions, an Item with 3 data
				// elements is rejected.
				if( itemElemCount != defnElemCount ||
						RVDepository.get(INDEPEND) == null ) {
					goodItem = false;
				}
				if(goodItem) {
					if(persistence) {
						try {
							// The same itemElems object is written for every item.
							// ObjectOutputStream would write later copies as back-references to
							// the first one, so reset is needed to make each record carry its own
							// contents.
							out.writeObject(itemElems);
							out.flush();
							out.reset();
						} catch(IOException e) {
							errFlag = true;
							errMsg = new String("Couldn't write itemElems "+e);
							// This cancels the increment below, so a failed write leaves the count
							// unchanged.
							maxObservations--;
						}
					} else {
						// In memory mode each value is appended to its variable, so every variable
						// grows by one entry per accepted item and is later addressed by index.
						for(int i=0; i<itemElems.size(); i++) {
							MAERawVariable rv = (MAERawVariable)RVDepository.get(((itemElemsStruct)itemElems.get(i)).rvName);
							if(rv.getRawVariableType() == NSTYPE) {
								MAEArtNumericScalar v = (MAEArtNumericScalar)rv;
								v.addValue((Double)(((itemElemsStruct)itemElems.get(i)).valueObj));
							} else if(rv.getRawVariableType() == NVTYPE) {
								MAEArtNumericVector v = (MAEArtNumericVector)rv;
								v.addValue((double[])(((itemElemsStruct)itemElems.get(i)).valueObj));
							} else if(rv.getRawVariableType() == BTYPE) {
								MAEArtBooleanScalar v = (MAEArtBooleanScalar)rv;
								v.addValue((Boolean)(((itemElemsStruct)itemElems.get(i)).valueObj));
							} else if(rv.getRawVariableType() == BVTYPE) {
								MAEArtBooleanVector v = (MAEArtBooleanVector)rv;
								v.addValue((boolean[])(((itemElemsStruct)itemElems.get(i)).valueObj));
							} else if(rv.getRawVariableType() == STYPE) {
								MAEArtString v = (MAEArtString)rv;
								v.addValue((String)(((itemElemsStruct)itemElems.get(i)).valueObj));
							} else if(rv.getRawVariableType() == SVTYPE) {
								MAEArtStringVector v = (MAEArtStringVector)rv;
								v.addValue((String[])(((itemElemsStruct)itemElems.get(i)).valueObj));
							} else if(rv.getRawVariableType() == CSTYPE) {
								MAEArtCategoricalString v = (MAEArtCategoricalString)rv;
								v.addValue((String)(((itemElemsStruct)itemElems.get(i)).valueObj));
							} else if(rv.getRawVariableType() == CSVTYPE) {
								MAEArtCategoricalStringVector v = (MAEArtCategoricalStringVector)rv;
								v.addValue((String[])(((itemElemsStruct)itemElems.get(i)).valueObj));
							} else if(rv.getRawVariableType() == DTYPE) {
								MAEArtDate v = (MAEArtDate)rv;
								v.addValue((Date)(((itemElemsStruct)itemElems.get(i)).valueObj));
							} else if(rv.getRawVariableType() == DVTYPE) {
								MAEArtDateVector v = (MAEArtDateVector)rv;
								v.addValue((Date[])(((itemElemsStruct)itemElems.get(i)).valueObj));
							}
						}
					}
					maxObservations++;
				} else {
					// A rejected item only resets the flag; maxObservations is not raised.
					goodItem = true;
				}
				// clear itemElems
				itemElems.clear();
				// With integer division this is true only while fewer than 1000 items have been
				// accepted, for example 999/1000 = 0 but 1000/1000 = 1.
				if(persistence && maxObservations/1000 == 0) {
					System.gc();
				}
			}
		}
	}

	/**
	 * Closes obj.dat so that all records are on disk, writes num.dat last so the count matches the
	 * records, and reopens obj.dat for reading. Any failure here sets maxObservations to 0 and
	 * flags an error.
	 */
	public void endDocument() throws SAXException {
		if(persistence) {
			try {
				out.close();
				out = new ObjectOutputStream(new FileOutputStream(tmpFileDir+File.separator+"num.dat"));
				out.writeInt(maxObservations);
				out.close();
				in = new ObjectInputStream(new FileInputStream(tmpFileDir+File.separator+"obj.dat"));
			} catch(Exception e) {
				errFlag = true;
				errMsg = new String("Couldn't writre num.dat or read obj.dat "+e);
				maxObservations = 0;
			}
		}
	}

	private String getParseExceptionInfo(SAXParseException spe) {
		// A missing system id is shown as "null" in the message.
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
		// Any other entity returns null, which leaves resolution to the parser.
		if (systemId != null && systemId.endsWith("ExtData.dtd")) {
			return new InputSource(MAERawVariableHandlerImpl1.class.getResourceAsStream("/ExtData.dtd"));
		}
		return null;
	}

	// The following methods are standard SAX ErrorHandler methods.
	// See SAX documentation for more info.
	public void warning(SAXParseException spe) throws SAXException {
		// Even a warning throws, so it stops the parse and reaches the constructor as a
		// SAXException.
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

	/**
	 * Prints every observation of one named raw variable in memory mode. Construction failures
	 * propagate as MAEFileFormatException.
	 */
	public static void main(String[] args) throws MAEFileFormatException {
		if(args.length < 2) {
			System.out.println("Usage: java TPELinearRegressHandlerImpl uri RawVariableID");
		} else {
			MAERawVariableHandlerImpl1 hdr = new MAERawVariableHandlerImpl1(args[0]);
			hdr.initializeForEvaluation();
			if(hdr.isError()) {
				System.out.println("Error msg = "+hdr.getErrMsg());
			}
			// The variable is fetched once. In memory mode moveToNextItem re-indexes this same
			// object, so each pass of the loop prints the next item.
			MAERawVariable rv = hdr.getRawVariable(args[1]);
			int count = 0;
			try {
				// The do-while loop prints item 0 before the first advance. An unknown name prints
				// "No such RawVariable" once per item.
				do {
					System.out.println("count = "+count);
					if( rv != null ) {
						// Date types have no branch here, so for them only the count line is
						// printed.
						if(rv.getRawVariableType() == NSTYPE) {
							MAENumericScalar ns = (MAENumericScalar)rv;
							System.out.println("ID =  "+rv.getID());
							System.out.println("desc = "+rv.getDescription());
							System.out.println("type = " +rv.getRawVariableType());
							System.out.println("ns["+count+"] = "+ns.evaluate(0D));
							System.out.println("");
						} else if(rv.getRawVariableType() == NVTYPE) {
							MAENumericVector nv = (MAENumericVector)rv;
							System.out.println("ID =  "+rv.getID());
							System.out.println("desc = "+rv.getDescription());
							System.out.println("type = "+rv.getRawVariableType());
							double[] values = nv.evaluate(0D);
							for(int i=0; i<values.length; i++) {
								System.out.println("nv["+count+","+i+"] = "+values[i]);
							}
							System.out.println("");
						} else if(rv.getRawVariableType() == BTYPE) {
							MAEBooleanScalar b = (MAEBooleanScalar)rv;
							System.out.println("ID =  "+rv.getID());
							System.out.println("desc = "+rv.getDescription());
							System.out.println("type = "+rv.getRawVariableType());
							System.out.println("b["+count+"] = "+b.evaluate(0D));
							System.out.println("");
						} else if(rv.getRawVariableType() == BVTYPE) {
							MAEBooleanVector bv = (MAEBooleanVector)rv;
							System.out.println("ID =  "+rv.getID());
							System.out.println("desc = "+rv.getDescription());
							System.out.println("type = "+rv.getRawVariableType());
							boolean[] values = bv.evaluate(0D);
							for(int i=0; i<values.length; i++) {
								System.out.println("bv["+count+","+i+"] = "+values[i]);
							}
							System.out.println("");
						} else if(rv.getRawVariableType() == STYPE) {
							MAEString s = (MAEString)rv;
							System.out.println("ID =  "+rv.getID());
							System.out.println("desc = "+rv.getDescription());
							System.out.println("type = "+rv.getRawVariableType());
							System.out.println("s["+count+"] = "+s.evaluate(0D));
							System.out.println("");
						} else if(rv.getRawVariableType() == SVTYPE) {
							MAEStringVector sv = (MAEStringVector)rv;
							System.out.println("ID =  "+rv.getID());
							System.out.println("desc = "+rv.getDescription());
							System.out.println("type = "+rv.getRawVariableType());
							String[] values = sv.evaluate(0D);
							for(int i=0; i<values.length; i++) {
								System.out.println("sv["+count+","+i+"] = "+values[i]);
							}
							System.out.println("");
						} else if(rv.getRawVariableType() == CSTYPE) {
							MAECategoricalString cs = (MAECategoricalString)rv;
							System.out.println("ID =  "+rv.getID());
							System.out.println("desc = "+rv.getDescription());
							System.out.println("type = "+rv.getRawVariableType());
							System.out.println("All number of possible values = "+ cs.getCategories().length);
							String[] possValues = cs.getCategories();
							for(int i=0;i<possValues.length;i++) {
								System.out.println("possvalues["+i+"] = "+possValues[i]);
							}
							System.out.println("cs["+count+"] = "+cs.evaluate(0D));
							System.out.println("");
						} else if(rv.getRawVariableType() == CSVTYPE) {
							MAECategoricalStringVector csv = (MAECategoricalStringVector)rv;
							System.out.println("ID =  "+rv.getID());
							System.out.println("desc = "+rv.getDescription());
							System.out.println("type = "+rv.getRawVariableType());
							System.out.println("All number of possible values = "+ csv.getCategories().length);
							String[] possValues = csv.getCategories();
							for(int i=0;i<possValues.length;i++) {
								System.out.println("possvalues["+i+"] = "+possValues[i]);
							}
							String[] values = csv.evaluate(0D);
							for(int i=0; i<values.length; i++) {
								System.out.println("csv["+count+","+i+"] = "+values[i]);
							}
							System.out.println("");
						}
					} else {
						System.out.println("No such RawVariable");
					}
					count++;
				} while(hdr.moveToNextItem());
			} catch(MAEEvaluationException e) {
				System.out.println("Error msg = "+e.getMessage());
			}
		}
	}

	public HashMap getNextEvalItem() {
		return null;
	}

    public int getNextEvalItemID() {
        return 0;
    }

	/**
	 * Replaces any variable with the same ID. moveToNextItem casts by type code to the MAEArt
	 * classes, so an added variable must be one of those classes.
	 */
	public void addRawVariable(MAERawVariable rv) {
	    RVDepository.put(rv.getID(), rv);
	}
	
	public void removeRawVariable(String rvID) {
	    // Removing model_param would make getModelParameterForCurrentItem throw
	    // NullPointerException.
	    RVDepository.remove(rvID);
	}
}
