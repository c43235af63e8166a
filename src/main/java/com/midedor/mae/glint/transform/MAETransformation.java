package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEBooleanScalar;
import com.midedor.mae.glint.rawvariables.MAEBooleanVector;
import com.midedor.mae.glint.rawvariables.MAECategoricalString;
import com.midedor.mae.glint.rawvariables.MAECategoricalStringVector;
import com.midedor.mae.glint.rawvariables.MAECompositeNumericVector;
import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEDateVector;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAENumericVector;
import com.midedor.mae.glint.rawvariables.MAERawVariable;
import com.midedor.mae.glint.rawvariables.MAEString;
import com.midedor.mae.glint.rawvariables.MAEStringVector;
import com.midedor.mae.publicapi.MAERawVariableTypeConstants;

/**
 * Checked downcasts from MAERawVariable to each concrete kind, keyed on the integer code from
 * getRawVariableType rather than on instanceof. Each method returns null both for a null input and
 * for a non-matching code, so callers cannot tell the two cases apart.
 */
public class MAETransformation {

    /**
      * returns the input MAERawVariable as a MAENumericScalar
      * @param MAERawVariable, the variable to be converted
      * @return MAENumericScalar, the converted variable
      */
    static public MAENumericScalar convertRawToNumericScalar (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        // The cast below relies on the code alone. An object that reports 0 but is not a
        // MAENumericScalar throws ClassCastException instead of returning null.
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAENumericScalar)
        {
            return (MAENumericScalar) pRaw;
        }
        else
        {
            return null;
        }
    }

    /**
      * returns the input MAERawVariable as a MAENumericVector
      * @param MAERawVariable, the variable to be converted
      * @return MAENumericVector, the converted variable
      */
    static public MAENumericVector convertRawToNumericVector (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        // Code 1 must be reported only by MAENumericVector instances, or the cast throws.
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAENumericVector)
        {
            return (MAENumericVector) pRaw;
        }
        else
        {
            return null;
        }
    }

    /**
      * returns the input MAERawVariable as a MAEString
      * @param MAERawVariable, the variable to be converted
      * @return MAEString, the converted variable
      */
    static public MAEString   convertRawToString (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        // The string codes are 4 and 5. Codes 2 and 3 belong to the boolean kinds further down.
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAEString)
        {
            return (MAEString) pRaw;
        }
        else
        {
            return null;
        }
    }

    /**
      * returns the input MAERawVariable as a MAEStringVector
      * @param MAERawVariable, the variable to be converted
      * @return MAEStringVector, the converted variable
      */
    static public MAEStringVector convertRawToStringVector (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAEStringVector)
        {
            return (MAEStringVector) pRaw;
        }
        else
        {
            return null;
        }
    }

    /**
      * returns the input MAERawVariable as a MAECategoricalString
      * @param MAERawVariable, the variable to be converted
      * @return MAECategoricalString, the converted variable
      */
    static public MAECategoricalString convertRawToCategoricalString (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        // Categorical strings use 6, and their vector form uses 7.
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalString)
        {
            return (MAECategoricalString) pRaw;
        }
        else
        {
            return null;
        }
    }

    /**
      * returns the input MAERawVariable as a MAECategoricalStringVector
      * @param MAERawVariable, the variable to be converted
      * @return MAECategoricalStringVector, the converted variable
      */
    static public MAECategoricalStringVector convertRawToCategoricalStringVector (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAECategoricalStringVector)
        {
            return (MAECategoricalStringVector) pRaw;
        }
        else
        {
            return null;
        }
    }

    /**
      * returns the input MAERawVariable as a MAEBooleanScalar
      * @param MAERawVariable, the variable to be converted
      * @return MAEBooleanScalar, the converted variable
      */
    static public MAEBooleanScalar convertRawToBooleanScalar (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        // Boolean kinds take codes 2 and 3, between the numeric and the string codes.
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAEBooleanScalar)
        {
            return (MAEBooleanScalar) pRaw;
        }
        else
        {
            return null;
        }
    }

    /**
     * returns the input MAERawVariable as a MAEBooleanVector
     * @param MAERawVariable, the variable to be converted
     * @return MAEBooleanVector, the converted variable
     */
    static public MAEBooleanVector convertRawToBooleanVector (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAEBooleanVector)
        {
            return (MAEBooleanVector) pRaw;
        }
        else
        {
            return null;
        }
    }

    /**
      * returns the input MAERawVariable as a MAEDate
      * @param MAERawVariable, the variable to be converted
      * @return MAEDate, the converted variable
      */
    static public MAEDate convertRawToDate (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        // Dates use 8, and date vectors use 9.
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAEDate)
        {
            return (MAEDate) pRaw;
        }
        else
        {
            return null;
        }
    }

    /**
      * returns the input MAERawVariable as a MAEDateVector
      * @param MAERawVariable, the variable to be converted
      * @return MAEDateVector, the converted variable
      */
    static public MAEDateVector convertRawToDateVector (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAEDateVector)
        {
            return (MAEDateVector) pRaw;
        }
        else
        {
            return null;
        }
    }

    /**
      * returns the input MAERawVariable as a MAECompositeNumericVector
      * @param MAERawVariable, the variable to be converted
      * @return MAECompositeNumericVector, the converted variable
      */
    static public MAECompositeNumericVector convertRawToCompositeNumericVector (MAERawVariable pRaw)
    {
        if (pRaw == null)
        {
            return null;
        }
        // Code 10 is the highest handled in this class. Any other code, including a negative one,
        // gives null from every method here.
        if (pRaw.getRawVariableType() == MAERawVariableTypeConstants.MAECompositeNumericVector)
        {
            return (MAECompositeNumericVector) pRaw;
        }
        else
        {
            return null;
        }
    }

}
