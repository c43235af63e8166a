/*
 * Translates a sectioned model text into a normalized text form and returns it as bytes.
 * translate() reads the input one line at a time, uppercases it and tracks the current section as
 * a mode number that header lines set. Each body line is split into tokens and written in the form
 * its mode needs, and expressions pass through one shared MAEParser. Blank and comment lines are
 * copied, and headers are written in a fixed spelling. Three flags reject Declarations,
 * Definitions and Intercept sections that come too late. The first model section header hands the
 * rest of the input to an inner loop with a smaller set of headers.
 */
package com.midedor.mae.glint.translator;

import com.midedor.mae.common.MAETrace;
import com.midedor.mae.glint.base.MAEFileFormatException;
import com.midedor.mae.glint.parser.MAEParser;
import com.midedor.mae.glint.parser.ParseException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * One instance wraps one input stream; translate() reads it to the end and closes it, so after the
 * first call the stream is closed.
 */
public class MAELinRegModelTranslator
{
	/**
	 * The same parser instance handles every expression in a translation, including the fixed
	 * statement passed to it when a model section begins.
	 */
	private MAEParser parser = new MAEParser();
	/**
	 * Read and closed by translate(), whichever constructor supplied it.
	 */
	private InputStream fis;
	
	/**
	 * Mode numbers for the current section: four are named here, and translate() uses the literals
	 * 3 to 6 and 8 to 22 for the other sections.
	 */
	private static final int VARIABLES = 1;
	private static final int DECLARATIONS = 2;
	private static final int INTERCEPT = 7;
	private static final int FORECASTVARIABLES = 23;
		
	// MAGIC STRINGS
	private static final String OWNDEMAND_MODEL_SECTION = "OWNDEMAND_MODEL_SECTION:" ;
	private static final String CROSSDEMAND_MODEL_SECTION = "CROSSDEMAND_MODEL_SECTION:" ;

	/**
	 * A calibration header is written in mixed case and leaves the mode as it was, while each of
	 * the other model headers starts the model-section loop in translate().
	 */
	private static final String CALIBRATION_MODEL_SECTION = "CALIBRATION_MODEL_SECTION:" ;
	private static final String FORECAST_MODEL_SECTION = "FORECAST_MODEL_SECTION:" ;
	private static final String DECOMPOSING_MODEL_SECTION = "DECOMPOSING_MODEL_SECTION:" ;
	private static final String EFFECTIVEPRICE_MODEL_SECTION = "EFFECTIVEPRICE_MODEL_SECTION:" ;
	/**
	 * Where translate() recognizes one of the two price elasticity headers, it writes the matching
	 * demand header in its place.
	 */
	private static final String OWNELASTICITY_MODEL_SECTION = "OWN_PRICE_ELASTICITY_MODEL_SECTION:" ;
	private static final String CROSSELASTICITY_MODEL_SECTION = "CROSS_PRICE_ELASTICITY_MODEL_SECTION:" ;
	private static final String METRICS_MODEL_SECTION = "METRICS_MODEL_SECTION:" ;
	
	
	private HashMap          modelDeclarations = new HashMap();
	private HashMap          modelDerivedVariables = new HashMap();
	private HashMap          modelVariables = new HashMap();
	private String           calibModelResponse = null;
	private HashMap          evalModelResponses = new HashMap();
		
	/**
	 * Opens the named file at once, so a missing file fails here; the stream stays open until
	 * translate() closes it.
	 */
	public MAELinRegModelTranslator(String fileName) throws FileNotFoundException
	{
		fis = new FileInputStream(fileName);
	}
	
