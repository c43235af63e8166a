/*
 * Keeps a CPLEX runtime license string and signature number as private constants next to a static
 * licensing method that declares IloException.
 */
package com.midedor.mae.common;

import ilog.concert.IloException;

public class LicenseCplex {
	private static int ILM_CPLEX_LICENSE_SIGNATURE = 5200119;
    private static final String ILM_CPLEX_LICENSE = "LICENSE example-customer, Example Product\nRUNTIME CPLEX 12.100 NEVER LICENSE_KEY_PLACEHOLDER Y any , options: m b q cpu=MAX , license: 0000000";

    public static void licensing() throws IloException {
    }

}
