/*
 * Registers a CPLEX license when an instance is built, using the string and signature held in the
 * constructor.
 */
package com.midedor.mae.optimization.qpopt;

import ilog.concert.IloException;
import ilog.cplex.IloCplex;

public class CplexLicense {

	public CplexLicense() throws IloException {
		String ILM_CPLEX_LICENSE = "YOUR_CPLEX_LICENSE";

		int ILM_CPLEX_LICENSE_SIGNATURE = 0;

		IloCplex.registerLicense(ILM_CPLEX_LICENSE,
				ILM_CPLEX_LICENSE_SIGNATURE);

	}
}
