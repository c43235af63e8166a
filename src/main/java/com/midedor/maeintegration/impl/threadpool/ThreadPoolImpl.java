package com.midedor.maeintegration.impl.threadpool;

import com.midedor.mae.common.MAETrace;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.publicapi.MAERawVariableIF;
import com.midedor.maeintegration.privateapi.threadpool.EvaluationItemIF;
import com.midedor.maeintegration.privateapi.threadpool.EvaluationProcessIF;
import com.midedor.maeintegration.privateapi.threadpool.MTQueueIF;
import com.midedor.maeintegration.privateapi.threadpool.ThreadPoolIF;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p/>
 * Description: Thread pool implementation.  The ThreadPool works like this: Request enter
 * the queue with no particular order as far as tracking.  The order of the request does not
 * change as they enter the pool for processing.  The request are pulled out of the input
 * queue for evaluation in the same order, exactly like a regular queue.  Then, by running
 * multiple threads, the engine can achieve parallel processing.  The order of the output
 * is not guaranteed due to the nature of multithread scheduling.
 * <p/>
 * If number of threads is not specified, 1 thread is used.
 * <p/>
 * If ThreadPriority is not specified, default priority from java defaullts is used.
 */
public class ThreadPoolImpl implements ThreadPoolIF {
    private MTQueueIF inputQueue;
    private MTQueueIF outputQueue;
    private ArrayList pool;
    private EvaluationProcessIF task;
    private Log log;
    private boolean stopped;

    /**
     * Builds a single worker thread. Every thread runs this same object, so they share both queues
     * and the one evaluation task.
     */
    public ThreadPoolImpl(MAERawVariableIF[] forecastVariables) {
        inputQueue = new MTQueueImpl();
        outputQueue = new MTQueueImpl();
        pool = new ArrayList();
        task = new EvaluationProcess();
        log = LogFactory.getLog(ThreadPoolImpl.class);
        stopped = false;

        setForecastVariables(forecastVariables);
        newThread();
    }

    /**
     * With numberOfThreads of zero or less no thread is created, so start and join return at once
     * and nothing is evaluated.
     */
    public ThreadPoolImpl(MAERawVariableIF[] forecastVariables, int numberOfThreads) {
        inputQueue = new MTQueueImpl();
        outputQueue = new MTQueueImpl();
        pool = new ArrayList();
        task = new EvaluationProcess();
        log = LogFactory.getLog(ThreadPoolImpl.class);

        setForecastVariables(forecastVariables);
        for (int i = 0; i < numberOfThreads; i++) {
            newThread();
        }
    }

    /**
     * threadPriority goes to Thread.setPriority, which rejects values outside MIN_PRIORITY to
     * MAX_PRIORITY with IllegalArgumentException.
     */
    public ThreadPoolImpl(MAERawVariableIF[] forecastVariables, int numberOfThreads, int threadPriority) {
        inputQueue = new MTQueueImpl();
        outputQueue = new MTQueueImpl();
        pool = new ArrayList();
        task = new EvaluationProcess();
        log = LogFactory.getLog(ThreadPoolImpl.class);

        setForecastVariables(forecastVariables);
        for (int i = 0; i < numberOfThreads; i++) {
            newThread(threadPriority);
        }
    }

    private void newThread() {
        Thread thread = new Thread(this);
        pool.add(thread);
    }

    private void newThread(int priority) {
        Thread thread = new Thread(this);
        thread.setPriority(priority);
        pool.add(thread);
    }

    private void setForecastVariables(MAERawVariableIF[] forecastVariables) {
        task.setEvaluationVars(forecastVariables);
    }

    // Interface implementation --------------------------------------------------------------------

    public void invokeLater(EvaluationItemIF data) {
        inputQueue.add(data);
    }

    /**
     * Threads are created in the constructors but only begin here. Queue items with invokeLater
     * before this, because a worker that finds the input queue empty stops the pool.
     */
    public void start() {
        for (int i = 0; i < pool.size(); i++) {
            ((Thread) pool.get(i)).start();
        }
    }

    public void run() {
        // The stopped flag is shared by all workers. Once any worker sees an empty queue, the
        // others finish their current item and exit.
        while (!this.stopped) {
            EvaluationItemIF data = (EvaluationItemIF) inputQueue.remove();
            if (data != null) {
                try {
                    // Each output entry is the one-entry map from EvaluationProcess.run. Entries
                    // arrive in completion order, not input order.
                    outputQueue.add(task.run(data));
                } catch (MAEEvaluationException me) {
                    MAETrace.write(MAETrace.error, "Error in ThreadPool.Run(), RVName: " + me.getRawVariableName() + ", Messages: " + me.getMessage());
                    // A failed item is traced and logged, then dropped, and the worker goes on
                    // with the next item.
                    handleException(me);
                }
            } else {
                log.warn("No data in the queue anymore, one thread will exit, and all threads will follow to exit");
                this.stopped = true;
            }
        }
    }

    public void join()
            throws InterruptedException {
        for (int i = 0; i < pool.size(); i++) {
            ((Thread) pool.get(i)).join();
        }
    }

    public MTQueueIF getOutputQueue() {
        return outputQueue;
    }

    // Public ---------------------------------------------------------------------------------------

    /**
     * Stop the Thread pool manually by any threads
     */
    public void stop() {
        this.stopped = true;
    }

    /**
     * Get total current active thread number
     *
     * @return number of pool threads that are still alive
     */
    public int getActiveCounts() {
        int counts = 0;
        for (int i = 0; i < pool.size(); i++) {
            if (((Thread) pool.get(i)).isAlive()) {
                counts++;
            }
        }
        return counts;
    }

    // Protected ------------------------------------------------------------------------------------

    protected void handleException(Throwable t) {
        MAETrace.write(MAETrace.error, "Caught: " + t, t);
        log.error("Caught: " + t, t);
    }
}
