/*
 * Translates a line-oriented model description read from a stream into a normalized text copy held
 * in memory, and returns that copy as bytes. translate() reads the input line by line. A
 * recognized header line switches the current section mode and is written in a fixed spelling.
 * Each content line is then re-tokenized according to that mode, and expression text is passed
 * through the shared TPEParser, whose result is printed. While reading, the method checks that
 * Declarations, Definitions and Intercept come before the sections that use them, and at the end
 * it requires Intercept and Variables sections. translate() closes the stream it reads, so each
 * instance supports one translation.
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

public class MPELinearModelTranslator
{
    /**
     * A single parser instance handles every expression and every "<...>;" line in reading order,
     * across all sections of one translate() call.
     */
    private TPEParser parser = new TPEParser();
    private String fileName;
    private InputStream fis;

    /**
     * Opens the file immediately, so a missing file fails here with FileNotFoundException rather
     * than in translate(). The stream stays open until translate() closes it.
     */
    public MPELinearModelTranslator(String fileName) throws FileNotFoundException
    {
        this.fileName = fileName;
        fis = new FileInputStream(fileName);
    }

    /**
     * The given stream is read with the platform default charset, and translate() closes it when
     * it finishes.
     */
    public MPELinearModelTranslator(InputStream in)
    {
        fis = in;
    }

    /**
     * Returns the translated text encoded with the platform default charset, with lines ended by
     * the platform line separator. Format errors are raised as MPEFileFormatException, and
     * per-line errors carry the input line number where it is known. I/O failures pass through
     * unchanged, and any other exception is wrapped in MPEFileFormatException.
     */
    public byte[] translate() throws IOException, MPEFileFormatException
    {
        // This one-element array is replaced by the translated bytes once the input has been read.
        byte[] byteArray = new byte[1];
        BufferedReader bin     = new BufferedReader(new InputStreamReader(fis));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintWriter out = new PrintWriter(bos);
        try
        {
            String description;
            StringTokenizer strtok;
            String value;
            boolean bDefinedVariablesRequired = false;
            boolean bDeclarationsRequired = false;
            boolean bInterceptRequired = false;
            boolean bVariablesPresent = false;
            boolean bDeclarationsPresent = false;
            boolean bDefinitionsPresent = false;
            boolean bFiltersPresent = false;
            boolean bResponsePresent = false;
            boolean bInterceptPresent = false;
            boolean bEstimationPresent = false;
            // Section mode codes. The values are distinct, and 0 (the initial mode) matches none
            // of them. Content lines that appear before the first header therefore fall to the
            // switch default and produce no output.
            final int V = 1, Dec = 2, E = 3, De = 4, F = 5, R = 6, I = 7, L = 8, U = 9,
                      C = 10, RHS = 11, T = 12, M = 13, MM = 14, MN = 15, MX = 16, IM = 17, 
                      IN = 18, IX = 19, IC = 20, IG = 21, SG=22;
            int mode = 0;
            // One-based input line counter used only to label format errors. Every branch that
            // consumes a line advances it.
            int line_number = 1;
            // The input is always read to the end; readLine blocks until data or end of input.
            {
                while ((description = bin.readLine()) != null)
                {
                    // Whitespace-only lines become empty output lines, so blank lines are kept in
                    // place.
                    if (description.trim().equals(""))
                    {
                        out.println();
                        line_number++;
                        continue;
                    }
                    // Only a "%" in the very first column marks a comment line, because startsWith
                    // is applied to the untrimmed line. Such lines are copied verbatim, while an
                    // indented "%" line is treated as content.
                    if (description.startsWith("%"))
                    {
                        out.println(description);
                        line_number++;
                        continue;
                    }
                    // Header detection is done on the trimmed line and ignores case, except for
                    // two checks. The "Constraint" prefix test is case-sensitive, and so is the
                    // "<...>;" shape test. For example, "  variables:  " is recognized and written
                    // back as "Variables:".
                    if (description.trim().equalsIgnoreCase("Variables:") 
                                 || description.trim().equalsIgnoreCase("Estimation:") 
                                 || description.trim().equalsIgnoreCase("Declarations:") 
                                 || description.trim().equalsIgnoreCase("Definitions:")
                                 || description.trim().equalsIgnoreCase("Filters:") 
                                 || description.trim().equalsIgnoreCase("Response:") 
                                 || description.trim().equalsIgnoreCase("Intercept:") 
                                 || description.trim().equalsIgnoreCase("Model Variable Lower Bounds:") 
                                 || description.trim().equalsIgnoreCase("Model Variable Upper Bounds:") 
                                 || description.trim().equalsIgnoreCase("Lower Bounds:") 
                                 || description.trim().equalsIgnoreCase("Upper Bounds:") 
                                 || description.trim().startsWith("Constraint") 
                                 || description.trim().equalsIgnoreCase("External Models:") 
                                 || description.trim().equalsIgnoreCase("Index:") 
                                 || description.trim().equalsIgnoreCase("Index Lower Limit:") 
                                 || description.trim().equalsIgnoreCase("Index Upper Limit:") 
                                 || description.trim().equalsIgnoreCase("Initial Observation Count:") 
                                 || description.trim().equalsIgnoreCase("Observation Growth:") 
                                 || (description.trim().startsWith("<") && description.trim().endsWith(">;")) 
                                 || description.trim().equalsIgnoreCase("Smearing factor group index:") 
                                 || description.trim().equalsIgnoreCase("Regression Tolerance:")
                                 || description.trim().equalsIgnoreCase("Forecast_Model_Section:"))
                    {
                        // Opening Variables marks raw variables as used and closes the window for
                        // a later Declarations, Definitions or Intercept section. Those headers
                        // check the flags set here.
                        if (description.trim().equalsIgnoreCase("Variables:"))
                        {
                            bVariablesPresent = true;
                            bDefinedVariablesRequired = true;
                            bInterceptRequired = true;
                            mode = V;
                            out.println("Variables:");
                        }
                        else if (description.trim().equalsIgnoreCase("Declarations:"))
                        {
                            // Declarations is rejected once any of Variables, Filters, Response or
                            // Definitions has appeared. For example, the order Definitions then
                            // Declarations throws here.
                            bDeclarationsPresent = true;
                            if (bDefinedVariablesRequired || bDeclarationsRequired)
                                throw new MPEFileFormatException("GLINT Error: Declarations section must precede any section where raw variables are used");
                            mode = Dec;
                            out.println("Declarations:");
                        }
                        else if (description.trim().equalsIgnoreCase("Estimation:"))
                        {
                            bEstimationPresent = true;
                            mode = E;
                            out.println("Estimation:");
                        }
                        else if (description.trim().equalsIgnoreCase("Definitions:"))
                        {
                            // Definitions sets bDeclarationsRequired, which makes a later
                            // Declarations header fail. It is rejected itself if Variables,
                            // Filters or Response came earlier.
                            bDefinitionsPresent = true;
                            bDeclarationsRequired = true;
                            if (bDefinedVariablesRequired)
                                throw new MPEFileFormatException("GLINT Error: Definitions section must precede the Variables, Response, and Filters sections");
                            mode = De;
                            out.println("Definitions:");
                        }
                        else if (description.trim().equalsIgnoreCase("Filters:"))
                        {
                            // Filters and Response, like Variables, set bDefinedVariablesRequired.
                            // A later Declarations or Definitions header then fails.
                            bFiltersPresent = true;
                            bDefinedVariablesRequired = true;
                            mode = F;
                            out.println("Filters:");
                        }
                        else if (description.trim().equalsIgnoreCase("Response:"))
                        {
                            bResponsePresent = true;
                            bDefinedVariablesRequired = true;
                            mode = R;
                            out.println("Response:");
                        }
                        else if (description.trim().equalsIgnoreCase("Intercept:"))
                        {
                            // Intercept is accepted only before Variables. The sequence Intercept,
                            // Variables passes, while Variables, Intercept throws here.
                            bInterceptPresent = true;
                            mode = I;
                            if (bInterceptRequired)
                                throw new MPEFileFormatException("GLINT Error: Intercept section must precede Variables section");
                            out.println("Intercept:");
                        }
                        else if (description.trim().equalsIgnoreCase("Lower Bounds:"))
                        {
                            mode = L;
                            out.println("Lower Bounds:");
                        }
                        else if (description.trim().equalsIgnoreCase("Upper Bounds:"))
                        {
                            mode = U;
                            out.println("Upper Bounds:");
                        }
                        else if (description.trim().equalsIgnoreCase("Constraint Coefficients:"))
                        {
                            // Only the three exact Constraint headers set a mode. Any other
                            // trimmed line beginning with "Constraint" reaches the final else
                            // branch, where it is parsed and echoed.
                            mode = C;
                            out.println("Constraint Coefficients:");
                        }
                        else if (description.trim().equalsIgnoreCase("Constraint RHS:"))
                        {
                            mode = RHS;
                            out.println("Constraint RHS:");
                        }
                        else if (description.trim().equalsIgnoreCase("Constraint Types:"))
                        {
                            mode = T;
                            out.println("Constraint Types:");
                        }
                        else if (description.trim().equalsIgnoreCase("External Models:"))
                        {
                            mode = M;
                            out.println("External Models:");
                        }
                        else if (description.trim().equalsIgnoreCase("Model Variable Lower Bounds:"))
                        {
                            mode = MM;
                            out.println("Model Variable Lower Bounds:");
                        }
                        else if (description.trim().equalsIgnoreCase("Model Variable Upper Bounds:"))
                        {
                            mode = MN;
                            out.println("Model Variable Upper Bounds:");
                        }
                        else if (description.trim().equalsIgnoreCase("Index:"))
                        {
                            mode = MX;
                            out.println("Index:");
                        }
                        else if (description.trim().equalsIgnoreCase("Index Lower Limit:"))
                        {
                            mode = IM;
                            out.println("Index Lower Limit:");
                        }
                        else if (description.trim().equalsIgnoreCase("Index Upper Limit:"))
                        {
                            mode = IN;
                            out.println("Index Upper Limit:");
                        }
                        else if (description.trim().equalsIgnoreCase("Initial Observation Count:"))
                        {
                            mode = IX;
                            out.println("Initial Observation Count:");
                        }
                        else if (description.trim().equalsIgnoreCase("Observation Growth:"))
                        {
                            out.println("Observation Growth:");
                            mode = IC;
                        }
                        else if (description.trim().equalsIgnoreCase("Smearing Factor Group Index:"))
                        {
                            // The membership test and this branch spell the header in different
                            // case, but both comparisons ignore case, so either spelling reaches
                            // this branch. The output always uses this capitalization.
                            out.println("Smearing Factor Group Index:");
                            mode = IG;
                        }
                        else if(description.trim().equalsIgnoreCase("Regression Tolerance:"))
                        {
                            out.println("Regression Tolerance:");
                            mode = SG;
                        }
                        else if (description.trim().equalsIgnoreCase("Forecast_Model_Section:"))
                        {
                            out.println("Forecast_Model_Section:");
                            // This fixed declaration is parsed before any forecast line is read,
                            // and its result is not used.
                            parser.parse("<ns response>;");
                            // This inner loop reads the remainder of the input. After
                            // Forecast_Model_Section: no other top-level header is recognized, and
                            // the outer loop ends as soon as this loop returns.
                            while ((description = bin.readLine()) != null)
                            {
                                if (description.trim().equals(""))
                                {
                                    out.println();
                                    line_number++;
                                    continue;
                                }
                                if (description.startsWith("%"))
                                {
                                    out.println(description);
                                    line_number++;
                                    continue;
                                }
                                // Inside the forecast section the top-level mode codes are reused.
                                // Declarations: selects the V handling and Forecast Variables:
                                // selects the Dec handling. Lines seen while the mode is neither V
                                // nor Dec produce no output.
                                if (description.trim().equalsIgnoreCase("Declarations:"))
                                {
                                    out.println("Declarations:");
                                    mode = V;
                                    continue;
                                }
                                if (description.trim().equalsIgnoreCase("Forecast Variables:"))
                                {
                                    out.println("Forecast Variables:");
                                    mode = Dec;
                                    continue;
                                }
                                if (mode == V)
                                {
                                    // Inside forecast declarations, a "<...>;" line is parsed and
                                    // echoed unchanged, and it does not get the
                                    // name-plus-expression layout.
                                    if (description.trim().startsWith("<") && description.trim().endsWith(">;"))
                                    {
                                        parser.parse(description);
                                        out.println(description);
                                        continue;
                                    }
                                    // The first token is the name and the remaining tokens are
                                    // rejoined with single spaces as the expression. For example,
                                    // "price   a + b" prints "price", four spaces, and then
                                    // parse(" a + b").
                                    strtok = new StringTokenizer(description);
                                    description = strtok.nextToken();
                                    value = new String();
                                    while (strtok.hasMoreTokens())
                                        value = value + " " + strtok.nextToken();
                                    out.print(description);
                                    out.print("    ");
                                    out.println(parser.parse(value));
                                    continue;
                                }
                                if (mode == Dec)
                                {
                                    // Same layout as the declarations branch: the first token,
                                    // four spaces, and then the parsed remainder.
                                    strtok = new StringTokenizer(description);
                                    value = new String();
                                    out.print(strtok.nextToken());
                                    out.print("    ");
                                    while (strtok.hasMoreTokens())
                                    {
                                        value = value + " " + strtok.nextToken();
                                    }
                                    out.println(parser.parse(value));
                                    continue;
                                }
                            }
                        }
                        else
                        {
                            // a <...>; declaration line or another unmatched header line
                            parser.parse(description);
                            // The line is echoed as read, and the parser's return value is not
                            // printed.
                            out.println(description);
                        }
                    }
                    else
                    {
                        // a content line of the current section
                        strtok = new StringTokenizer(description);
                        int index = 0;
                        int rowIndex = 0;
                        int colIndex = 0;
                        double bound = 0.0;
                        double coefficient = 0.0;
                        double rhs = 0.0;
                        try
                        {
                            // Each case reads only the tokens its section needs. Extra tokens on
                            // fixed-width lines are dropped, and too few tokens raise
                            // NoSuchElementException, which is handled below.
                            switch (mode)
                            {
                                // The first token is copied and the rest of the line goes through
                                // the parser. For example, "x1  a * b" becomes "x1    " followed
                                // by parse(" a * b").
                                case V:
                                    description = strtok.nextToken();
                                    value = new String();
                                    while (strtok.hasMoreTokens())
                                        value = value + " " + strtok.nextToken();
                                    out.print(description);
                                    out.print("    ");
                                    out.println(parser.parse(value));
                                    break;
                                case Dec:
                                    description = strtok.nextToken();
                                    value = new String();
                                    while (strtok.hasMoreTokens())
                                        value = value + " " + strtok.nextToken();
                                    out.print(description);
                                    out.print("    ");
                                    out.println(parser.parse(value));
                                    break;
                                // Only the first token of an Estimation line is kept, so "ols
                                // extra" is written as "ols".
                                case E:
                                    description = strtok.nextToken();
                                    out.println(description);
                                    break;
                                // Only definition lines whose first token is cs or csv produce
                                // output. Any other first token leaves nothing in the output for
                                // that line.
                                case De:
                                    description = strtok.nextToken();
                                    if (description.equalsIgnoreCase("cs"))
                                    {
                                        out.print("cs");
                                        out.print("    ");
                                        new Vector<>();
                                        new Vector<>();
                                        // The token after cs is the definition name and is written
                                        // on the cs line. The block body follows on the next input
                                        // lines, which this case reads directly.
                                        String name = strtok.nextToken();
                                        out.println(name);
                                        // The cs line must be followed immediately by a begin
                                        // line. Anything else throws, and the catch below attaches
                                        // the line number of that following line.
                                        description = bin.readLine();
                                        line_number++;
                                        if (description.trim().equalsIgnoreCase("begin"))
                                        {
                                            out.println(description);
                                            // Reads block lines until a trimmed "end". Each line
                                            // must start with the category keyword followed by a
                                            // level and an expression. For example, "category 2 x
                                            // > 3" becomes "category", four spaces, "2", four
                                            // spaces, and then parse(" x > 3").
                                            while (true)
                                            {
                                                description = bin.readLine();
                                                line_number++;
                                                if (description.trim().equalsIgnoreCase("end"))
                                                {
                                                    out.println("end");
                                                    break;
                                                }
                                                StringTokenizer strtok2 = new StringTokenizer(description);
                                                String check = strtok2.nextToken();
                                                if (!check.equalsIgnoreCase("category"))
                                                    throw new MPEFileFormatException("GLINT Error: invalid category in cs definition");
                                                out.print(check);
                                                String level = strtok2.nextToken();
                                                out.print("    ");
                                                out.print(level);
                                                out.print("    ");
                                                value = new String();
                                                while (strtok2.hasMoreTokens())
                                                    value = value + " " + strtok2.nextToken();
                                                out.println(parser.parse(value));
                                            }
                                            // After end, control leaves the switch. Because
                                            // line_number was advanced for every block line, the
                                            // counter stays aligned with the input.
                                            break;
                                        }
                                        throw new MPEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
                                    }
                                    // The csv form reads and writes the same block layout as cs.
                                    if (description.equalsIgnoreCase("csv"))
                                    {
                                        out.print("csv");
                                        out.print("    ");
                                        new Vector<>();
                                        new Vector<>();
                                        out.println(strtok.nextToken());
                                        description = bin.readLine();
                                        line_number++;
                                        if (description.trim().equalsIgnoreCase("begin"))
                                        {
                                            out.println(description);
                                            while (true)
                                            {
                                                description = bin.readLine();
                                                line_number++;
                                                if (description.trim().equalsIgnoreCase("end"))
                                                {
                                                    out.println("end");
                                                    break;
                                                }
                                                StringTokenizer strtok2 = new StringTokenizer(description);
                                                String check = strtok2.nextToken();
                                                if (!check.equalsIgnoreCase("category"))
                                                    throw new MPEFileFormatException("GLINT Error: invalid category in cs definition");
                                                out.print(check);
                                                out.print("    ");
                                                String level = strtok2.nextToken();
                                                out.print(level);
                                                out.print("    ");
                                                value = new String();
                                                while (strtok2.hasMoreTokens())
                                                    value = value + " " + strtok2.nextToken();
                                                out.println(parser.parse(value));
                                            }
                                            break;
                                        }
                                        // Errors in the csv block use the same messages as cs
                                        // blocks, so the text does not say which form failed.
                                        throw new MPEFileFormatException("GLINT Error: cs definition must be followed by a begin statement");
                                    }
                                    break;
                                case F:
                                    // A Filters line is parsed as a whole. Its tokens are rejoined
                                    // with single spaces, so "  a   >  0" reaches the parser as "
                                    // a > 0".
                                    value = new String();
                                    while (strtok.hasMoreTokens())
                                        value = value + " " + strtok.nextToken();
                                    out.println(parser.parse(value));
                                    break;
                                case R:
                                    value = new String();
                                    while (strtok.hasMoreTokens())
                                        value = value + " " + strtok.nextToken();
                                    out.println(parser.parse(value));
                                    break;
                                case I:
                                    // Only the first token of an Intercept line is written.
                                    if (bInterceptRequired)
                                        throw new MPEFileFormatException("GLINT Error: Intercept section must precede Variables section");
                                    description = strtok.nextToken();
                                    out.println(description);
                                    break;
                                case L:
                                    // Bounds lines are exactly two tokens, a name and a value,
                                    // rewritten as "name value" with single spacing.
                                    description = strtok.nextToken();
                                    value = strtok.nextToken();
                                    out.println(description + " " + value);
                                    break;
                                case U:
                                    description = strtok.nextToken();
                                    value = strtok.nextToken();
                                    out.println(description + " " + value);
                                    break;
                                case C:
                                    // Constraint coefficient lines take three tokens, rewritten
                                    // with single spaces between them.
                                    description = strtok.nextToken();
                                    out.print(description + " ");
                                    value = strtok.nextToken();
                                    out.print(value + " ");
                                    value = strtok.nextToken();
                                    out.println(value);
                                    break;
                                case RHS:
                                    description = strtok.nextToken();
                                    value = strtok.nextToken();
                                    out.println(description + " " + value);
                                    break;
                                case T:
                                    description = strtok.nextToken();
                                    value = strtok.nextToken();
                                    out.println(description + " " + value);
                                    break;
                                // External model lines pair a model type with a name, separated by
                                // four spaces.
                                case M:
                                {
                                    String modelType = strtok.nextToken();
                                    out.print(modelType);
                                    out.print("    ");
                                    String name = strtok.nextToken();
                                    out.println(name);
                                    break;
                                }
                                case MM:
                                    description = strtok.nextToken();
                                    value = strtok.nextToken();
                                    out.println(description + " " + value);
                                    break;
                                case MN:
                                    description = strtok.nextToken();
                                    value = strtok.nextToken();
                                    out.println(description + " " + value);
                                    break;
                                case MX:
                                    // Index, Initial Observation Count, Observation Growth and
                                    // Regression Tolerance lines each keep only their first token.
                                    description = strtok.nextToken();
                                    out.println(description);
                                    break;
                                case IM:
                                    // Index limits and the smearing group index are expressions,
                                    // so the whole line is rejoined and parsed.
                                    value = new String();
                                    while (strtok.hasMoreTokens())
                                        value = value + " " + strtok.nextToken();
                                    out.println(parser.parse(value));
                                    break;
                                case IN:
                                    value = new String();
                                    while (strtok.hasMoreTokens())
                                        value = value + " " + strtok.nextToken();
                                    out.println(parser.parse(value));
                                    break;
                                case IX:
                                    description = strtok.nextToken();
                                    out.println(description);
                                    break;
                                case IC:
                                    description = strtok.nextToken();
                                    out.println(description);
                                    break;
                                case IG:
                                    value = new String();
                                    while (strtok.hasMoreTokens())
                                        value = value + " " + strtok.nextToken();
                                    out.println(parser.parse(value));
                                    break;
                                case SG:
                                    description = strtok.nextToken();
                                    out.println(description);
                                    break;
                                // Mode 0, before any header, lands here and writes nothing for the
                                // line.
                                default:
                                    break;
                            }
                        }
                        catch (MPEFileFormatException e)
                        {
                            e.setLineNumber(line_number);
                            throw e;
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    // Counts header and content lines. Blank and comment lines were counted in
                    // their own branches before continue.
                    line_number++;
                }
                bin.close();
                // The PrintWriter buffers characters, so it must be flushed before toByteArray;
                // otherwise the buffer would miss the tail of the output.
                out.flush();
                byteArray = bos.toByteArray();
                out.close();
            }
            // These checks run only after the whole input has been read, so a missing section is
            // reported without a line number. No bytes are returned in that case.
            if (!bInterceptPresent)
                throw new MPEFileFormatException("GLINT Error: Intercept section is required");
            // Of the section flags, only Intercept and Variables are enforced. Every other section
            // is optional.
            if (!bVariablesPresent)
                throw new MPEFileFormatException("GLINT Error: Variables section is required");
        }
        catch (MPEFileFormatException ex)
        {
            // Format errors propagate unchanged, keeping any line or file information already
            // attached.
            throw ex;
        }
        catch (IOException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            // Any other failure is converted into a format error, with its message prefixed by
            // "GLINT Error: ".
            throw new MPEFileFormatException("GLINT Error: " + ex.getMessage());
        }
        finally
        {
            // Closing again after the normal-path close has no further effect. On the error paths,
            // this is the call that closes the reader and the underlying input stream.
            bin.close();
        }
        // The returned bytes are the complete translation, assigned only after the input was fully
        // read and flushed.
        return byteArray;
    }

}
