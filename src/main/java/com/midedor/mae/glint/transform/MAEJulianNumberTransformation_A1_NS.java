/*
 * Turns a date argument into its Julian day number, returned as a double. Both evaluate methods
 * read the date and load it into a GregorianCalendar whose cutover is pushed to the largest Date.
 * They then convert the calendar to a ZonedDateTime in its time zone and take JULIAN_DAY of the
 * local date, so the local date 1970-01-01 yields 2440588. evaluate(double) reuses _value when
 * neither dependence flag is set, while evaluate(HashMap) always recomputes.
 */
package com.midedor.mae.glint.transform;

import com.midedor.mae.glint.rawvariables.MAEDate;
import com.midedor.mae.glint.rawvariables.MAEEvaluationException;
import com.midedor.mae.glint.rawvariables.MAEInvalidArgumentException;
import com.midedor.mae.glint.rawvariables.MAENumericScalar;
import com.midedor.mae.glint.rawvariables.MAERawVariable;

import java.time.temporal.JulianFields;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * The result is the Julian day number of the date.
 */
public class MAEJulianNumberTransformation_A1_NS extends MAENumericScalar
{

	private MAEDate		_arg1;

	public MAEJulianNumberTransformation_A1_NS()
	{
	}

	public MAEJulianNumberTransformation_A1_NS(MAEDate arg1)
	{
		_arg1 = arg1;
	}

	public void reset()
	{
		initialized = false;
		_arg1.reset();
	}

	public String getID()
	{
		if (_arg1 == null)
			return new String();
		return new String("JULIANNUMBER("+_arg1.getID()+")");
	}

	public String getDescription()
	{
		if (_arg1 == null)
			return new String();
		return new String("JULIANNUMBER("+_arg1.getID()+")");
	}

	public double evaluate(double indVar) throws MAEEvaluationException
	{
		if (initialized && !isDependent && !isIndexDependent)
			return _value;

		// A new calendar starts in the default time zone, which decides which local date the
		// instant falls on.
		GregorianCalendar	gc = new GregorianCalendar();

		try
		{
			Date d;

			if (!_arg1.isDependent() && !_arg1.isIndexDependent())
				d = _arg1.evaluate(0);
			else
				d = _arg1.evaluate(indVar);

			// A null date yields 0 without setting initialized, so the next call evaluates again.
			if (d == null)
				return 0;

			gc.setTime(d);
			gc.setGregorianChange(new Date(9223372036854775807L));
			// Move the Gregorian cutover to the far future,
			// so the calendar works as a pure Julian calendar
		}
		catch (Exception e)
		{
			// Any failure is rewrapped with this transformation's ID in front, including an
			// MAEEvaluationException thrown by the argument.
			throw new MAEEvaluationException(this.getID()+": "+e);
		}

		// The long day number widens to double, and initialized is set only after a successful
		// conversion.
		_value = gc.toZonedDateTime().toLocalDate().getLong(JulianFields.JULIAN_DAY);
		initialized = true;

		return _value;
  }

	public double evaluate(HashMap map) throws MAEEvaluationException
	{
		GregorianCalendar gc = new GregorianCalendar();

		try
		{
			Date d = _arg1.evaluate(map);

			if (d == null)
				return 0;

			gc.setTime(d);
			gc.setGregorianChange(new Date(9223372036854775807L));
			// Move the Gregorian cutover to the far future,
			// so the calendar works as a pure Julian calendar
		}
		catch (Exception e)
		{
			throw new MAEEvaluationException(this.getID()+": "+e);
		}

		_value = gc.toZonedDateTime().toLocalDate().getLong(JulianFields.JULIAN_DAY);
		initialized = true;

		return _value;
	}


	public void setArgument(Vector args) throws MAEInvalidArgumentException
	{
		// A single entry is required; any further entries are ignored.
		if (args.size() < 1)
			throw new MAEInvalidArgumentException("JULIANNUMBER", "", "Date", "");

		_arg1 = MAETransformation.convertRawToDate((MAERawVariable)args.elementAt(0));

		if (_arg1 == null)
			throw new MAEInvalidArgumentException("JULIANNUMBER", ((MAERawVariable)args.elementAt(0)).getID(), "Date", ((MAERawVariable)args.elementAt(0)).getRawVariableType());

		if (_arg1.isDependent())
			isDependent = true;
		if (_arg1.isIndexDependent())
			isIndexDependent = true;
	}
}
