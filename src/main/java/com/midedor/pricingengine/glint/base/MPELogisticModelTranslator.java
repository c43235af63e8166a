/*
 * Translates a line-based logistic model description from an input stream into normalized text and
 * returns it as a byte array. translate reads one line at a time. A header line such as Variables:
 * or Definitions: sets the current mode, and each body line after it is split into tokens and
 * rewritten by that mode, with expressions replaced by the shared TPEParser's result. Boolean
 * flags record which sections have appeared, so a section out of order throws
 * MPEFileFormatException as soon as its header is read, and a missing Intercept or Variables
 * section is reported after the last line. The reader wraps the constructor's stream and is closed
 * when translate ends, so one call uses the stream up.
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
import java.util.Vector;

public class MPELogisticModelTranslator
{
  /**
   * Shared by every line of a translation. Headers shaped like <...>; are fed to it and its result
   * is discarded, while body expressions are replaced in the output by what parse returns.
   */
  private TPEParser parser = new TPEParser();
  private String fileName;
  /**
   * Source stream. translate wraps it in a reader and closes it whether translation succeeds or
   * fails.
   */
  private InputStream fis;

  public MPELogisticModelTranslator(String fileName) throws FileNotFoundException
  {
    this.fileName = fileName;
    fis = new FileInputStream(fileName);
  }

  public MPELogisticModelTranslator(InputStream in)
  {
    fis = in;
  }

  /**
   * Input is decoded and output encoded with the platform default charset, since neither the
   * InputStreamReader nor the PrintWriter is given one. A broken section order, a malformed cs or
   * csv block, or an absent Intercept or Variables section throws MPEFileFormatException, and read
   * failures surface as IOException.
   */
  public byte[] translate() throws IOException, MPEFileFormatException
  {
    // Stays this one-byte array unless the read loop finishes. It is replaced by the output bytes
    // once the whole input has been read.
    byte[] byteArray = new byte[1];

    String description;
    BufferedReader bin = new BufferedReader(new InputStreamReader(fis));
    ByteArrayOutputStream bos  = new ByteArrayOutputStream();
    PrintWriter out = new PrintWriter(bos);
    // Counts input lines from 1 for error reports. Each path through the loop advances it once for
    // every line read, including the lines a cs or csv block reads itself.
    int lineNumber = 1;
    // The Required flags mark sections that are no longer allowed. bDefinedVariablesRequired
    // blocks Declarations and Definitions once Variables, Filters or Response has appeared,
    // bDeclarationsRequired blocks Declarations after Definitions, and bInterceptRequired blocks
    // Intercept after Variables.
    boolean bDefinedVariablesRequired = false;
    boolean bDeclarationsRequired = false;
    boolean bInterceptRequired = false;
    // The Present flags mark sections already seen, but only Intercept and Variables are checked
    // after the loop.
    boolean bVariablesPresent = false;
    boolean bLinkPresent = false;
    boolean bDeclarationsPresent = false;
    boolean bDefinitionsPresent = false;
    boolean bFiltersPresent = false;
    boolean bResponsePresent = false;
    boolean bInterceptPresent = false;

    try
    {
      // Reads the whole input, waiting for data that has not arrived yet.
      {
        // Current section, which is 0 until the first header. A body line read while it is 0
        // matches no case in the switch and writes nothing.
        int mode = 0;
        while ((description = bin.readLine()) != null)
        {
          // Whitespace-only lines count as blank: they become one empty output line and leave the
          // mode unchanged.
          if (description.trim().equals(""))
          {
            out.println();
            lineNumber++;
            continue;
          }
          // The % must be the very first character, before any indentation, for the line to be
          // copied unchanged as a comment.
          if (description.startsWith("%"))
          {
            out.println(description);
            lineNumber++;
            continue;
          }
          // Headers are matched after trimming and ignoring case, and each is written back in one
          // fixed spelling, so ' variables: ' becomes Variables:.
          if (description.trim().equalsIgnoreCase("Variables:") ||
              description.trim().equalsIgnoreCase("Link:") ||
              description.trim().equalsIgnoreCase("Declarations:") ||
              description.trim().equalsIgnoreCase("Definitions:") ||
              description.trim().equalsIgnoreCase("Filters:") ||
              description.trim().equalsIgnoreCase("Response:") ||
              description.trim().equalsIgnoreCase("Intercept:") ||
              description.trim().equalsIgnoreCase("External Models:") ||
              description.trim().equalsIgnoreCase("Index:") ||
              description.trim().equalsIgnoreCase("Index Lower Limit:") ||
              description.trim().equalsIgnoreCase("Index Upper Limit:") ||
              description.trim().equalsIgnoreCase("Initial Observation Count:") ||
              description.trim().equalsIgnoreCase("Observation Growth:") ||
              (description.trim().startsWith("<") && description.trim().endsWith(">;")))
          {
            // Example: the order Intercept, Declarations, Definitions, Variables, Response passes
            // every check, while Variables followed later by Intercept fails at the Intercept
            // header.
            if (description.trim().equalsIgnoreCase("Variables:"))
            {
              bVariablesPresent = true;
              /* Later Declarations, Definitions or Intercept sections are rejected */
              bDefinedVariablesRequired = true;
              bInterceptRequired = true;
              mode = 1;
              out.println("Variables:");
            }
            else if (description.trim().equalsIgnoreCase("Declarations:"))
            {
              bDeclarationsPresent = true;
              /* Reject if Definitions or a section using raw variables came earlier */
              if (bDefinedVariablesRequired || bDeclarationsRequired)
                throw new MPEFileFormatException("GLINT Error: Declarations section must precede any section where raw variables are used");
              mode = 2;
              out.println("Declarations:");
            }
            else if (description.trim().equalsIgnoreCase("Link:"))
            {
              bLinkPresent = true;
              mode = 3;
              out.println("Link:");
            }
            else if (description.trim().equalsIgnoreCase("Definitions:"))
            {
              bDefinitionsPresent = true;
              /* A later Declarations section is rejected */
              bDeclarationsRequired = true;
              if (bDefinedVariablesRequired)
                throw new MPEFileFormatException("GLINT Error: Definitions section must precede the Variables, Response, and Filters sections");
              mode = 4;
              // The embedded newline makes this header produce two output lines, unlike every
              // other header.
              out.println("Definitions:\n");
            }
            else if (description.trim().equalsIgnoreCase("Filters:"))
            {
              bFiltersPresent = true;
              bDefinedVariablesRequired = true;
              mode = 5;
              out.println("Filters:");
            }
            else if (description.trim().equalsIgnoreCase("Response:"))
            {
              bResponsePresent = true;
              /* Later Declarations or Definitions sections are rejected */
              bDefinedVariablesRequired = true;
              mode = 6;
              out.println("Response:");
            }
            else if (description.trim().equalsIgnoreCase("Intercept:"))
            {
              bInterceptPresent = true;
              mode = 7;
              if (bInterceptRequired)
                throw new MPEFileFormatException("GLINT Error: Intercept section must precede Variables section");
              out.println("Intercept:");
            }
            else if (description.trim().equalsIgnoreCase("External Models:"))
            {
              mode = 8;
              out.println("External Models:");
            }
            else if (description.trim().equalsIgnoreCase("Index:"))
            {
              mode = 9;
              out.println("Index:");
            }
            else if (description.trim().equalsIgnoreCase("Index Lower Limit:"))
            {
              mode = 10;
              out.println("Index Lower Limit:");
            }
            else if (description.trim().equalsIgnoreCase("Index Upper Limit:"))
            {
              mode = 11;
              out.println("Index Upper Limit:");
            }
            else if  (description.trim().equalsIgnoreCase("Initial Observation Count:"))
            {
              mode = 12;
              out.println("Initial Observation Count:");
            }
            else if  (description.trim().equalsIgnoreCase("Observation Growth:"))
            {
              out.println("Observation Growth:");
              mode = 13;
            }
            else
            {
              // A line shaped like <...>; is accepted in any mode, including before the first
              // header. It is run through the parser and then echoed exactly as written, leading
              // whitespace included.
              parser.parse(description);
              out.println(description);
            }
          }
          else
          {
            StringTokenizer strtok;
            String value, description1;
            int index = 0, rowIndex = 0, colIndex = 0;
            double bound = 0.0, coefficient = 0.0, rhs = 0.0;
            // Default delimiters split on spaces, tabs and line breaks, so runs of whitespace
            // between tokens collapse.
            strtok = new StringTokenizer(description);
            // Within this try, a format error is tagged with the current line number and rethrown.
            // Any other exception, for example NoSuchElementException when a line has fewer tokens
            // than its section expects, is discarded and the loop moves on to the next line,
            // keeping whatever that line had already printed.
            try
            {
              switch (mode)
              {
                case 1:
                  // The first token is the name, and the remaining tokens are rejoined with one
                  // space before each and parsed. For example, 'price  a +  b' prints price, four
                  // spaces, then the result of parse(' a + b').
                  description = strtok.nextToken();
                  value = new String();
                  while (strtok.hasMoreTokens())
                  {
                    value += " " + strtok.nextToken();
                  }
                  out.print(description);
                  out.print("    ");
                  out.println(parser.parse(value));
                  break;
                // Declarations body lines take the same name-then-expression form as Variables
                // lines.
                case 2:
                  description = strtok.nextToken();
                  value = new String();
                  while (strtok.hasMoreTokens())
                  {
                    value += " " + strtok.nextToken();
                  }
                  out.print(description);
                  out.print("    ");
                  out.println(parser.parse(value));
                  break;
                // Link, Intercept, Index, Initial Observation Count and Observation Growth lines
                // keep only their first token, and anything after it is dropped.
                case 3:
                  description = strtok.nextToken();
                  out.println(description);
                  break;
                // A Definitions line whose first token is neither cs nor csv writes nothing.
                case 4:
                  description = strtok.nextToken();
                  // A cs line names a block. The next input line must be begin, and each line
                  // after it must start with category, followed by a level and an expression,
                  // until a line that trims to end. Example: 'category 2 x * 3' prints category, 2
                  // and the result of parse(' x * 3'), separated by four spaces.
                  if (description.equalsIgnoreCase("cs"))
                  {
                    out.print("cs");
                    out.print("    ");
                    Vector<String> categoryVector = new Vector<String>();
                    Vector<Integer> currentVector = new Vector<Integer>();
                    String name = strtok.nextToken();
                    out.println(name);
                    // Lines read here inside the loop body bypass the header checks and the mode
                    // switch entirely.
                    description1 = bin.readLine();
                    lineNumber++;
                    if (description1.trim().equalsIgnoreCase("begin"))
                    {
                      // The begin line is echoed untrimmed, while the closing line is always
                      // written as lowercase end.
                      out.println(description1);
                      while (true)
                      {
                        description1 = bin.readLine();
                        lineNumber++;
                        if (description1.trim().equalsIgnoreCase("end"))
                        {
                          out.println("end");
                          break;
                        }
                        StringTokenizer strtok2 = new StringTokenizer(description1);
                        String check = strtok2.nextToken();
                        if (!check.equalsIgnoreCase("category"))
                          throw new MPEFileFormatException("GLINT Error: invalid category in cs definition");
                        // The keyword is compared ignoring case but printed as written, so
                        // Category stays Category.
                        out.print(check);
                        String level = strtok2.nextToken();
                        out.print("    ");
                        out.print(level);
                        out.print("    ");
                        value = new String();
                        while (strtok2.hasMoreTokens())
                        {
                          value += " " + strtok2.nextToken();
                        }
                        out.println(parser.parse(value));

                      }
                    }
                    else
                      throw new MPEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
                  }
                  else if (description.equalsIgnoreCase("csv"))
                  {
                    // Same block as cs.
                    out.print("csv");
                    out.print("    ");
                    Vector<String> categoryVector = new Vector<String>();
                    Vector<Integer> currentVector = new Vector<Integer>();
                    String name = strtok.nextToken();
                    out.println(name);
                    description1 = bin.readLine();
                    lineNumber++;
                    if (description1.trim().equalsIgnoreCase("begin"))
                    {
                      out.println(description1);
                      while (true)
                      {
                        description1 = bin.readLine();
                        lineNumber++;
                        if (description1.trim().equalsIgnoreCase("end"))
                        {
                          out.println("end");
                          break;
                        }
                        StringTokenizer strtok2 = new StringTokenizer(description1);
                        String check = strtok2.nextToken();
                        if (!check.equalsIgnoreCase("category"))
                          throw new MPEFileFormatException("GLINT Error: invalid category in cs definition");
                        out.print(check);
                        out.print("    ");
                        String level = strtok2.nextToken();
                        out.print(level);
                        out.print("    ");
                        String value2 = new String();
                        while (strtok2.hasMoreTokens())
                        {
                          value2 += " " + strtok2.nextToken();
                        }
                        out.println(parser.parse(value2));

                      }
                    }
                    else
                      throw new MPEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
                  }
                  break;
                // Filters and Response lines are one whole expression with no leading name, so
                // every token goes to the parser.
                case 5:
                  value = new String();
                  while (strtok.hasMoreTokens())
                  {
                    value += " " + strtok.nextToken();
                  }
                  out.println(parser.parse(value));
                  break;
                case 6:
                  value = new String();
                  while (strtok.hasMoreTokens())
                  {
                    value += " " + strtok.nextToken();
                  }
                  out.println(parser.parse(value));
                  break;
                case 7:
                  if (bInterceptRequired)
                    throw new MPEFileFormatException("GLINT Error: Intercept section must precede Variables section");
                  description = strtok.nextToken();
                  out.println(description);
                  break;
                // External Models lines need a model type and a name; any further tokens are
                // ignored.
                case 8:
                  String modelType = strtok.nextToken();
                  out.print(modelType);
                  out.print("    ");
                  String name = strtok.nextToken();
                  out.println(name);
                  break;
                case 9:
                  description = strtok.nextToken();
                  out.println(description);
                  break;
                // Index Lower Limit and Index Upper Limit lines are likewise one whole expression.
                case 10:
                  value = new String();
                  while (strtok.hasMoreTokens())
                  {
                    value += " " + strtok.nextToken();
                  }
                  out.println(parser.parse(value));
                  break;
                case 11:
                  value = new String();
                  while (strtok.hasMoreTokens())
                  {
                    value += " " + strtok.nextToken();
                  }
                  out.println(parser.parse(value));
                  break;
                case 12:
                  description = strtok.nextToken();
                  out.println(description);
                  break;
                case 13:
                  description = strtok.nextToken();
                  out.println(description);
                  break;
              }
            }
            catch (MPEFileFormatException e)
            {
              // Here lineNumber names the failing line, since a cs or csv block advances it for
              // each line it reads.
              e.setLineNumber(lineNumber);
              throw e;
            }
            catch (Exception e) {}
          }
          lineNumber++;
        }
        bin.close();
        // Flushing first pushes text still buffered in the PrintWriter into bos before its bytes
        // are taken.
        out.flush();
        byteArray = bos.toByteArray();
        out.close();
      }
      // Checked only after the last line, so a file missing both sections reports Intercept.
      if (!bInterceptPresent)
        throw new MPEFileFormatException("GLINT Error: Intercept section is required");
      if (!bVariablesPresent)
        throw new MPEFileFormatException("GLINT Error: Variables section is required");

      return byteArray;
    }
    catch (MPEFileFormatException e)
    {
      // Format errors pass through as thrown, keeping whatever line number they already carry.
      throw e;
    }
    catch (Exception e)
    {
      // Other failures are printed. IOExceptions and unchecked exceptions are then rethrown as
      // they are, and any remaining checked exception is wrapped in MPEFileFormatException using
      // its text.
      e.printStackTrace();
      if (e instanceof IOException)
        throw (IOException) e;
      if (e instanceof RuntimeException)
        throw (RuntimeException) e;
      throw new MPEFileFormatException(e.toString());
    }
    finally
    {
      // Runs on every exit. After the normal close, closing the reader again has no further
      // effect.
      bin.close();
    }
  }
}
