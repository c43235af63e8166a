/*
 * Builds data sets as ExtData XML in a temporary folder, loads them with TPERegressionHandlerImpl,
 * exports them with MPEDataExport to XML or to the database, and reads them back. Each round trip
 * compares the items() printout of the source handler with that of the reloaded copy. Every
 * variable type, long text and markup characters must therefore come back unchanged. The database
 * tests are skipped by assumeDb when no connection can be made with the db properties.
 */
package com.midedor.pricingengine.glint.base;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Export of a data set to XML and to the database, and its import back (database from -Ddb.url). */
public class MPEDataExportTest {
    /**
     * Connection settings come from the db.url, db.user and db.password system properties, with
     * local defaults; they are also written into the .src files of the database exports.
     */
    public static final String URL = System.getProperty("db.url", "jdbc:postgresql://localhost/midedor");
    public static final String USER = System.getProperty("db.user", "midedor");
    public static final String PW = System.getProperty("db.password", "midedor");

    /**
     * A fresh temporary folder for each test, deleted afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Three items holding every variable type. */
    public static String data() {
        // Returns the variable definitions and the items joined by '|', the form that writeXml
        // splits.
        StringBuilder items = new StringBuilder();
        // One row per item: model parameter, qty, promo, label, region, zone and day; qty and the
        // model parameter also fill the two values of hist.
        String[][] v = {{"1.0", "7.8", "true", "one", "A", "X", "2020-01-02"},
                        {"2.5", "5.1", "false", "two", "B", "Y", "2021-03-04"},
                        {"4.0", "2.2", "true", "three", "A", "Y", "2022-05-06"}};
        for (String[] r : v)
            items.append("<Item><nsData name='model_param' value='" + r[0] + "'/><nsData name='qty' value='" + r[1]
                + "'/><nvData name='hist'><dataValue value='" + r[1] + "'/><dataValue value='" + r[0] + "'/></nvData>"
                + "<bData name='promo' value='" + r[2] + "'/><bvData name='flags'><dataValue value='" + r[2]
                + "'/><dataValue value='false'/></bvData><sData name='label' value='" + r[3] + "'/>"
                + "<svData name='tags'><dataValue value='" + r[3] + "'/><dataValue value='z'/></svData>"
                + "<csData name='region' value='" + r[4] + "'/><csvData name='zones'><dataValue value='" + r[5]
                + "'/><dataValue value='X'/></csvData><dData name='day' value='" + r[6] + "'/>"
                + "<dvData name='days'><dataValue value='" + r[6] + "'/><dataValue value='2019-12-31'/></dvData></Item>");
        // model_param is marked dependent, and each vector variable declares length 2 to match the
        // two dataValue elements of each item.
        return "<ns name='model_param' desc='price' dependent='true'/><ns name='qty' desc='units'/>"
            + "<nv name='hist' desc='h' length='2'/><b name='promo' desc='p'/><bv name='flags' desc='f' length='2'/>"
            + "<s name='label' desc='l'/><sv name='tags' desc='t' length='2'/>"
            + "<cs name='region' desc='r'><category value='A'/><category value='B'/></cs>"
            + "<csv name='zones' desc='z' length='2'><category value='X'/><category value='Y'/></csv>"
            + "<d name='day' desc='d'/><dv name='days' desc='dd' length='2'/>|" + items;
    }

    /** A value and a category list longer than 4000 characters. */
    public static String longData() {
        // The 900 categories C1000 to C1899 make the category list far longer than 4000
        // characters.
        StringBuilder cats = new StringBuilder(), items = new StringBuilder();
        for (int i = 0; i < 900; i++) cats.append("<category value='C" + (1000 + i) + "'/>");
        char[] text = new char[5000];
        Arrays.fill(text, 'x');
        // Each label is 5000 x's plus the item number, and the items pick categories C1000, C1007
        // and C1014.
        for (int i = 0; i < 3; i++)
            items.append("<Item><nsData name='model_param' value='" + i + "'/><sData name='label' value='" + new String(text)
                + i + "'/><csData name='big' value='C" + (1000 + 7 * i) + "'/></Item>");
        return "<ns name='model_param' desc='p' dependent='true'/><s name='label' desc='l'/><cs name='big' desc='b'>" + cats + "</cs>|" + items;
    }

