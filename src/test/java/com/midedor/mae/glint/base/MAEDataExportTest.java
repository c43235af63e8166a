/*
 * Round-trips historical data through MAEDataExport: items read from an XML file are exported to a
 * database or to XML, as chosen by a DataSrc_<id>.src file in the target directory, then read back
 * by MAEDbDataImport or MAERawVariableHandlerImpl1, and their item text must match what was read
 * before export. The helpers writeXml, items, data and longData and the connection constants come
 * from the static import of MPEDataExportTest; the database tests are guarded by assumeDb.
 */
package com.midedor.mae.glint.base;

import static com.midedor.pricingengine.glint.base.MPEDataExportTest.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mae twin: MAEDataExport to the database and to XML, MAEDbDataImport and MAERawVariableHandlerImpl1 back. */
public class MAEDataExportTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the source file naming the destination, checks that verifyExportEnv accepts this
     * dataId and path, then exports <id>.xml from the same directory to that destination.
     */
    static void export(File dir, String id, String src) throws Exception {
        Files.write(new File(dir, "DataSrc_" + id + ".src").toPath(), src.getBytes());
        Properties env = new Properties();
        env.setProperty("dataId", id);
        env.setProperty("path", dir.getPath());
        assertTrue(MAEDataExport.verifyExportEnv(env));
        new MAEDataExport(new MAERawVariableHandlerImpl1(new File(dir, id + ".xml").getPath()), dir.getPath(), id).exportHistoricalData();
    }

    @Test
    public void exportToDatabaseAndImportGivesTheSameItems() throws Exception {
        assumeDb();
        File dir = tmp.getRoot();
        String expected = items(new MAERawVariableHandlerImpl1(writeXml(dir, "maedb", data())));
        // Three item lines make sure the comparison below is not between two empty texts.
        assertEquals(3, expected.split("\n").length);
        // A source line of the form "db <url> <user> <password>" sends the export to the database.
        export(dir, "maedb", "db " + URL + " " + USER + " " + PW + "\n");
        MAEDbDataImport in = new MAEDbDataImport(URL, USER, PW, "maedb");
        in.importHistoricalData();
        assertEquals(expected, items(in));
    }

    @Test
    public void exportToXmlLoadsBackWithTheSameItems() throws Exception {
        File src = tmp.newFolder("src"), out = tmp.newFolder("out");
        String expected = items(new MAERawVariableHandlerImpl1(writeXml(src, "maex", data())));
        // A source of just "xml" writes maex.xml into the output directory, which a fresh handler
        // then reads back.
        Files.write(new File(out, "DataSrc_maex.src").toPath(), "xml\n".getBytes());
        new MAEDataExport(new MAERawVariableHandlerImpl1(new File(src, "maex.xml").getPath()), out.getPath(), "maex").exportHistoricalData();
        assertEquals(expected, items(new MAERawVariableHandlerImpl1(new File(out, "maex.xml").getPath())));

        Properties env = new Properties();
        env.setProperty("dataId", "maex");
        env.setProperty("path", out.getPath());
        assertTrue(MAEDataExport.verifyExportEnv(env));
        // A source listing both a db line and an xml line is refused by verifyExportEnv, while the
        // single xml line above was accepted.
        Files.write(new File(out, "DataSrc_maex.src").toPath(), ("db " + URL + " " + USER + " " + PW + "\nxml\n").getBytes());
        assertFalse(MAEDataExport.verifyExportEnv(env));
    }

    @Test
    public void exportToXmlKeepsMarkupCharactersInText() throws Exception {
        File src = tmp.newFolder("src"), out = tmp.newFolder("out");
        // The values hold escaped ampersands and angle brackets; the check below shows the reader
        // unescapes them, so the equal comparison after export shows the writer escapes them
        // again.
        String expected = items(new MAERawVariableHandlerImpl1(writeXml(src, "maeamp", "<ns name='model_param' desc='p' dependent='true'/>"
            + "<s name='label' desc='R&amp;D label'/><cs name='dept' desc='d'><category value='R&amp;D'/><category value='Sales'/></cs>"
            + "|<Item><nsData name='model_param' value='1.0'/><sData name='label' value='R&amp;D &lt;1&gt;'/><csData name='dept' value='R&amp;D'/></Item>")));
        assertTrue(expected.contains("label=R&D <1>"));
        Files.write(new File(out, "DataSrc_maeamp.src").toPath(), "xml\n".getBytes());
        new MAEDataExport(new MAERawVariableHandlerImpl1(new File(src, "maeamp.xml").getPath()), out.getPath(), "maeamp").exportHistoricalData();
        assertEquals(expected, items(new MAERawVariableHandlerImpl1(new File(out, "maeamp.xml").getPath())));
    }

    @Test
    public void missingDataIdLongValuesAndCategories() throws Exception {
        assumeDb();
        try {
            // An id never exported makes the import throw MAEDbDataNotFoundException with the id
            // in its message.
            new MAEDbDataImport(URL, USER, PW, "mae-no-such-id").importHistoricalData();
            fail();
        } catch (MAEDbDataNotFoundException e) {
            assertTrue(e.getMessage().contains("mae-no-such-id"));
        }
        File dir = tmp.getRoot();
        // The database round trip is then repeated with the longData set.
        String expected = items(new MAERawVariableHandlerImpl1(writeXml(dir, "maelong", longData())));
        export(dir, "maelong", "db " + URL + " " + USER + " " + PW + "\n");
        MAEDbDataImport in = new MAEDbDataImport(URL, USER, PW, "maelong");
        in.importHistoricalData();
        assertEquals(expected, items(in));
    }
}
