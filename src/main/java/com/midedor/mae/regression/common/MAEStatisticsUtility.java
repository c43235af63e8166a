package com.midedor.mae.regression.common;

import org.apache.commons.math.distribution.DistributionFactory;
import org.apache.commons.math.distribution.FDistribution;

/**
 * Statistical helpers shared by the regression solvers.
 */
public class MAEStatisticsUtility {
	private MAEStatisticsUtility() {
	}

	/**
	 * Upper tail of the F distribution: the probability of a ratio at least F with df1 and df2
	 * degrees of freedom.
	 */
	public static double FProbability(double F, int df1, int df2) {
		if (df1 <= 0 || df2 <= 0 || Double.isNaN(F)) {
			return Double.NaN;
		}
		if (F <= 0.0) {
			return 1.0;
		}
		try {
			FDistribution fd = DistributionFactory.newInstance().createFDistribution(df1, df2);
			return 1.0 - fd.cumulativeProbability(F);
		} catch (Exception e) {
			return Double.NaN;
		}
	}
}