    /** Writes defn|items as dir/id.xml and returns its path. */
    public static String writeXml(File dir, String id, String defnAndItems) throws Exception {
        // Only the parts before and after the first '|' are used, so the markup must contain no
        // other '|'.
        String[] p = defnAndItems.split("\\|");
        File f = new File(dir, id + ".xml");
        // The definitions and the data each sit in their own namespace inside ExtData.
        Files.write(f.toPath(), ("<?xml version='1.0' encoding='UTF-8'?>\n<!DOCTYPE ExtData SYSTEM 'ExtData.dtd'>\n"
            + "<ExtData><RVDefn xmlns='http://www.midedor.com/tpe/RVDefn'>" + p[0]
            + "</RVDefn><Data xmlns='http://www.midedor.com/tpe/Data'>" + p[1] + "</Data></ExtData>").getBytes("UTF-8"));
        return f.getPath();
    }

    /** Every item of a handler, one line each: name[categories]=value of each variable in name order. */
    public static String items(Object h) throws Exception {
        // Works through reflection, so the same printout serves TPERegressionHandlerImpl and
        // MPEDbDataImport, and two handlers can be compared as strings.
        StringBuilder sb = new StringBuilder();
        // Sorting the variables by ID makes each line independent of the order in which a handler
        // returns them.
        TreeMap<String, Object> rvs = new TreeMap<String, Object>();
        for (Object rv : (Object[]) h.getClass().getMethod("getAllRawVariables").invoke(h))
            rvs.put((String) rv.getClass().getMethod("getID").invoke(rv), rv);
        // The do-while prints the item the handler is on before moving, so a line is printed even
        // when the first move fails.
        do {
            double p = (Double) h.getClass().getMethod("getModelParameterForCurrentItem").invoke(h);
            for (String name : rvs.keySet()) {
                Object rv = rvs.get(name);
                sb.append(' ').append(name);
                // Only variables with a getCategories method print a category list.
                for (Method m : rv.getClass().getMethods())
                    if (m.getName().equals("getCategories")) sb.append(Arrays.toString((Object[]) m.invoke(rv)));
                // Each variable is evaluated at the current item's model parameter.
                Object v = rv.getClass().getMethod("evaluate", double.class).invoke(rv, p);
                // Arrays print element by element, and dates become java.sql.Date, whose text is
                // year, month and day, so both sides print dates in one form.
                sb.append('=').append(v instanceof Object[] ? Arrays.toString((Object[]) v)
                    : v instanceof double[] ? Arrays.toString((double[]) v)
                    : v instanceof boolean[] ? Arrays.toString((boolean[]) v)
                    : v instanceof java.util.Date ? new java.sql.Date(((java.util.Date) v).getTime()) : v);
            }
            sb.append('\n');
        } while ((Boolean) h.getClass().getMethod("moveToNextItem").invoke(h));
        return sb.toString();
    }

    public static void assumeDb() {
        // Without a connection the test is skipped instead of failing; a successful connection is
        // closed at once.
        try { DriverManager.getConnection(URL, USER, PW).close(); }
        catch (SQLException e) { Assume.assumeNoException("no database at " + URL, e); }
    }

    /** Exports dir/id.xml as DataSrc_id.src says, after checking the set-up. */
    static void export(File dir, String id, String src) throws Exception {
        // The .src file names the export targets; verifyExportEnv must accept the dataId and path
        // before the XML is exported.
        Files.write(new File(dir, "DataSrc_" + id + ".src").toPath(), src.getBytes());
        Properties env = new Properties();
        env.setProperty("dataId", id);
        env.setProperty("path", dir.getPath());
        assertTrue(MPEDataExport.verifyExportEnv(env));
        new MPEDataExport(new TPERegressionHandlerImpl(new File(dir, id + ".xml").getPath()), dir.getPath(), id).exportHistoricalData();
    }

    static String dbItems(String id) throws Exception {
        // Imports everything stored under the id and prints it like any other handler.
        MPEDbDataImport in = new MPEDbDataImport(URL, USER, PW, id);
        in.importHistoricalData();
        return items(in);
    }

