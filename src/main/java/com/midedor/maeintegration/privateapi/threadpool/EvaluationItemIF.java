/*
 * Accessor contract for one evaluation input: a raw data map plus an integer key.
 */
package com.midedor.maeintegration.privateapi.threadpool;

import java.util.HashMap;

public interface EvaluationItemIF {
    public HashMap getEvalItem();

    public void setEvalItem(HashMap evalItem);

    public int getEvalItemKey();

    public void setEvalItemKey(int evalItemKey);
}
