/*
 * Evaluates one input item against an array of variables and returns a map from the item's integer
 * key to a map of each variable's ID and its numeric result. setEvaluationVars must be called
 * before run, because run reads the array's length.
 */
package com.midedor.maeintegration.impl.threadpool;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.publicapi.MAERawVariableIF;
import com.midedor.maeintegration.privateapi.threadpool.EvaluationItemIF;
import com.midedor.maeintegration.privateapi.threadpool.EvaluationProcessIF;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p/>
 * Description: Implementation of the EvaluationProcess.run() method.  This is the
 * actual data that we need to evaluate and setup to the thread pool for evaluation.
 */
public class EvaluationProcess implements EvaluationProcessIF {
    private Log log = LogFactory.getLog(EvaluationProcess.class);

    private MAERawVariableIF[] evaluationVars;

    // Interface implementation --------------------------------------------------------------------

    public MAERawVariableIF[] getEvaluationVars() {
        return evaluationVars;
    }

    public void setEvaluationVars(MAERawVariableIF[] evaluationVars) {
        this.evaluationVars = evaluationVars;
    }

    public HashMap run(EvaluationItemIF inputData) throws MAEEvaluationException {
        HashMap ret = new HashMap();

        int evalItemKey = inputData.getEvalItemKey();
        HashMap data = inputData.getEvalItem();
        double result = 0;

        HashMap variableResult = new HashMap();

        for (int i = 0; i < evaluationVars.length; i++) {
            try {
                // Each variable is cast to MAENumericScalar, so a variable of any other type
                // raises a ClassCastException, which is not caught here.
                result = ((MAENumericScalar) (evaluationVars[i])).evaluate(data);
                // If two variables share an ID, the later one's result overwrites the earlier one.
                variableResult.put(evaluationVars[i].getID(), new Double(result));
            } catch (MAEEvaluationException me) {
                log.error(me.getMessage());
                // Rethrowing abandons the whole item, and results already computed for earlier
                // variables are discarded.
                throw me;
            }
        }

        // The result is a one-entry map; for example, key 7 with variables A and B yields
        // {7={A=..., B=...}}.
        ret.put(new Integer(evalItemKey), variableResult);

        return ret;
    }
}
