/*
 * Pairs a setter for the variables to evaluate with run, which turns one item into a result map or
 * throws MAEEvaluationException.
 */
package com.midedor.maeintegration.privateapi.threadpool;

import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.publicapi.MAERawVariableIF;

import java.util.HashMap;

public interface EvaluationProcessIF {
    public HashMap run(EvaluationItemIF inputData)
            throws MAEEvaluationException;

    public void setEvaluationVars(MAERawVariableIF[] evaluationVars);
}
