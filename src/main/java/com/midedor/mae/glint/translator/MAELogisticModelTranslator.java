package com.midedor.mae.glint.translator;

import com.midedor.mae.glint.base.MAEFileFormatException;
import com.midedor.mae.glint.parser.MAEParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Translates a logistic model text section by section into normalised text. It checks the order of
 * sections and rewrites expressions through MAEParser, returning the result as bytes.
 */
public class MAELogisticModelTranslator 
{
	private MAEParser parser;
	private String fileName;
	private InputStream fis;
    
    /**
     * The file is opened at once, so a missing file fails here rather than in translate.
     */
    public MAELogisticModelTranslator( String fileName ) throws FileNotFoundException 
    {
    	parser = new MAEParser();
    	this.fileName = fileName;

		fis = new FileInputStream ( fileName );
    }
    
    public MAELogisticModelTranslator( InputStream in ) 
    {
    	parser = new MAEParser();
		fis = in;
    }

    /**
     * Reads the input once and closes it when it has been read to the end, or always when it was
     * opened from a file name. I/O and format errors raised inside the outer try are passed to the
     * caller; other exceptions are printed by the catch at the end and passed on too, a checked
     * one (a parse error) as a format error.
     */
    public byte[] translate() throws IOException, MAEFileFormatException 
    {
        String description;
		BufferedReader bin = new BufferedReader ( new InputStreamReader(fis) );
    	byte[] bytes = new byte[1];
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	PrintWriter out = new PrintWriter( bos );
		// lineNumber is the 1-based number of the line being handled. Every readLine advances it,
		// including those inside cs/csv blocks, so errors report the offending line.
		int lineNumber = 1;
		
		/*
		 * The following variables are used to keep track of the
		 * fact that a certain model section must / must not
		 * appear before or after another model section in order
		 * for a file to be considered correct.
		 */
		boolean bDefinedVariablesRequired = false;
		boolean bDeclarationsRequired = false;
		boolean bInterceptRequired = false;
		
		
		/*
		 * These booleans are used to keep track of whether
		 * or not a section has been seen yet. 
		 */
		boolean bVariablesPresent = false;
		boolean bLinkPresent = false;
		boolean bDeclarationsPresent = false;
		boolean bDefinitionsPresent = false;
		boolean bFiltersPresent = false;
		boolean bResponsePresent = false;
		boolean bInterceptPresent = false;
		
		try {
			{
				// mode indicates state i.e. current section we are in
				int mode = 0;
				while ((description=bin.readLine())!=null)
				{						
					// if we have a blank line, print it and continue
					if (description.trim().equals(""))
					{
						
						out.println();					
						lineNumber++;
						continue;
					}
					
					// if we have a comment line, print it and continue
					if (description.startsWith("%"))
					{
						out.println(description);
						lineNumber++;
						continue;
					}

					// if we find a section header, set the mode
					if (   description.trim().equalsIgnoreCase("Variables:")
						|| description.trim().equalsIgnoreCase("Link:")
						|| description.trim().equalsIgnoreCase("Declarations:")
						|| description.trim().equalsIgnoreCase("Definitions:")
						|| description.trim().equalsIgnoreCase("Filters:")
						|| description.trim().equalsIgnoreCase("Response:")
						|| description.trim().equalsIgnoreCase("Intercept:")
						|| description.trim().equalsIgnoreCase("External Models:")
						|| description.trim().equalsIgnoreCase("Index:")
						|| description.trim().equalsIgnoreCase("Index Lower Limit:")
						|| description.trim().equalsIgnoreCase("Index Upper Limit:")
						|| description.trim().equalsIgnoreCase("Initial Observation Count:")
						|| description.trim().equalsIgnoreCase("Observation Growth:")
						|| (description.trim().startsWith("<") && description.trim().endsWith(">;"))
						)
					{
						
						// Variables Section
						if (description.trim().equalsIgnoreCase("Variables:"))
						{				
							bVariablesPresent = true;
							// Seeing Variables forbids any later Declarations, Definitions or
							// Intercept header.
							bDefinedVariablesRequired = true;
							bInterceptRequired = true;
							mode = 1;
							// Headers are matched after trim and ignoring case, but always written
							// in the canonical spelling, e.g. "  variables: " becomes
							// "Variables:".
							out.println("Variables:");
						}
						// Declarations Section
						else if (description.trim().equalsIgnoreCase("Declarations:"))
						{				
							bDeclarationsPresent = true;
							// Declarations must come before Definitions, Variables, Filters and
							// Response; any of those seen earlier raises an error.
							if (bDefinedVariablesRequired || bDeclarationsRequired) 
							{
								throw new MAEFileFormatException("GLINT Error: Declarations section must precede any section where raw variables are used");
							}
							mode = 2;
							out.println("Declarations:");
						}

						// Link Section
						else if (description.trim().equalsIgnoreCase("Link:"))
						{				
							bLinkPresent = true;
							mode = 3;
							out.println("Link:");
						}

						// Definitions Section
						else if (description.trim().equalsIgnoreCase("Definitions:"))
						{				
							bDefinitionsPresent = true;
							bDeclarationsRequired = true;
							// Definitions must precede Variables, Filters and Response.
							if (bDefinedVariablesRequired) 
							{
								throw new MAEFileFormatException("GLINT Error: Definitions section must precede the Variables, Response, and Filters sections");
							}
							mode = 4;
							// println after the explicit newline writes an extra blank line after
							// this header.
							out.println("Definitions:\n");
						}

						// Filters Section
						else if (description.trim().equalsIgnoreCase("Filters:"))
						{				
							bFiltersPresent = true;
							bDefinedVariablesRequired = true;
							mode = 5;
							out.println("Filters:");
						}

						// Response Section
						else if (description.trim().equalsIgnoreCase("Response:"))
						{				
							bResponsePresent = true;
							bDefinedVariablesRequired = true;
							mode = 6;
							out.println("Response:");
						}

						// Intercept Section
						else if (description.trim().equalsIgnoreCase("Intercept:"))
						{				
							bInterceptPresent = true;
							mode = 7;
							// Only Variables sets this flag, so Intercept must appear before
							// Variables.
							if (bInterceptRequired) 
							{
								throw new MAEFileFormatException("GLINT Error: Intercept section must precede Variables section");
							}
							out.println("Intercept:");
						}

						// External Models Section
						else if (description.trim().equalsIgnoreCase("External Models:"))
						{				
							mode = 8;
							out.println("External Models:");
						}
						// Index Section
						else if (description.trim().equalsIgnoreCase("Index:"))
						{				
							mode = 9;
							out.println("Index:");
						}
						// Index Lower Limit Section
						else if (description.trim().equalsIgnoreCase("Index Lower Limit:"))
						{				
							mode = 10;
							out.println("Index Lower Limit:");
						}
						// Index Upper Limit Section
						else if (description.trim().equalsIgnoreCase("Index Upper Limit:"))
						{				
							mode = 11;
							out.println("Index Upper Limit:");
						}
						// Initial Observation Count
						else if (description.trim().equalsIgnoreCase("Initial Observation Count:"))
						{				
							mode = 12;
							out.println("Initial Observation Count:");
						}
						// Observation Growth
						else if (description.trim().equalsIgnoreCase("Observation Growth:"))
						{				
							out.println("Observation Growth:");
							mode = 13;
						}
						// User defined model
						// pass using parser
						else
						{
							// A "<...>;" line is handled like a header but leaves mode unchanged.
							// It is handed to the parser, whose result is not used, and echoed
							// unchanged. It lies outside the per-line try, so a parse failure here
							// ends the whole translation.
							parser.parse(description);
							out.println(description);
						}
					
					}
					else
					{
						// tokenize it
						StringTokenizer strtok = new StringTokenizer(description);
						
						// A missing token (NoSuchElementException) or other runtime failure on a
						// data line drops that line silently. Only MAEFileFormatException stops
						// translation. In mode 0, before any header, data lines produce no output.
						try
						{
							int index = 0;
							int rowIndex = 0;
							int colIndex = 0;
							double bound = 0.0;
							double coefficient = 0.0;
							double rhs = 0.0;						
							String value;
							String value1;
							switch(mode)
							{
								// Variables
								case 1:

									// The first token is the name; the rest is rejoined with
									// single spaces and parsed, e.g. "x  a +   b" gives name "x"
									// and expression " a + b".
									description = strtok.nextToken();
									value = new String();
									while (strtok.hasMoreTokens()) value += " " + strtok.nextToken();
									out.print(description); out.print("    "); out.println( parser.parse(value));
									break;
								
								// Declarations
								case 2:
									description = strtok.nextToken();
									value = new String();
									while (strtok.hasMoreTokens()) value += " " + strtok.nextToken();
									out.print(description); out.print("    "); out.println(parser.parse(value));
									break;

								// Link
								case 3:
										// Only the first token is kept; the rest of the line is
										// dropped.
										description = strtok.nextToken();
										out.println(description);
										break;

								// Definitions
								case 4:
									description = strtok.nextToken();
									
									// check for a cs
									if (description.equalsIgnoreCase("cs"))
									{
										out.print("cs"); out.print("    ");
										Vector categoryVector = new Vector();
										Vector currentVector = new Vector();
										String check;
										value = strtok.nextToken();
										out.println(value);
										
										// A line other than begin raises an error. At end of input
										// readLine returns null, and the resulting exception drops
										// the line through the generic catch below.
										description = bin.readLine(); lineNumber++;
										if (description.trim().equalsIgnoreCase("begin"))
										{
											out.println(description);
											// read category lines until the closing end
											while (true) 
											{
												description = bin.readLine(); lineNumber++;
												if (description.trim().equalsIgnoreCase("end"))
												{
													out.println("end");
													break;
												}
												StringTokenizer strtok2 = new StringTokenizer(description);
												check = strtok2.nextToken();
												// Each block line must read "category <name>
												// <expression>"; it is written as "category
												// <name>    <parsed expression>".
												if (!check.equalsIgnoreCase("category")) throw new MAEFileFormatException("GLINT Error: invalid category in cs definition");
												out.print(check);
												description = strtok2.nextToken();
												out.print("    "); out.print(description); out.print("    ");	
												value = new String();
												while (strtok2.hasMoreTokens()) value += " " + strtok2.nextToken();
												out.println(parser.parse(value));
											}
										}
										else throw new MAEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
									}
									else if (description.equalsIgnoreCase("csv"))
									{
										
										Vector categoryVector = new Vector();
										Vector currentVector = new Vector();
										String check;
										// written like a cs: the csv line, begin, the
										// category lines and end
										out.print("csv"); out.print("    ");
										value = strtok.nextToken();
										out.println(value);
										
										description = bin.readLine(); lineNumber++;
										if (description.trim().equalsIgnoreCase("begin"))
										{
											out.println(description);
											// read category lines until the closing end
											while (true) 
											{
												description = bin.readLine(); lineNumber++;
												if (description.trim().equalsIgnoreCase("end"))
												{
													out.println("end");
													break;
												}
												StringTokenizer strtok2 = new StringTokenizer(description);
												check = strtok2.nextToken();
												if (!check.equalsIgnoreCase("category")) throw new MAEFileFormatException("GLINT Error: invalid category in cs definition");
												out.print(check);
												out.print("    ");
												description = strtok2.nextToken();
												out.print(description);
												out.print("    ");	
												value = new String();
												while (strtok2.hasMoreTokens()) value += " " + strtok2.nextToken();
												out.println(parser.parse(value));
											}
										}
										else throw new MAEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
									}
									
									break;
								// Filters
								case 5:
									value1 = new String();
									while (strtok.hasMoreTokens()) value1 += " " + strtok.nextToken();
									out.println(parser.parse(value1));
									break;
								// Response
								case 6:
									value1 = new String();
									while (strtok.hasMoreTokens()) value1 += " " + strtok.nextToken();
									out.println(parser.parse(value1));
									break;
									
								// Intercept
								case 7:
									if (bInterceptRequired) throw new MAEFileFormatException("GLINT Error: Intercept section must precede Variables section");
									else 
									{
										description = strtok.nextToken();
										out.println(description);
									}
									break;
	
								// External Models
								case 8:
									// Needs two tokens; a line with one token is dropped by the
									// generic catch below.
									description = strtok.nextToken();
									out.print(description); out.print("    ");
									value = strtok.nextToken();
									out.println(value);
									break;
								// Index
								case 9:
										description = strtok.nextToken();
										out.println(description);
										break;
								// Index Lower Limit
								case 10:
									value1 = new String();
									while (strtok.hasMoreTokens()) value1 += " " + strtok.nextToken();
									out.println(parser.parse(value1));
									break;
								// Index Upper Limit
								case 11:
									value1 = new String();
									while (strtok.hasMoreTokens()) value1 += " " + strtok.nextToken();
									out.println(parser.parse(value1));
									break;
								// Initial Observation Count
								case 12:
									description = strtok.nextToken();
									out.println(description);
									break;
								// Observation Growth
								case 13:
										description = strtok.nextToken();
										out.println(description);
										break;
							}
						}
						catch ( MAEFileFormatException mffe )
						{
							// lineNumber already counts the lines read inside a cs/csv block, so
							// it points at the line that failed.
							mffe.setLineNumber(lineNumber);
							throw mffe;
						}
						catch (Exception e)
						{
							// other malformed lines are skipped
						}
					}			

					// Header and data lines advance the count here; blank and comment lines did so
					// before continue.
					lineNumber++;
				}
				
				bin.close();
				// PrintWriter buffers its output, so it must be flushed before toByteArray or the
				// bytes would be incomplete.
				out.flush();
    			bytes = bos.toByteArray();
    			out.close();
			}		
	
			// These checks run after bytes is filled. Their exception is passed on to the
			// caller.
			if (!bInterceptPresent)
			{
				throw new MAEFileFormatException("GLINT Error: Intercept section is required");
			}

		if (!bVariablesPresent)
			{
				throw new MAEFileFormatException("GLINT Error: Variables section is required");
			}


	}
		catch (Exception e)
		{
			if (e instanceof IOException) throw (IOException) e;
			if (e instanceof MAEFileFormatException) throw (MAEFileFormatException) e;
			e.printStackTrace();
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			throw new MAEFileFormatException(e.toString());
		}
		finally
		{
			if (fileName != null) fis.close();
		}
		return bytes;
    }
   
}
