/*
 * Translates an optimization model description into normalized text returned as bytes, reading one
 * line at a time like the logistic translator but with three sections. A header line for
 * Declarations, Regression Models or Models sets the mode, and each later line is rewritten by
 * that mode, with expressions replaced by the shared TPEParser's output. A Models entry reads its
 * following lines itself: an optional begin…end block of named expressions, then three lines
 * copied as they are. translate closes the stream it reads.
 */
package com.midedor.pricingengine.glint.base;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class MPEOptimizationModelTranslator
{
  private TPEParser parser = new TPEParser();
  private String fileName;
  private InputStream fis;

  public MPEOptimizationModelTranslator(String fileName) throws FileNotFoundException
  {
    this.fileName = fileName;
    fis = new FileInputStream(fileName);
  }

  public MPEOptimizationModelTranslator(InputStream in)
  {
    fis = in;
  }

  public byte[] translate() throws IOException, MPEFileFormatException
  {
    byte[] byteArray = new byte[1];

    String description;
    BufferedReader bin = new BufferedReader(new InputStreamReader(fis));
    ByteArrayOutputStream bos  = new ByteArrayOutputStream();
    PrintWriter out = new PrintWriter(bos);
    int lineNumber = 1;

    try
    {
      {
        int mode = 0;
        while ((description = bin.readLine()) != null)
        {
          if (description.trim().equals(""))
          {
            out.println();
            lineNumber++;
            continue;
          }
          // Comment lines are not copied; a blank line is written in their place.
          if (description.startsWith("%"))
          {
            out.println();
            lineNumber++;
            continue;
          }
          // Headers match after trimming and ignoring case. Lines before the first header fall
          // through to the end of the loop and write nothing.
          if (description.trim().equalsIgnoreCase("Declarations:"))
          {
            out.println("Declarations:");
            mode = 1;
          }
          else if (description.trim().equalsIgnoreCase("Regression Models:"))
          {
            out.println("Regression Models:");
            mode = 2;
          }
          else if (description.trim().equalsIgnoreCase("Models:"))
          {
            out.println("Models:");
            mode = 3;
          }
          else if (mode == 1)
          {
            // Handled like logistic Declarations: <...>; lines are parsed and echoed, and other
            // lines print their name followed by the parsed remainder.
            if (description.trim().startsWith("<") && description.trim().endsWith(">;"))
            {
              parser.parse(description);
              out.println(description);
            }
            else
            {
              StringTokenizer strtok = new StringTokenizer(description);
              description = strtok.nextToken();
              String value = new String();
              while (strtok.hasMoreTokens())
              {
                value += " " + strtok.nextToken();
              }
              out.print(description);
              out.print("    ");
              out.println(parser.parse(value));
            }
          }
          else if (mode == 2)
          {
            // Only the type and name tokens are kept.
            StringTokenizer strtok = new StringTokenizer(description);
            String modelType = strtok.nextToken();
            out.print(modelType);
            out.print("    ");
            String name = strtok.nextToken();
            out.println(name);
          }
          else if (mode == 3)
          {
            out.println(description);
            double bound = 0.0, tol = 0.0;
            // read Variables
            String value = bin.readLine();
            lineNumber++;
            int linesRead = 0;                              // make sure that corrupt file with no end does not go berserk
            // Example: in a block that never reaches end, at most 500 body lines are translated.
            // end is then written anyway, and the body line held when the limit was hit is read
            // past without being written.
            int maxBlockLines = 500;
            if (value.trim().equalsIgnoreCase("begin"))
            {
              out.println("begin");
              value = bin.readLine();
              lineNumber++;
              // If the input ends inside a Models entry, readLine returns null, and the exception
              // that follows becomes an MPEFileFormatException in the catch below.
              while (!value.trim().equalsIgnoreCase("end") && (++linesRead <= maxBlockLines))
              {
                StringTokenizer strtok = new StringTokenizer(value);
                String name = strtok.nextToken();
                out.print(name);
                out.print("    ");
                String expression = new String();
                while (strtok.hasMoreTokens())
                {
                  expression += " " + strtok.nextToken();
                }
                out.println(parser.parse(expression));
                value = bin.readLine();
                lineNumber++;
              }
              out.println("end");
              value = bin.readLine();
              lineNumber++;
            }
            // The three lines after the model line or its block are echoed verbatim without
            // parsing. When begin is absent, the line already read in its place is the first of
            // the three.
            out.println(value);
            value = bin.readLine();
            lineNumber++;
            out.println(value);
            value = bin.readLine();
            lineNumber++;
            out.println(value);
          }
          lineNumber++;
          continue;
        }
        bin.close();
        out.flush();
        byteArray = bos.toByteArray();
        out.close();
      }
      return byteArray;
    }
    catch (Exception e)
    {
      // Anything thrown while reading any line ends translation of the whole file with an error.
      // Unlike the logistic translator, lines are not skipped one at a time.
      e.printStackTrace();
      if (e instanceof IOException) throw (IOException) e;
      // Unchecked exceptions are wrapped here too, and no line number is attached.
      throw new MPEFileFormatException("GLINT Error: " + e.toString());
    }
    finally
    {
      bin.close();
    }
  }
}
