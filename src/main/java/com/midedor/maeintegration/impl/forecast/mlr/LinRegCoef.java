/*
 * Holds one regression coefficient with its t-statistic, p-value, inclusion flag and force flag,
 * as read back from or sent to the native model. Equality and hashing use only the name, and
 * ordering parses names as integers, which suits Fourier terms named "0", "1", ….
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF;

public class LinRegCoef implements LinRegCoefficientIF, Comparable {
	private String name;
	private double coef;
	private double tStatistic;
	private double pValue;
	private int included;
	private int force;

	public LinRegCoef(String name, double coef, double tStatistic,
			double pValue, int included) {
		this.name = name;
		this.coef = coef;
		this.tStatistic = tStatistic;
		this.pValue = pValue;
		this.included = included;
		// Force starts at 0 and changes only through setForce.
		this.force = 0;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public double getCoef() {
		return coef;
	}

	@Override
	public void setCoef(double coef) {
		this.coef = coef;
	}

	@Override
	public double gettStatistic() {
		return tStatistic;
	}

	@Override
	public void settStatistic(double tStatistic) {
		this.tStatistic = tStatistic;
	}

	@Override
	public double getpValue() {
		return pValue;
	}

	@Override
	public void setpValue(double pValue) {
		this.pValue = pValue;
	}

	@Override
	public int getIncluded() {
		return included;
	}

	@Override
	public void setIncluded(int included) {
		this.included = included;
	}

	@Override
	public int getForce() {
		return force;
	}

	@Override
	public void setForce(int force) {
		this.force = force;
	}

	@Override
	public boolean equals(Object obj2) {
		// Compares names only; a non-LinRegCoef argument throws ClassCastException, and a null
		// name throws NullPointerException.
		LinRegCoef coef2 = (LinRegCoef) obj2;
		return (this.name.equals(coef2.getName()));
	}

	@Override
	public int hashCode() {
		return (name == null) ? 0 : name.hashCode();
	}

	@Override
	public int compareTo(Object obj) {
		if (!(obj instanceof LinRegCoef)) {
			// Objects of other types are treated as equal.
			return 0;
		}
		LinRegCoef coef2 = (LinRegCoef) obj;
		// Names must be integer strings, or NumberFormatException is thrown; "9" sorts before "10"
		// because the comparison is numeric.
		int c1 = Integer.parseInt(this.name);
		int c2 = Integer.parseInt(coef2.getName());
		if (c1 < c2) {
			return -1;
		} else if (c1 == c2) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public String toString() {
		String retString = getName() + " = " + getCoef() + " pvalue: "
				+ getpValue() + " tstat: " + gettStatistic() + " incl: "
				+ getIncluded() + " force: " + getForce();
		return retString;
	}
}
