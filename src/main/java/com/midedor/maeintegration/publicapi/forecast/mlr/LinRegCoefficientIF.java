package com.midedor.maeintegration.publicapi.forecast.mlr;

/**
 * One term of a linear-regression forecast model. Fourier terms are named by their position in
 * the layout constant, trend, cosine and sine of harmonic 1, cosine and sine of harmonic 2, ...;
 * causal terms by their factor name.
 */
public interface LinRegCoefficientIF {
  public String getName();

  public void setName(String name);

  public double getCoef();

  public void setCoef(double coef);

  public double gettStatistic();

  public void settStatistic(double tStatistic);

  public double getpValue();

  public void setpValue(double pValue);

  /**
   * @return 1 when the term is in the model, 0 when it is not
   */
  public int getIncluded();

  public void setIncluded(int included);

  /**
   * @return 1 when the term is forced into the model
   */
  public int getForce();

  public void setForce(int force);
}
