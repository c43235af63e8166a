package com.midedor.maeintegration.publicapi.activity;

/**
 * This interface should be implemented by a worker that executes a task.
 *
 * An attribute of this interface is that it can throw any exception, so the
 * implementing classes are responsible for how failures are reported.
 */
public interface Executable {
    /**
     * Callers must handle any checked exception, since execute declares Exception.
     */
    public void execute() throws Exception;
}
