/*
 * Copies the contents of thread-pool queues into a response. Results are appended to a list, and
 * maps are merged into one HashMap, where a later map's key replaces an earlier one. The getters
 * return these live collections rather than copies.
 */
package com.midedor.maeintegration.impl.response;

import com.midedor.maeintegration.privateapi.threadpool.MTQueueIF;
import com.midedor.maeintegration.publicapi.response.EvaluationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class EvaluationResponseImpl implements EvaluationResponse
{
    private ArrayList results = new ArrayList();
    private HashMap response = new HashMap();

    public EvaluationResponseImpl()
    {
        
    }

    public void setResults(MTQueueIF listresults)
    {
        // The loop count comes from the queue's size() and the items come from getContents().
        // Calling this again appends to the results already held rather than clearing them.
        int size = listresults.size();
        LinkedList list = listresults.getContents();
        for(int i = 0; i < size; i++)
        {
            results.add(list.get(i));
        }
    }

    public ArrayList getEvaluationResults()
    {
        return results;
    }

    public void setResponse(MTQueueIF response)
    {
        int size = response.size();
        LinkedList list = response.getContents();
        for(int i = 0; i < size; i++)
        {
            // Each queued element must be a HashMap, or the cast throws ClassCastException. If
            // maps share a key, the value from the higher index wins.
            this.response.putAll((HashMap)list.get(i));
        }
    }

    public HashMap getEvaluationResponse()
    {
        return response;
    }

    /**
     * Copies the list "a", "b" into an ArrayList and prints "a" then "b".
     */
    public static void main(String[] args) 
    {
        LinkedList items = new LinkedList();
        items.add("a");
        items.add("b");
        ArrayList copy = new ArrayList();
        for(int i = 0; i < items.size(); i++)
        {
            copy.add(items.get(i));
        }
        for(int i = 0; i < copy.size(); i++)
        {
            System.out.println(copy.toArray()[i]);
        }
    }
}