    @Test
    public void exportToDatabaseAndImportGivesTheSameItems() throws Exception {
        assumeDb();
        File dir = tmp.getRoot();
        String expected = items(new TPERegressionHandlerImpl(writeXml(dir, "mpedb", data())));
        assertEquals(3, expected.split("\n").length);
        // This .src starts with a line beginning with %, followed by the db line with URL, user
        // and password.
        export(dir, "mpedb", "% target\ndb " + URL + " " + USER + " " + PW + "\n");
        assertEquals(expected, dbItems("mpedb"));
        // a second export replaces the first
        export(dir, "mpedb", "db " + URL + " " + USER + " " + PW + "\n");
        assertEquals(expected, dbItems("mpedb"));
    }

    @Test
    public void exportToXmlLoadsBackWithTheSameItems() throws Exception {
        File src = tmp.newFolder("src"), out = tmp.newFolder("out");
        String expected = items(new TPERegressionHandlerImpl(writeXml(src, "mpex", data())));
        // An xml-only .src makes the export write out/mpex.xml, which is then loaded back.
        Files.write(new File(out, "DataSrc_mpex.src").toPath(), "xml\n".getBytes());
        new MPEDataExport(new TPERegressionHandlerImpl(new File(src, "mpex.xml").getPath()), out.getPath(), "mpex").exportHistoricalData();
        assertEquals(expected, items(new TPERegressionHandlerImpl(new File(out, "mpex.xml").getPath())));

        Properties env = new Properties();
        env.setProperty("dataId", "mpex");
        env.setProperty("path", out.getPath());
        assertTrue(MPEDataExport.verifyExportEnv(env));
        // Naming both xml and db in the .src makes verifyExportEnv refuse it, though the xml line
        // alone was accepted.
        Files.write(new File(out, "DataSrc_mpex.src").toPath(), ("xml\ndb " + URL + " " + USER + " " + PW + "\n").getBytes());
        assertFalse(MPEDataExport.verifyExportEnv(env));
    }

    @Test
    public void exportToXmlKeepsMarkupCharactersInText() throws Exception {
        File src = tmp.newFolder("src"), out = tmp.newFolder("out");
        // Entities appear in a description, a category and a value; the handler reads them as
        // plain &, < and >.
        String expected = items(new TPERegressionHandlerImpl(writeXml(src, "mpeamp", "<ns name='model_param' desc='p' dependent='true'/>"
            + "<s name='label' desc='R&amp;D label'/><cs name='dept' desc='d'><category value='R&amp;D'/><category value='Sales'/></cs>"
            + "|<Item><nsData name='model_param' value='1.0'/><sData name='label' value='R&amp;D &lt;1&gt;'/><csData name='dept' value='R&amp;D'/></Item>")));
        assertTrue(expected.contains("label=R&D <1>"));
        Files.write(new File(out, "DataSrc_mpeamp.src").toPath(), "xml\n".getBytes());
        new MPEDataExport(new TPERegressionHandlerImpl(new File(src, "mpeamp.xml").getPath()), out.getPath(), "mpeamp").exportHistoricalData();
        // The exported file escapes them again, so the reloaded items match.
        assertEquals(expected, items(new TPERegressionHandlerImpl(new File(out, "mpeamp.xml").getPath())));
    }

    @Test
    public void missingDataIdLongValuesAndCategories() throws Exception {
        assumeDb();
        try {
            // An id with nothing stored raises MPEDbDataNotFoundException, whose message names the
            // id.
            new MPEDbDataImport(URL, USER, PW, "mpe-no-such-id").importHistoricalData();
            fail();
        } catch (MPEDbDataNotFoundException e) {
            assertTrue(e.getMessage().contains("mpe-no-such-id"));
        }
        File dir = tmp.getRoot();
        // Text and category lists over 4000 characters must survive the database round trip.
        String expected = items(new TPERegressionHandlerImpl(writeXml(dir, "mpelong", longData())));
        export(dir, "mpelong", "db " + URL + " " + USER + " " + PW + "\n");
        assertEquals(expected, dbItems("mpelong"));
    }
}
