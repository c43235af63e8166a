/*
 * Orders coefficients by the integer value of their names, matching Fourier terms named by index.
 * A single shared instance is created lazily under synchronization.
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF;

import java.util.Comparator;

public class LinRegCoefFourierComparator implements Comparator {
	private static LinRegCoefFourierComparator instance = null;

	public static synchronized LinRegCoefFourierComparator getInstance() {
		if (instance == null)
			instance = new LinRegCoefFourierComparator();
		return instance;
	}

	private LinRegCoefFourierComparator() {
	}

	public int compare(Object o, Object o1) {
		int retval = 0;

		// Pairs that are not both coefficients compare as equal; non-numeric names throw
		// NumberFormatException.
		if ((o instanceof LinRegCoefficientIF) && (o1 instanceof LinRegCoefficientIF)) {
			int name0 = Integer.parseInt(((LinRegCoefficientIF) o).getName());
			int name1 = Integer.parseInt(((LinRegCoefficientIF) o1).getName());

			// For example, names "2" and "11" give -1, unlike string order.
			if (name0 < name1) {
				retval = -1;
			} else if (name0 > name1) {
				retval = 1;
			} else {
				retval = 0;
			}
		} else {
			retval = 0;
		}

		return retval;
	}

	public boolean equals(Object o) {
		return true;
	}

}
