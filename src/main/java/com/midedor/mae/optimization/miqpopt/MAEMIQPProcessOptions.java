/*
 * Holds the settings for a mixed-integer quadratic solve: time and gap limits, root algorithm
 * choice, logging, model loading from a file, an output directory, optional files for writing the
 * problem before and after solving, reporting frequency and whether to solve a relaxed form. One
 * call stores these values together, and the getters read them back. The fields are private and no
 * getter writes to them.
 */
package com.midedor.mae.optimization.miqpopt;

import java.util.HashMap;

public class MAEMIQPProcessOptions {

    private double timeLim;
    private double gapLim;
    private int rootAlg;
    private boolean enableLog;
    private boolean loadingModel;
    private String modelFileName;
    private String outputDirectory;
    /**
     * Each output flag is stored apart from its file name, and neither is checked, so a flag can
     * be true while the matching name is null.
     */
    private boolean outputInitialProb;
    private String initialProbFileName;
    private boolean outputFinalProb;
    private String finalProbFileName;
    private int reportingFrequency;
    private boolean solveRelaxed;
    private HashMap constRelaxFactorMap;

    /**
     * Copies every argument into the field of the same name in one pass, with no check on ranges
     * or nulls. constRelaxFactorMap is not among the arguments.
     */
    public void MAEMIQPProcessOptions(double timeLim
                                      , double gapLim
                                      , int rootAlg
                                      , boolean enableLog
                                      , boolean loadingModel
                                      , String modelFileName
                                      , String outputDirectory
                                      , boolean outputInitialProb
                                      , String initialProbFileName
                                      , boolean outputFinalProb
                                      , String finalProbFileName
                                      , int reportingFrequency
                                      , boolean solveRelaxed
    ) {

        this.timeLim = timeLim;
        this.gapLim = gapLim;
        this.rootAlg = rootAlg;
        this.enableLog = enableLog;
        this.loadingModel = loadingModel;
        this.modelFileName = modelFileName;
        this.outputDirectory = outputDirectory;
        this.outputInitialProb = outputInitialProb;
        this.initialProbFileName = initialProbFileName;
        this.outputFinalProb = outputFinalProb;
        this.finalProbFileName = finalProbFileName;
        this.reportingFrequency = reportingFrequency;
        this.solveRelaxed = solveRelaxed;
    }


    public boolean getEnableLog() {
        return enableLog;
    }

    public boolean getLoadingModel() {
        return loadingModel;
    }

    public String getModelFileName() {
        return modelFileName;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public double getGapLim() {
        return gapLim;
    }

    public double getTimeLim() {
        return timeLim;
    }

    public int getRootAlg() {
        return rootAlg;
    }

    public int getReportingFrequency() {

        return reportingFrequency;
    }

    public boolean getOutputInitialProb() {

        return outputInitialProb;
    }

    public String getInitialProbFileName() {

        return initialProbFileName;
    }

    public boolean getOutputFinalProb() {
        return outputFinalProb;
    }

    public String getFinalProbFileName() {

        return finalProbFileName;
    }

    /**
     * Returns the stored map reference itself, so changes the caller makes to it show up here.
     */
    public HashMap getConstRelaxFactorMap() {
        return constRelaxFactorMap;
    }

    public boolean isSolveRelaxed() {
        return solveRelaxed;
    }
}
