/*
 * Wraps the standard PrintWriter so that its write, print, println, flush, close and error-flag
 * calls each hold this object's monitor for the whole call. Each override only delegates to the
 * superclass, so formatting and buffering stay PrintWriter's own. A caller can synchronize on the
 * writer itself to keep a run of calls together, because Java monitors are reentrant and nested
 * calls from the superclass back into these overrides do not block.
 */
package com.midedor.maeintegration.impl.forecast.common;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * ForecastAlgorithmPrintWriter
 */

public class ForecastAlgorithmPrintWriter extends PrintWriter {

    /**
     * Synchronized ForecastAlgorithmPrintWriter.
     */
    public ForecastAlgorithmPrintWriter(Writer out) {
        // Without autoFlush, println does not flush on its own.
        super(out);
    }

    /**
     * Synchronized ForecastAlgorithmPrintWriter.
     */
    public ForecastAlgorithmPrintWriter(Writer out, boolean autoFlush) {
        // With autoFlush true, println flushes after each line.
        super(out, autoFlush);
    }

    /**
     * Synchronized ForecastAlgorithmPrintWriter.
     */
    public ForecastAlgorithmPrintWriter(OutputStream out) {
        // PrintWriter wraps the stream in a BufferedWriter over an OutputStreamWriter with the
        // default charset, so written text may stay in that buffer until flush or close.
        super(out);
    }

    /**
     * Synchronized ForecastAlgorithmPrintWriter.
     */
    public ForecastAlgorithmPrintWriter(OutputStream out, boolean autoFlush) {
        super(out, autoFlush);
    }

    /**
     * Synchronized flush.
     */
    public synchronized void flush() {
        super.flush();
    }

    /**
     * Synchronized close.
     */
    public synchronized void close() {
        super.close();
    }

    /**
     * Synchronized checkError.
     */
    public synchronized boolean checkError() {
        // PrintWriter does not throw IOException from these methods; it records a failure in an
        // error flag. This call flushes the stream while it is still open and then reports that
        // flag.
        return super.checkError();
    }

    /**
     * Synchronized setError.
     */
    protected synchronized void setError() {
        // Lets a subclass raise the flag that checkError reports.
        super.setError();
    }

    /**
     * Synchronized write.
     */
    public synchronized void write(int c) {
        super.write(c);
    }

    /**
     * Synchronized write.
     */
    public synchronized void write(char[] buf, int off, int len) {
        super.write(buf, off, len);
    }

    /**
     * Synchronized write.
     */
    public synchronized void write(char[] buf) {
        super.write(buf);
    }

    /**
     * Synchronized write.
     */
    public synchronized void write(String s, int off, int len) {
        super.write(s, off, len);
    }

    /**
     * Synchronized write.
     */
    public synchronized void write(String s) {
        // The superclass print(String) calls this override, so one thread enters the monitor
        // twice, which Java allows.
        super.write(s);
    }

    /**
     * Synchronized print.
     */
    public synchronized void print(boolean b) {
        super.print(b);
    }

    /**
     * Synchronized print.
     */
    public synchronized void print(char c) {
        super.print(c);
    }

    /**
     * Synchronized print.
     */
    public synchronized void print(int i) {
        super.print(i);
    }

    /**
     * Synchronized print.
     */
    public synchronized void print(long l) {
        super.print(l);
    }

    /**
     * Synchronized print.
     */
    public synchronized void print(float f) {
        super.print(f);
    }

    /**
     * Synchronized print.
     */
    public synchronized void print(double d) {
        super.print(d);
    }

    /**
     * Synchronized print.
     */
    public synchronized void print(char[] s) {
        // A null array throws NullPointerException here, unlike print(String) and print(Object),
        // which print the text null.
        super.print(s);
    }

    /**
     * Synchronized print.
     */
    public synchronized void print(String s) {
        super.print(s);
    }

    /**
     * Synchronized print.
     */
    public synchronized void print(Object obj) {
        super.print(obj);
    }

    /**
     * Synchronized println.
     */
    public synchronized void println() {
        super.println();
    }

    /**
     * Synchronized println.
     */
    public synchronized void println(boolean b) {
        super.println(b);
    }

    /**
     * Synchronized println.
     */
    public synchronized void println(char c) {
        super.println(c);
    }

    /**
     * Synchronized println.
     */
    public synchronized void println(int i) {
        super.println(i);
    }

    /**
     * Synchronized println.
     */
    public synchronized void println(long l) {
        super.println(l);
    }

    /**
     * Synchronized println.
     */
    public synchronized void println(float f) {
        super.println(f);
    }

    /**
     * Synchronized println.
     */
    public synchronized void println(double d) {
        super.println(d);
    }

    /**
     * Synchronized println.
     */
    public synchronized void println(char[] s) {
        super.println(s);
    }

    /**
     * Synchronized println.
     */
    public synchronized void println(String s) {
        super.println(s);
    }

    /**
     * Synchronized println.
     */
    public synchronized void println(Object obj) {
        // Holding the monitor across the whole call keeps the value and its line separator
        // together when other threads print on the same writer.
        super.println(obj);
    }
}
