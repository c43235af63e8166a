package com.midedor.maeintegration.publicapi.dc.dcAlgorithm;

/**
 * Return object for {@link DCAlgorithmIF#anova(double[][])}, containing the F statistic and p value.
 */
public final class DCAnova {

  /**
   * The fields have no setters, so a DCAnova never changes after construction; P comes back
   * exactly as the caller passed it.
   */
  private double F;
  private double P;

  /**
   * Default constructor
   *
   * @param F F-statistic calculated
   * @param P log-transformed p-value calculated
   */
  public DCAnova(double F, double P) {
    this.F = F;
    this.P = P;
  }

  /**
   * Returns the F-statistic
   *
   * @return The F-statistic
   */
  public double get_F() {
    return F;
  }

  /**
   * Returns the log-transformed probability
   *
   * @return The log-transformed probability
   */
  public double get_P() {
    return P;
  }

}
