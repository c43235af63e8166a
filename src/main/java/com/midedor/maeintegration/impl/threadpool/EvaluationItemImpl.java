/*
 * Holds one unit of evaluation input: a raw data HashMap plus an integer key that identifies the
 * item, kept by plain accessors with no copying or checks.
 */
package com.midedor.maeintegration.impl.threadpool;

import com.midedor.maeintegration.privateapi.threadpool.EvaluationItemIF;

import java.util.HashMap;

/**
 * <p/>
 * Description: Contains the input data for the evaluation process.
 */
public class EvaluationItemImpl implements EvaluationItemIF {
    /**
     * Stays null until setEvalItem is called.
     */
    private HashMap evalItem;
    private int evalItemKey;

    // Interface implementation --------------------------------------------------------------------

    public HashMap getEvalItem() {
        return evalItem;
    }

    public void setEvalItem(HashMap evalItem) {
        this.evalItem = evalItem;
    }

    public int getEvalItemKey() {
        return evalItemKey;
    }

    public void setEvalItemKey(int evalItemKey) {
        this.evalItemKey = evalItemKey;
    }
}
