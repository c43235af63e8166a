package com.midedor.pricingengine.glint.base;

/**
 * Checked exception with a default message for redundant table data.
 */
public class MPEDbRedundancyDataException extends Exception
{

	/**
	 * Constructs a MPEDbRedundancyDataException with the default message
	 */
	public MPEDbRedundancyDataException()
	{
		super("MPEDbRedundancyDataException: redundacy data the table");
	}

	/**
	 * Constructs a MPEDbRedundancyDataException with specified message
	 */
	public MPEDbRedundancyDataException(String message)
	{
		super(message);
	}
}
