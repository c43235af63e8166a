package com.midedor.maeintegration.privateapi.threadpool;

public interface ThreadPoolIF extends Runnable {

    /**
     * Add an evaluation item to the pool to be evaluated later
     *
     * @param run the item to evaluate
     */
    public void invokeLater(EvaluationItemIF run);

    /**
     * Start the pool to evaluate the items added to the pool previously
     */
    public void start();

    /**
     * Join the pool until all work has been completed.
     *
     * @throws InterruptedException if interrupted while waiting
     */
    public void join() throws InterruptedException;

    /**
     * In ThreadPoolImpl, holds one result map per successfully evaluated item. Failed items leave
     * no entry, and order follows completion.
     */
    public MTQueueIF getOutputQueue();
}
