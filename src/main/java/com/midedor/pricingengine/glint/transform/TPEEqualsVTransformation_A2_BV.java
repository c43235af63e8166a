/*
 * Compares each component of a numeric vector with one numeric scalar and yields a boolean vector.
 * For example, [1,2,2] against 2 gives [false,true,true]. The inherited GLINT_USE_SPARSE_VECTORS
 * setting selects how arg1 is read: through sparseEvaluate or through the dense evaluate. Either
 * way the same reused boolean array is filled and returned. reset cascades to both arguments so
 * that cached leaves are recomputed.
 */
package com.midedor.pricingengine.glint.transform;

import cern.colt.matrix.impl.SparseDoubleMatrix1D;

import com.midedor.pricingengine.glint.rawvariables.MPEBooleanVector;
import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;
import com.midedor.pricingengine.glint.rawvariables.MPENumericScalar;
import com.midedor.pricingengine.glint.rawvariables.MPENumericVector;
import com.midedor.pricingengine.glint.rawvariables.MPERawVariable;
import com.midedor.pricingengine.glint.rawvariables.TPEInvalidArgumentException;

import java.util.HashMap;
import java.util.Vector;

public class TPEEqualsVTransformation_A2_BV extends MPEBooleanVector {

    private MPENumericVector arg1;
    private MPENumericScalar arg2;

    /**
     * constructor
     */
    public TPEEqualsVTransformation_A2_BV() {
    }

    /**
     * Stores the arguments without deriving the dependency flags; only setArgument does that.
     */
    public TPEEqualsVTransformation_A2_BV(MPENumericVector arg1, MPENumericScalar arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public void reset() {
        initialized = false;
        arg1.reset();
        arg2.reset();
    }

    public String getID() {
        if (arg1 != null && arg2 != null) {
            return new String("EQUALSV(" + arg1.getID() + "," + arg2.getID() + ")");
        }
        return new String();
    }

    /**
     * In this variation, use the index to loop through the components.
     */
    public String getID(int i) {
        // The index picks a component of the vector argument only. The scalar's plain ID is
        // repeated for every i, for example EQUALSV(v[i],s).
        if (arg1 != null && arg2 != null) {
            return new String("EQUALSV(" + arg1.getID(i) + "," + arg2.getID() + ")");
        }
        return new String();
    }

    public String getDescription() {
        if (arg1 != null && arg2 != null) {
            return new String("EQUALSV(" + arg1.getDescription() + "," + arg2.getDescription() + ")");
        }
        return new String();
    }

    public boolean[] evaluate(double independentValue) throws MPEEvaluationException {
        // While initialized and not dependent, the previous boolean array is returned unchanged.
        if (initialized && !isDependent && !isIndexDependent) {
            return _value;
        }

        begintrace();

        if (GLINT_USE_SPARSE_VECTORS) {
            // The sparse branch passes independentValue to both arguments without consulting their
            // dependency flags.
            SparseDoubleMatrix1D Svec1 = arg1.sparseEvaluate(independentValue);
            double tmp2 = arg2.evaluate(independentValue);

            // Here the length comes from arg1.getLength() rather than from the evaluated vector,
            // so both must agree for every index to be read.
            int n = arg1.getLength();
            if (_value.length != n) {
                _value = new boolean[n];
            }

            for (int i = 0; i < n; i++) {
                // Sparse entries that are absent read as 0.0, so they test equal exactly when the
                // scalar is 0.
                _value[i] = (Svec1.getQuick(i) == tmp2);
            }

        } else {
            double[] tmp1;
            double tmp2;
            // The dense branch evaluates a non-dependent argument at 0, as the other
            // transformations do.
            if (arg1.isDependent() || arg1.isIndexDependent()) {
                tmp1 = arg1.evaluate(independentValue);
            } else {
                tmp1 = arg1.evaluate(0);
            }
            if (arg2.isDependent() || arg2.isIndexDependent()) {
                tmp2 = arg2.evaluate(independentValue);
            } else {
                tmp2 = arg2.evaluate(0);
            }
            // The buffer is reused unless the length changes, so every caller shares one array
            // that the next evaluation overwrites.
            int n = tmp1.length;
            if (_value.length != n) {
                _value = new boolean[n];
            }
            //warning, might want to use tolerance.
            for (int i = 0; i < n; i++) {
                _value[i] = (tmp1[i] == tmp2);
            }
        }

        endtrace();

        initialized = true;
        return _value;
    }

    /**
     * The map variant skips the cache check and always recomputes, in whichever branch the sparse
     * setting selects.
     */
    public boolean[] evaluate(HashMap m) throws MPEEvaluationException {
        begintrace();

        if (GLINT_USE_SPARSE_VECTORS) {
            SparseDoubleMatrix1D Svec1 = arg1.sparseEvaluate(m);
            double tmp2 = arg2.evaluate(m);

            int n = arg1.getLength();
            if (_value.length != n) {
                _value = new boolean[n];
            }

            for (int i = 0; i < n; i++) {
                _value[i] = (Svec1.getQuick(i) == tmp2);
            }

        } else {

            double[] tmp1 = arg1.evaluate(m);
            double tmp2 = arg2.evaluate(m);

            int n = tmp1.length;
            if (_value.length != n) {
                _value = new boolean[n];
            }

            for (int i = 0; i < n; i++) {
                _value[i] = (tmp1[i] == tmp2);
            }
        }

        endtrace();

        initialized = true;
        return _value;
    }

    /**
     * Reports the vector argument's length, or 0 before any arguments are set.
     */
    public int getLength() {
        if (arg1 != null) {
            return arg1.getLength();
        }
        return 0;
    }

    /**
     * setArgument
     *  This is the way (data) parameters are assigned to a transformation.
     */
    public int setArgument(Vector args) throws TPEInvalidArgumentException {
        // Argument 0 must convert to a numeric vector and argument 1 to a numeric scalar. Fewer
        // than two arguments, or a failed conversion, raises the exception, and any extra
        // arguments are ignored.
        if (args.size() < 2) {
            throw new TPEInvalidArgumentException("LOGBV", "", "NumericVector", "");
        }
        arg1 = TPETransformation.convertRawToNumericVector((MPERawVariable) args.elementAt(0));
        arg2 = TPETransformation.convertRawToNumericScalar((MPERawVariable) args.elementAt(1));
        if (arg1 == null) {
            throw new TPEInvalidArgumentException("LOGBV", ((MPERawVariable) args.elementAt(0)).getID(), "NumericVector", ((MPERawVariable) args.elementAt(0)).getRawVariableType());
        }
        if (arg2 == null) {
            throw new TPEInvalidArgumentException("LOGBV", ((MPERawVariable) args.elementAt(1)).getID(), "NumericScalar", ((MPERawVariable) args.elementAt(1)).getRawVariableType());
        }
        // Either argument's dependence on the independent value or on the index makes this node
        // dependent as well.
        if (arg1.isDependent() || arg2.isDependent()) {
            isDependent = true;
        }
        if (arg1.isIndexDependent() || arg2.isIndexDependent()) {
            isIndexDependent = true;
        }
        return 0;
    }

}