	/**
	 * translate() reads this stream and closes it, so one instance serves one
	 * translation.
	 */
	public MAELinRegModelTranslator(InputStream in)
	{
		fis = in;
	}
	
		
	/**
	 * The result is the translated text, encoded in the platform default charset by the
	 * PrintWriter, and the input is decoded with the same default by the InputStreamReader. Read
	 * errors propagate as IOException, and structural errors surface as MAEFileFormatException.
	 */
	public byte[] translate() throws IOException, MAEFileFormatException
	{
		// holds the translated output to pass upstream
		byte[] byteArray = new byte[1];
		
		// buffered reader for input data
		BufferedReader bin = new BufferedReader(new InputStreamReader(this.fis));
		// hang a ByteArrayOutputStream on a PrintWriter for output
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The writer does not flush on its own, so the bytes reach bos only at the flush after the
		// loop.
		PrintWriter out = new PrintWriter(bos);
				
		// Declared outside the try so that the ParseException handler can log the text of the line
		// being handled.
		String description = null;
		int lineNumber = 1;
	
		// Set by a Variables, Filters or Response header; once set, a later Declarations or
		// Definitions header is rejected.
		boolean bDefinedVariablesRequired = false;
		// Set by a Definitions header; once set, a later Declarations header is rejected.
		boolean bDeclarationsRequired = false;
		// Set by a Variables header; once set, a later Intercept header is rejected.
		boolean bInterceptRequired = false;
		
		boolean bVariablesPresent = false;
		boolean bDeclarationsPresent = false;
		boolean bDefinitionsPresent = false;
		boolean bFiltersPresent = false;
		boolean bResponsePresent = false;
		boolean bInterceptPresent = false;
		boolean bEstimationPresent = false;
		
		try
		{
			// translation
			{		
				// Mode 0 matches no case of the switch below, so a body line before the first
				// section header writes nothing.
				int mode = 0; // the current section; determines how, if at all, its lines are parsed
		
				while ((description = bin.readLine()) != null) 
				{
					// Uppercasing here lets each header test below match any input case and
					// startsWith("CONSTRAINT") catch any spelling; body lines reach the output in
					// uppercase.
					description = description.toUpperCase();
					
					// check for blank lines and comments and write them out
					if (description.trim().equals(""))
					{
						out.println();
						lineNumber++;
						continue;
					}
					// The test is made without trimming, so a "%" after leading spaces does not
					// mark a comment and the line goes to the tokenizer instead.
					if (description.startsWith("%"))
					{
						out.println(description);
						lineNumber++;
						continue;
					}
						
					// Anything outside this list is a body line for the current mode. The list is
					// wider than the headers handled below: a "<...>;" line, or one starting with
					// CONSTRAINT that is not one of the three constraint headers, falls through to
					// the final else.
					if (!((description.trim().equalsIgnoreCase("Variables:")) || 
						   (description.trim().equalsIgnoreCase("Estimation:")) ||
						   (description.trim().equalsIgnoreCase("Declarations:")) ||
						   (description.trim().equalsIgnoreCase("Definitions:")) ||
						   (description.trim().equalsIgnoreCase("Filters:")) ||
						   (description.trim().equalsIgnoreCase("Response:")) ||
						   (description.trim().equalsIgnoreCase("Intercept:")) ||
						   (description.trim().equalsIgnoreCase("Model Variable Lower Bounds:")) ||
						   (description.trim().equalsIgnoreCase("Model Variable Upper Bounds:")) ||
						   (description.trim().equalsIgnoreCase("Lower Bounds:")) ||
						   (description.trim().equalsIgnoreCase("Upper Bounds:")) ||
						   (description.trim().startsWith("CONSTRAINT")) ||
						   (description.trim().equalsIgnoreCase("External Models:"))  ||
						   (description.trim().equalsIgnoreCase("Index:"))  ||
						   (description.trim().equalsIgnoreCase("Index Lower Limit:"))  ||
						   (description.trim().equalsIgnoreCase("Index Upper Limit:"))  ||
						   (description.trim().equalsIgnoreCase("Initial Observation Count:"))  ||
						   (description.trim().equalsIgnoreCase("Observation Growth:"))  ||
						   (description.trim().startsWith("<") && description.trim().endsWith(">;")) ||
						   (description.trim().equalsIgnoreCase("Smearing factor group index:"))  ||
						   (description.trim().equalsIgnoreCase("Regression Tolerance:")) ||
						   (description.trim().equalsIgnoreCase(CALIBRATION_MODEL_SECTION)) ||
						   (description.trim().equalsIgnoreCase(FORECAST_MODEL_SECTION)) ||
						   (description.trim().equalsIgnoreCase(DECOMPOSING_MODEL_SECTION)) ||
						   (description.trim().equalsIgnoreCase(EFFECTIVEPRICE_MODEL_SECTION)) ||
						   (description.trim().equalsIgnoreCase(OWNDEMAND_MODEL_SECTION)) ||
						   (description.trim().equalsIgnoreCase(CROSSDEMAND_MODEL_SECTION)) ||
						   (description.trim().equalsIgnoreCase(OWNELASTICITY_MODEL_SECTION)) ||
						   (description.trim().equalsIgnoreCase(CROSSELASTICITY_MODEL_SECTION)) ||
						   (description.trim().equalsIgnoreCase(METRICS_MODEL_SECTION))))
					{
						// The line is not blank, so the first nextToken always succeeds. Cases
						// that take a second or third token throw NoSuchElementException on short
						// lines, which is reported as MAEFileFormatException with the line number.
						StringTokenizer strtok = new StringTokenizer(description);
						
						String value;
						String value1;
						String name;
						String check;
						String level;

						// There is no default branch, so a body line under mode 0 writes nothing.
						switch(mode)
						{
						// Tokens after the identifier are joined with single spaces and a leading
						// space. Example: "  PRICE   LOG( P )" gives identifier PRICE and value "
						// LOG( P )", and the output is PRICE, four spaces, then the parser's
						// result in uppercase.
						case(VARIABLES):
							description = strtok.nextToken();  //variable identifier
							value = new String();
							while(strtok.hasMoreTokens())
							{
								value += " " + strtok.nextToken();  //variable def
							}
							out.print(description);
							out.print("    ");
							out.println(parser.parse(value).toUpperCase());
							break;
							
						// Written the same way as a Variables line: identifier, four spaces,
						// parsed definition.
						case(DECLARATIONS):
							description = strtok.nextToken();  //variable identifier
							value = new String();
							while(strtok.hasMoreTokens())
							{
								value += " " + strtok.nextToken();  //variable def
							}
							out.print(description);
							out.print("    ");
							out.println(parser.parse(value).toUpperCase());
							break;
							
						// Only the first token is kept; any further tokens on the line are
						// dropped.
						case(22): // regression tolerance section
							description = strtok.nextToken();
							out.println(description);
							break;
							
						// The first token chooses a cs or csv block; any other first token in a
						// Definitions section writes nothing.
						case(4): // Definition section
							description = strtok.nextToken();  
							if (description.equalsIgnoreCase("cs"))  // category set?
							{
								// lets go ahead and get the name of the set
								out.print("cs"); // standard indicator
								out.print("    ");
								name = strtok.nextToken();
								out.println(name.toUpperCase());
								// now lets suck in the line after (begin)
								description = bin.readLine();
								// The begin line and every line up to end are read here, not by
								// the outer loop, so they skip its blank, comment and header
								// handling. Each one is counted here, and running out of input
								// before begin or end is an error.
								if (description == null)
								{
									throw new MAEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
								}
								description = description.toUpperCase();
								lineNumber++;
								// The begin line is written as read, uppercased and untrimmed.
								if (description.trim().equalsIgnoreCase("begin"))
								{
									// write the begin line and start with the first category
									out.println(description);
									boolean done = false;
									// Every line before end must be "CATEGORY level expression". A
									// blank line throws NoSuchElementException, which is reported
									// as a missing value, and a "%" line fails the category check.
									while (!done)
									{
										// suck up a line
										description = bin.readLine();
										if (description == null)
										{
											throw new MAEFileFormatException("GLINT Error: cs definition must be closed by an end statement");
										}
										description = description.toUpperCase();
										lineNumber++;
										if (description.trim().equalsIgnoreCase("end"))
										{
											// Written in lowercase whatever the input case was.
											out.println("end");
											done = true;
										}
										else
										{
											// process the category definition
											StringTokenizer strtok2 = new StringTokenizer(description);
											check = strtok2.nextToken();  //category keyword
											if (!check.equalsIgnoreCase("category"))
											{
												throw new MAEFileFormatException("GLINT Error: invalid category in cs definition");
											}
											out.print(check);
											// A category line without a level token throws
											// NoSuchElementException.
											level = strtok2.nextToken();  //category level
											out.print("    ");
											out.print(level);
											out.print("    ");
											value = new String();
											while(strtok2.hasMoreTokens())
											{
												value += " " + strtok2.nextToken();  //category def
											}
											// Example: "CATEGORY 2 X > 0" is written as CATEGORY,
											// four spaces, 2, four spaces, then the parsed " X >
											// 0".
											out.println(parser.parse(value).toUpperCase());
										}
										
									} // while not done
								}
								else
								{
									throw new MAEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
								}
							} // if (description.equalsIgnoreCase("cs")) 
							else if (description.equalsIgnoreCase("csv"))  // category set vector?
							{
								// written like a cs: the indicator and the name of the set
								out.print("csv");
								out.print("    ");
								name = strtok.nextToken();
								out.println(name.toUpperCase());
								// now lets suck in the line after (begin)
								description = bin.readLine();
								if (description == null)
								{
									throw new MAEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
								}
								description = description.toUpperCase();
								lineNumber++;
								if (description.trim().equalsIgnoreCase("begin"))
								{
									// write the begin line and start with the first category
									out.println(description);
									boolean done = false;
									while (!done)
									{
										// suck up a line
										description = bin.readLine();
										if (description == null)
										{
											throw new MAEFileFormatException("GLINT Error: cs definition must be closed by an end statement");
										}
										description = description.toUpperCase();
										lineNumber++;
										if (description.trim().equalsIgnoreCase("end"))
										{
											out.println("end");
											done = true;
										}
										else
										{
											// process the category definition
											StringTokenizer strtok2 = new StringTokenizer(description);
											check = strtok2.nextToken();  //category keyword
											if (!check.equalsIgnoreCase("category"))
											{
												throw new MAEFileFormatException("GLINT Error: invalid category in cs definition");
											}
											out.print(check);
											out.print("    ");
											level = strtok2.nextToken();  //category level
											out.print(level);
											out.print("    ");
											value = new String();
											while(strtok2.hasMoreTokens())
											{
												value += " " + strtok2.nextToken();  //category def
											}
											out.println(parser.parse(value).toUpperCase());
										}
										
									} // while not done
								}
								else
								{
									throw new MAEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
								}
							} // else if (description.equalsIgnoreCase("csv")) 
							break;
							
						case(3):  // Estimation section
							// Only the first token is written.
							description = strtok.nextToken();
							out.println(description);
							break;
							
						case(5): // Filter section
							// The whole line is the expression; unlike Variables, there is no
							// leading identifier.
							value1 = new String();  // there might be a filter set to parse
							while(strtok.hasMoreTokens())
							{
								value1 += " " + strtok.nextToken();  //filter def
							}
							out.println(parser.parse(value1).toUpperCase());
							break;
						
						case(6):  // Response section
							// Written the same way as a Filters line.
							value1 = new String();  // there might be an allocation set to parse
							while(strtok.hasMoreTokens())
							{
								value1 += " " + strtok.nextToken();  //allocation def
							}
							out.println(parser.parse(value1).toUpperCase());
							break;
							
						case(INTERCEPT):
							if (bInterceptRequired)
							{
								throw new MAEFileFormatException("GLINT Error: Intercept section must precede Variables section");
							}
							// Only the first token is written.
							description = strtok.nextToken();
							out.println(description);
							break;
						
						case(8):
							// Name and value are joined by one space; with fewer than two tokens
							// nextToken throws, and tokens after the second are dropped.
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							out.println(description + " " + value1);
							break;
									
						case(9):
							// Same two-token form as Lower Bounds.
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							out.println(description + " " + value1);
							break;
									
						case(10):
							// Exactly three tokens are needed, joined by single spaces; extra
							// tokens are dropped.
							description = strtok.nextToken();
							out.print(description + " ");
							value1 = strtok.nextToken();							
							out.print(value1 + " ");
							value1 = strtok.nextToken();
							out.println(value1);
							break;
						case(11):  // constraint RHS
							// Same two-token form as the bounds sections.
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							out.println(description + " " + value1);
							break;
								
						case(12):  // constraint Types
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							out.println(description + " " + value1);
							break;
								
						case(13):  // external models
							// Model type and file name are separated by four spaces, and both
							// tokens are required.
							String modelType = strtok.nextToken();
							out.print(modelType);
							out.print("    ");
							String fileName = strtok.nextToken();
							out.println(fileName);
							break;
						case(14):  // variable lower bounds
							// Same two-token form as the other bounds sections.
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							out.println(description + " " + value1);
							break;
						case(15):  // variable upper bounds
							description = strtok.nextToken();
							value1 = strtok.nextToken();
							out.println(description + " " + value1);
							break;
						case(16): // index
							// Only the first token is written.
							description = strtok.nextToken();
							out.println(description);
							break;
						case(17): // index lower limit
							// The whole line is parsed as one expression, as in Filters.
							value1 = new String();  // the limit expression to parse
							while(strtok.hasMoreTokens())
							{
								value1 += " " + strtok.nextToken();  //limit def
							}
							out.println(parser.parse(value1).toUpperCase());
							break;
						case(18): // index upper limit
							value1 = new String();  // the limit expression to parse
							while(strtok.hasMoreTokens())
							{
								value1 += " " + strtok.nextToken();  //limit def
							}
							out.println(parser.parse(value1).toUpperCase());
							break;
						case(19): // initial records
							// Only the first token is written.
							description = strtok.nextToken();
							out.println(description);
							break;
						case(20): // observation growth
							description = strtok.nextToken();
							out.println(description);
							break;
						case(21): // smearing factor grp index
							// The whole line is parsed as one expression.
							value1 = new String();  // the group index expression to parse
							while(strtok.hasMoreTokens())
							{
								value1 += " " + strtok.nextToken();  //group index def
							}
							out.println(parser.parse(value1).toUpperCase());
							break;
						}
					}
					else if (description.trim().equalsIgnoreCase("Variables:"))
					{
						bVariablesPresent = true;
						// From here on, Declarations, Definitions and Intercept headers are all
						// rejected.
						bDefinedVariablesRequired = true;
						bInterceptRequired = true;
						mode = VARIABLES;
						out.println("Variables:");
					}
					else if (description.trim().equalsIgnoreCase("Declarations:"))
					{
						bDeclarationsPresent = true;
						// Example: Definitions followed by Declarations throws here, because the
						// Definitions header set bDeclarationsRequired.
						if (bDefinedVariablesRequired || bDeclarationsRequired)
						{
							throw new MAEFileFormatException("GLINT Error: Declarations section must precede any section where raw variables are used");
						}
						mode = DECLARATIONS;
						out.println("Declarations:");
					}
					else if (description.trim().equalsIgnoreCase("Estimation:"))
					{
						bEstimationPresent = true;
						mode = 3;
						out.println("Estimation:");
					}
					else if (description.trim().equalsIgnoreCase("Definitions:"))
					{
						bDefinitionsPresent = true;
						bDeclarationsRequired = true;
						// do not allow Definitions after variables are used
						if (bDefinedVariablesRequired)
						{
							throw new MAEFileFormatException("GLINT Error: Definitions section must precede the Variables, Response, and Filters sections");
						}
						mode = 4;
						out.println("Definitions:");
					}
					else if (description.trim().equalsIgnoreCase("Filters:"))
					{
						// analyze definition filters 
						bFiltersPresent = true;
						// Filters and Response lock out later Definitions and Declarations
						// sections, as Variables does.
						bDefinedVariablesRequired = true;
						mode = 5;
						out.println("Filters:");
					}
					else if (description.trim().equalsIgnoreCase("Response:"))
					{
						bResponsePresent = true;
						bDefinedVariablesRequired = true;
						mode = 6;
						out.println("Response:");
					}
					else if (description.trim().equalsIgnoreCase("Intercept:"))
					{
						bInterceptPresent = true;
						mode = INTERCEPT;
						// The mode is set before the check, but a failed check throws, so the new
						// mode is never used then.
						if (bInterceptRequired)
						{
							throw new MAEFileFormatException("GLINT Error: Intercept section must precede Variables section");
						}
						out.println("Intercept:");
					}
					else if (description.trim().equalsIgnoreCase("Lower Bounds:"))
					{
						mode = 8;
						out.println("Lower Bounds:");
					}
					else if (description.trim().equalsIgnoreCase("Upper Bounds:"))
					{
						mode = 9;
						out.println("Upper Bounds:");
					}
					else if (description.trim().equalsIgnoreCase("Constraint Coefficients:"))
					{
						// Reachable only because the header list above admits any line starting
						// with CONSTRAINT.
						mode = 10;
						out.println("Constraint Coefficients:");
					}
					else if (description.trim().equalsIgnoreCase("Constraint RHS:"))
					{
						mode = 11;
						out.println("Constraint RHS:");
					}
					else if (description.trim().equalsIgnoreCase("Constraint Types:"))
					{
						mode = 12;
						out.println("Constraint Types:");
					}
				    else if (description.trim().equalsIgnoreCase("External Models:"))
				    {
						mode = 13;
						out.println("External Models:");
				    }
					else if (description.trim().equalsIgnoreCase("Model Variable Lower Bounds:"))
					{
						mode = 14;
						out.println("Model Variable Lower Bounds:");
					}
					else if (description.trim().equalsIgnoreCase("Model Variable Upper Bounds:"))
					{
						mode = 15;
						out.println("Model Variable Upper Bounds:");
					}
					else if (description.trim().equalsIgnoreCase("Index:"))
					{
						mode = 16;
						out.println("Index:");
					}
					else if (description.trim().equalsIgnoreCase("Index Lower Limit:"))
					{
						mode = 17;
						out.println("Index Lower Limit:");
					}
					else if (description.trim().equalsIgnoreCase("Index Upper Limit:"))
					{
						mode = 18;
						out.println("Index Upper Limit:");
					}
					else if (description.trim().equalsIgnoreCase("Initial Observation Count:"))
					{
						mode = 19;
						out.println("Initial Observation Count:");
					}
					else if (description.trim().equalsIgnoreCase("Observation Growth:"))
					{
						out.println("Observation Growth:");
						mode = 20;
					}
					else if (description.trim().equalsIgnoreCase("Smearing Factor Group Index:"))
					{
						out.println("Smearing Factor Group Index:");
						mode = 21;
					}
					else if (description.trim().equalsIgnoreCase("Regression Tolerance:"))
					{
						out.println("Regression Tolerance:");
						mode = 22;
					}
					else if (description.trim().equalsIgnoreCase(CALIBRATION_MODEL_SECTION)) // change the header section value
					{
						// The mode is not changed, so body lines after this header are still
						// handled by the previous section's mode.
						out.println("Calibration_Model_Section:");
						
					}
					else if (description.trim().equalsIgnoreCase(FORECAST_MODEL_SECTION) ||
							 description.trim().equalsIgnoreCase(EFFECTIVEPRICE_MODEL_SECTION) ||
							 description.trim().equalsIgnoreCase(DECOMPOSING_MODEL_SECTION) ||
							 description.trim().equalsIgnoreCase(OWNDEMAND_MODEL_SECTION) ||
							 description.trim().equalsIgnoreCase(CROSSDEMAND_MODEL_SECTION) ||
							 description.trim().equalsIgnoreCase(OWNELASTICITY_MODEL_SECTION) ||
							 description.trim().equalsIgnoreCase(CROSSELASTICITY_MODEL_SECTION) ||
							 description.trim().equalsIgnoreCase(METRICS_MODEL_SECTION))
					{
						// the rest of the input is handled as model sections;
						// a price elasticity section is written as its demand section
						mode = 0;						
						// From here the inner loop reads the rest of the input, so the outer loop
						// finds the end of input on its next read and this branch runs at most
						// once per translation.
						if (description.trim().equalsIgnoreCase(OWNELASTICITY_MODEL_SECTION))
						{
							out.println(OWNDEMAND_MODEL_SECTION);
						}
						else if (description.trim().equalsIgnoreCase(CROSSELASTICITY_MODEL_SECTION))
						{
							out.println(CROSSDEMAND_MODEL_SECTION);
						}
						else
						{
							out.println(description.trim());
						}
						// The parser's result is not written; a ParseException from it is reported
						// with the header's line number.
						parser.parse("<ns RESPONSE>;");
						
						// Here the line is counted as soon as it is read, because this loop has no
						// step at its end to advance the counter.
						while ((description = bin.readLine()) != null) 
						{	
							description = description.toUpperCase();
							
							// check for blank lines and comments and write them out
							lineNumber++;
							if (description.trim().equals(""))
							{
								out.println();
								continue;
							}
							if (description.startsWith("%"))
							{
								out.println(description);
								continue;
							}
							
							String value;
							// Only these five headers are recognized inside a model section; any
							// other header line, including another model header, is handled as a
							// body line of the current mode.
							if (!((description.trim().equalsIgnoreCase("Variables:")) || 
								  (description.trim().equalsIgnoreCase("Declarations:")) ||
								  (description.trim().equalsIgnoreCase("Intercept:")) || 
								  (description.trim().equalsIgnoreCase("Forecast Variables:")) ||
								  (description.trim().equalsIgnoreCase("Evaluation Variables:"))))
							{
								// Intercept lines are written whole, without being tokenized or
								// parsed.
								if (mode == INTERCEPT)
								{
									out.println(description);
								}
								if (mode == DECLARATIONS)
								{
									// A "<...>;" statement is parsed only to detect errors and is
									// written as read.
									if (description.trim().startsWith("<") && description.trim().endsWith(">;"))
									{
										parser.parse(description);  // analyze for errors
										out.println(description.toUpperCase());
										continue;
									}
									StringTokenizer strtok = new StringTokenizer(description);
									description = strtok.nextToken();  //variable identifier
									value = new String();
									while(strtok.hasMoreTokens())
									{
										value += " " + strtok.nextToken();  //variable def
									}
									out.print(description);
									out.print("    ");
									out.println(parser.parse(value).toUpperCase());
									continue;
								}
								// Under mode 0, before the first header inside the model section,
								// a body line matches no branch and writes nothing.
								if (mode == VARIABLES || mode == FORECASTVARIABLES)
								{
									StringTokenizer strtok = new StringTokenizer(description);
									description = strtok.nextToken();  //variable identifier
									value = new String();
									while(strtok.hasMoreTokens())
									{
										value += " " + strtok.nextToken();  //variable def
									}
									// Only in Variables or Forecast Variables mode, and only as
									// the first token, is a price elasticity header rewritten as
									// its demand header; any other tokens on that line are dropped.
									if (description.trim().equalsIgnoreCase(CROSSELASTICITY_MODEL_SECTION))
									{
										out.println(CROSSDEMAND_MODEL_SECTION);
									}
									else if (description.trim().equalsIgnoreCase(OWNELASTICITY_MODEL_SECTION))
									{
										out.println(OWNDEMAND_MODEL_SECTION);
									}
									else
									{
										out.print(description);
										out.print("    ");
										out.println(parser.parse(value).toUpperCase());
									}
								}								
							}
							else // a section header was found
							{
								// Variables, Declarations, Intercept, Forecast Variables or Evaluation Variables
								if (description.trim().equalsIgnoreCase("Intercept:"))
								{
									out.println("Intercept:");
									mode = INTERCEPT;
								}
								else if (description.trim().equalsIgnoreCase("Declarations:"))
								{
									out.println("Declarations:");
									mode = DECLARATIONS;
								}
								else if (description.trim().equalsIgnoreCase("Variables:"))
								{
									out.println("Variables:");
									mode = VARIABLES;
								}
								else if (description.trim().equalsIgnoreCase("Forecast Variables:"))
								{
									out.println("Forecast Variables:");
									mode = FORECASTVARIABLES;
								}
								else if (description.trim().equalsIgnoreCase("Evaluation Variables:"))
								{
									// Evaluation Variables is written as Forecast Variables and
									// shares its mode.
									out.println("Forecast Variables:");
									mode = FORECASTVARIABLES;
								}
							}
						}
					}
					else
					{
						// Reached by "<...>;" statements and CONSTRAINT lines that are not
						// constraint headers; the parser only checks them, and the line itself is
						// written.
						parser.parse(description);  // analyze for errors
						out.println(description.toUpperCase());
					}
						// Advances the count after each line handled in this pass; blank and
						// comment lines advance it before their continue.
						lineNumber++;
				}
	
				// A second close in the finally block has no effect on a reader that is already
				// closed.
				bin.close();

				// The flush must come before toByteArray, or the text still held in the writer
				// would be missing from the result.
				out.flush(); 
				byteArray = bos.toByteArray(); // get the buffer to pass upstream...
				out.close();
			}
			return byteArray;
		}
		catch(ParseException e)
		{
			// The log entry includes the text of the line that failed to parse.
			MAETrace.write(MAETrace.error, "Caught ParseException  while parsing " + description +
						   " in MAELinRegModelTranslator.translate(): "+ e.getMessage());

			MAEFileFormatException fe = new MAEFileFormatException(e.getMessage());
			// lineNumber is advanced for each top-level line, for each line read inside cs and
			// csv blocks and for each line of a model section.
			fe.setLineNumber(lineNumber);
			throw fe;
		}
		catch(NoSuchElementException e)
		{
			// Raised by nextToken when a line has fewer tokens than its section needs, such as a
			// Lower Bounds line holding only a name.
			MAEFileFormatException fe = new MAEFileFormatException("GLINT Error: missing value on line");
			fe.setLineNumber(lineNumber);
			throw fe;
		}
		finally
		{
			// Closes the reader and the wrapped stream on every exit path, including a thrown
			// exception.
			bin.close();
		}
	}
}
