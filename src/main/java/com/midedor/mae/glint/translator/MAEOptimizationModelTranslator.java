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

/**
 * Translates an optimization model text with Declarations, Regression Models and Models sections,
 * rewriting expressions through MAEParser.
 */
public class MAEOptimizationModelTranslator 
{
	private MAEParser parser;
	private String fileName;
	private InputStream fis;
    
    public MAEOptimizationModelTranslator( String fileName ) throws FileNotFoundException 
    {
    	parser = new MAEParser();
    	this.fileName = fileName;

		fis = new FileInputStream ( fileName );
    }
    
    public MAEOptimizationModelTranslator( InputStream in ) 
    {
    	parser = new MAEParser();
		fis = in;
    }

    /**
     * There is no per-line catch here. A missing token or an early end of input stops the whole
     * translation with an error.
     */
    public byte[] translate() throws IOException, MAEFileFormatException 
    {
        String description;
		BufferedReader bin = new BufferedReader ( new InputStreamReader(fis) );
    	byte[] bytes = new byte[1];
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	PrintWriter out = new PrintWriter( bos );
		int lineNumber = 1;
		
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
					
					// if we have a comment line, print a blank line instead and continue
					if (description.startsWith("%"))
					{
						// Comment text is not carried into the output; one blank line is written
						// in its place.
						out.println();
						lineNumber++;
						continue;
					}

					// if we find a section header, set the mode
					// Declarations Section
					if (description.trim().equalsIgnoreCase("Declarations:"))
					{				
						out.println("Declarations:");
						mode = 1;
					}
					// Regression Models Section
					else if (description.trim().equalsIgnoreCase("Regression Models:"))
					{				
						out.println("Regression Models:");
						mode = 2;
					}
						// Models Section
					else if (description.trim().equalsIgnoreCase("Models:"))
					{				
						out.println("Models:");
						mode = 3;
					}
					else
					{
						// Declarations
						if (mode==1)
						{
							if (description.trim().startsWith("<") && description.trim().endsWith(">;"))
							{
								parser.parse(description);
								out.println(description);
							}
							else
							{
								// tokenize it
								StringTokenizer strtok = new StringTokenizer(description);													
								description = strtok.nextToken();
								String value = new String();
								while (strtok.hasMoreTokens()) value += " " + strtok.nextToken();
								out.print(description); out.print("    "); out.println( parser.parse(value) );
							}
						}
						// Regression Models
						else if (mode==2)
						{
							// tokenize it
							StringTokenizer strtok = new StringTokenizer(description);													
							// Needs two tokens, model type then name; any further tokens are
							// ignored.
							String modelType = strtok.nextToken();
							out.print(modelType); out.print("    ");
							String name = strtok.nextToken();
							out.println(name);
						}
						// Models
						else if (mode==3)
						{

							out.println(description);
							
							double bound = 0.0;
							double tol = 0.0;
							// The line after a model name is begin, or else already the lower
							// bound; without begin no block is written.
							String value = bin.readLine(); lineNumber++;
							int linesRead = 0;
							int maxBlockLines = 500;
							if (value.trim().equalsIgnoreCase("begin"))
							{
								out.println("begin");
								
								value = bin.readLine(); lineNumber++;
								// At most 500 block lines are read (maxBlockLines). After that the loop
								// stops even without an end line, and end is still written.
								while ((!value.trim().equalsIgnoreCase("end")) && (++linesRead <= maxBlockLines))
								{
									
									// tokenize it
									StringTokenizer strtok = new StringTokenizer(value);
									String name = strtok.nextToken();
									out.print(name); out.print("    ");
									String expression = new String();
									while (strtok.hasMoreTokens()) expression += " " + strtok.nextToken();
									out.println(parser.parse(expression));
									value = bin.readLine(); lineNumber++;
								}
								out.println("end");
								value = bin.readLine(); lineNumber++;
							}
							
							// Three more lines always follow a model. They are echoed unchanged
							// whether or not a begin block was present.
							out.println(value);
							
							value = bin.readLine(); lineNumber++;
							out.println(value);

							value = bin.readLine(); lineNumber++;
							out.println(value);
							
						}
					}

					lineNumber++;
				}
				
				bin.close();
				out.flush();
    			bytes = bos.toByteArray();
    			out.close();
			}        
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (e instanceof IOException) throw (IOException) e;
			throw new MAEFileFormatException("GLINT Error: " + e.toString());
		}
		finally
		{
			bin.close();
		}
		return bytes;
    }
   
}
