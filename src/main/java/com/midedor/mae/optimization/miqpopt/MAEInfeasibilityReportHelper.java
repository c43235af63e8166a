/*
 * Runs a CPLEX feasOpt relaxation over range constraints and records which constraints had to be
 * loosened. getInfeasibilityStatus saves the ranges and lists in fields, fills preferred bounds
 * from the relaxation factors, calls feasOpt, then calls constraintRelaxed. constraintRelaxed
 * compares those bounds with each range's bounds and fills the report. updateConstraintBounds and
 * isProblemRelaxed read the same fields, so getInfeasibilityStatus must run first.
 */
package com.midedor.mae.optimization.miqpopt;

import ilog.concert.IloException;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.util.ArrayList;
import java.util.HashMap;

public class MAEInfeasibilityReportHelper
{
	private double[] rnglb = null;
	private double[] rngub = null;
	private IloRange[] rng = null;
	private IloCplex cplex = null;
	private boolean relax = false;
	private boolean[] constraintRelaxed;
	private boolean problemRelaxed; 
	private ArrayList relxL;
	private ArrayList csnL;
	private HashMap consIDMapping;
	
	private MAEInfeasibilityReport maeInfReport = new MAEInfeasibilityReport();

	public boolean getInfeasibilityStatus(IloCplex cplex, IloRange[] rng, ArrayList relxL,
							ArrayList csnL, HashMap consIDMapping) throws MAEMIQPOptException
	{
		this.rng = rng;
		this.cplex = cplex;
		this.relxL = relxL;
		this.csnL = csnL;
		this.consIDMapping = consIDMapping;
		
		rnglb = new double[rng.length];
		rngub = new double[rng.length];
		try {
			
			int i = 0;
			for (i = 0; i < relxL.size(); i++) {
				// A GE constraint takes a new lower bound and any other sense takes a new upper
				// bound, each equal to the original bound times its factor. For example, a lower
				// bound of 10 with factor 0.5 gives rnglb 5. The opposite array entry stays 0. The
				// loop needs csnL and rng to be at least as long as relxL.
				if ((Integer) csnL.get(i) == MAEMIQPConstants.GE)
					rnglb[i] = rng[i].getLB() * (Double) relxL.get(i);
				else
					rngub[i] = rng[i].getUB() * (Double) relxL.get(i);
			}
			// Ranges past the end of the factor list get zero for both bounds.
			for (i = relxL.size(); i < rng.length; i++) {
				rnglb[i] = 0.0;
				rngub[i] = 0.0;
			}
			cplex.setParam(IloCplex.IntParam.FeasOptMode, 1);
			
			relax = cplex.feasOpt(rng, rnglb, rngub);	
			
			
			/*
			 * The feasOpt() call returns false if the subproblem is not
			 * feasible, i.e., when the relaxed constraint bounds can still not
			 * guarantee feasible solution to the subproblem.
			 */
			
			
			/*
			 * Update the transformed lower and upper bounds, which are used in
			 * the following tests. Compare rnglb and rngub with those of the
			 * original constraint to find out the actually relaxed constraints.
			 */
			constraintRelaxed ();
		}
		catch (IloException e) {
			throw new MAEMIQPOptException(e + " was caught");
		}
		// This is the boolean that feasOpt returned.
		return relax;

	}

	public void constraintRelaxed() throws MAEMIQPOptException
	{
		// Only the first relxL.size() ranges are examined, so the array is sized to the factor
		// list.
		constraintRelaxed = new boolean[relxL.size()];
		
		try
		{
			int i =0;
			for(i = 0; i<relxL.size(); i++)
			{
				MAEInfeasibilityInfo maeInfInfo = new MAEInfeasibilityInfo();
				if ((Integer)csnL.get(i) == MAEMIQPConstants.GE)
				{
					// A difference above 1e-8 counts as relaxed. A lower bound of 10 against rnglb
					// 10.000000001 counts as unchanged and records 0.0. Against rnglb 5 it records
					// 5.
					if(Math.abs(rnglb[i] - rng[i].getLB()) > 1e-8)
					{
						constraintRelaxed[i] =true;
						
						maeInfInfo.setRelaxed(constraintRelaxed[i]);
						maeInfInfo.setRelaxationValue(rnglb[i]);
						maeInfReport.setInfeasibilityInfo(rng[i].getName(), maeInfInfo);
						// The ID comes from consIDMapping by constraint name. If the name is
						// absent, the ID map gets a null key.
						maeInfReport.setInfeasibilityInfo((Integer)consIDMapping.get(rng[i].getName()), maeInfInfo);
					}
					else
					{
						constraintRelaxed[i] =false;
						
						maeInfInfo.setRelaxed(constraintRelaxed[i]);
						maeInfInfo.setRelaxationValue(0.0);
						maeInfReport.setInfeasibilityInfo(rng[i].getName(), maeInfInfo);
						maeInfReport.setInfeasibilityInfo((Integer)consIDMapping.get(rng[i].getName()), maeInfInfo);
					}
				}
				else
				{
					if(Math.abs(rngub[i] - rng[i].getUB()) > 1e-8)
					{
						constraintRelaxed[i] =true;
						
						maeInfInfo.setRelaxed(constraintRelaxed[i]);
						maeInfInfo.setRelaxationValue(rngub[i]);
						maeInfReport.setInfeasibilityInfo(rng[i].getName(), maeInfInfo);
						maeInfReport.setInfeasibilityInfo((Integer)consIDMapping.get(rng[i].getName()), maeInfInfo);
					}
					else
					{
						constraintRelaxed[i] =false;
						
						maeInfInfo.setRelaxed(constraintRelaxed[i]);
						maeInfInfo.setRelaxationValue(0.0);
						maeInfReport.setInfeasibilityInfo(rng[i].getName(), maeInfInfo);
						maeInfReport.setInfeasibilityInfo((Integer)consIDMapping.get(rng[i].getName()), maeInfInfo);
					}
				}
			}
		}
		catch (IloException e) 
		{
			throw new MAEMIQPOptException(e + " was caught");
		}

	}
	/**
	 * Writes the stored bounds back into the CPLEX ranges: the lower bound for GE constraints, the
	 * upper bound otherwise.
	 */
	public void updateConstraintBounds() throws MAEMIQPOptException
	{
		try
		{
			for(int i=0; i<relxL.size(); i++)
			{
				if((Integer)csnL.get(i) == MAEMIQPConstants.GE)
					rng[i].setLB(rnglb[i]);
				else
					rng[i].setUB(rngub[i]);
			}
		}
		catch(IloException e)
		{
			throw new MAEMIQPOptException(e + " was caught");
		}
	}
	
	public MAEInfeasibilityReport getInfeasibilityReport()
	{
		return maeInfReport;
	}
	
	/**
	 * Needs constraintRelaxed to have run. The method sets the field to true if any entry is true.
	 * The field is never set back to false.
	 */
	public boolean isProblemRelaxed()
	{
		for (int i= 0; i<constraintRelaxed.length; i++)
			if (constraintRelaxed[i])
			{
				problemRelaxed = true;
				break;
			}
			
		return problemRelaxed;
	}
}
