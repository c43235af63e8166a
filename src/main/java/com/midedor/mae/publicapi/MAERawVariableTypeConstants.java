/*
 * Integer codes for raw variable kinds, numbered 0 to 10 in pairs, with each scalar kind followed
 * by its vector form.
 */
package com.midedor.mae.publicapi;

public interface MAERawVariableTypeConstants {

    public static final int MAENumericScalar = 0;
    public static final int MAENumericVector = 1;
    public static final int MAEBooleanScalar = 2;
    public static final int MAEBooleanVector = 3;
    public static final int MAEString = 4;
    public static final int MAEStringVector = 5;
    public static final int MAECategoricalString = 6;
    public static final int MAECategoricalStringVector = 7;
    public static final int MAEDate = 8;
    public static final int MAEDateVector = 9;
    /**
     * The composite numeric vector code has no scalar partner before it.
     */
    public static final int MAECompositeNumericVector = 10;

}
