/*
 * Checks the log manager factory and the error codes of the forecast layer. A Croston run is done
 * after beginLogging on the manager from code 6, with standard error sent to a buffer, so its
 * input dump can be read back and searched.
 */
package com.midedor.maeintegration.publicapi.forecast.common;

import static com.midedor.maeintegration.impl.forecast.common.ForecastTestSupport.params;
import static org.junit.Assert.*;

import com.midedor.maeintegration.impl.forecast.crostons.CrostonsAlg;
import com.midedor.maeintegration.impl.forecast.mlr.LinRegFitMatrix;
import com.midedor.maeintegration.publicapi.forecast.crostons.CrostonsParameterIF;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class ForecastAlgorithmLogManagerFactoryTest {

    @Test
    public void loggingStartsWhenTheCallerBeginsIt() throws Exception {
        assertNull(ForecastAlgorithmLogManagerFactory.make(99));
        for (int code : new int[] {5, 7, 8, 12}) {
            // Repeated calls with one known code return the same instance, while the unknown code
            // 99 gives null.
            assertSame(ForecastAlgorithmLogManagerFactory.make(code), ForecastAlgorithmLogManagerFactory.make(code));
        }
        ForecastAlgorithmLogManagerIF log = ForecastAlgorithmLogManagerFactory.make(6);
        log.beginLogging("crostons.log", "all", 1, 2);
        assertTrue(log.isLogging());
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output goes to a buffer; the finally block puts the old stream back even if calculate
        // throws, so later tests write to the real standard error again.
        System.setErr(new PrintStream(out, true));
        try {
            CrostonsAlg cr = new CrostonsAlg();
            cr.setParameter(params(CrostonsParameterIF.class, "getOutlierFactor", 3.0, "getOutlierOpt", 1,
                    "getInitialValSw", false, "getInitialSize", 0.0, "getInitialInterval", 0.0,
                    "getSizeSmooth", 0.2, "getIntervalSmooth", 0.2, "getMSESmooth", 0.1,
                    "getInitialWindSize", 3, "getNegHistSw", false));
            cr.setHistory(new double[] {0, 4, 0, 4});
            cr.setLoggingId("DFU-7");
            cr.calculate();
        } finally {
            System.setErr(err);
        }
        // The dump is labelled with the id given to setLoggingId.
        assertTrue(out.toString().contains("Inputs for DFU: DFU-7"));
    }

    @Test
    public void errorCodes() {
        // A small code gains 1000 (7 becomes 1007), while 1303 and 0 come back unchanged.
        assertEquals(1007, ForecastError.mapErrorCode(7));
        assertEquals(1303, ForecastError.mapErrorCode(1303));
        assertEquals(0, ForecastError.mapErrorCode(0));
        try {
            // Asking for fit matrix 5 must throw, and the exception carries error code 1008.
            LinRegFitMatrix.getInstance().getFitMatrix(5);
            fail();
        } catch (ForecastAlgorithmException e) {
            assertEquals(1008, e.getForecastError().getErrorCode());
        }
    }
}
