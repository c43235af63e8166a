package com.midedor.mae.optimization.miqpopt;

import ilog.cplex.IloCplex;

/**
 * Shared codes. EQ, LE and GE match the csn sense codes, and MAXIMIZE and MINIMIZE match objsense.
 */
public interface MAEMIQPConstants {

	
	int AUTO = 0;
	int PRIMAL = 1;
	int DUAL = 2;
	int NETWORK = 3;
	int BARRIER = 4;
	int SIFTING = 5;
	int MAXIMIZE = 0;	
	int MINIMIZE = 1;	
	int EQ = 0;		//Constraint sense: Equal
	int LE = 1;		//Constraint sense: Less than or equal to 
	int GE = 2;		//Constraint sense: Greater than or equal to 
	int RANGE = -1; //Range constraint
	int INT = 0;  // Integer variable
	int FLOAT = 1; // Float (real) variable
	int BOOL = 2; // Boolean varibale(0,1)
	/**
	 * This differs from INFEASIBLE, which is CPLEX's own status text.
	 */
	String INFEASIBILITY = "Infeasible";
	/**
	 * Taken from IloCplex.Status text so the values compare equal to the solver's status strings.
	 */
	String BOUNDED = IloCplex.Status.Bounded.toString();
	String ERROR = IloCplex.Status.Error.toString();
	String FEASIBLE = IloCplex.Status.Feasible.toString();
	String INFEASIBLE = IloCplex.Status.Infeasible.toString();
	String INFEASIBBLEORUNBOUNDED = IloCplex.Status.InfeasibleOrUnbounded.toString();
	String OPTIMAL = IloCplex.Status.Optimal.toString();
	String UNBOUNDED = IloCplex.Status.Unbounded.toString();
	String UNKNOWN = IloCplex.Status.Unknown.toString();




}
