package com.midedor.mae.glint.base;

/**
 * DEBUG is read once at class load; only "true", in any letter case, enables it.
 */
public interface Debug
{
  // true to print debugging messages
  boolean DEBUG = new Boolean(System.getProperty("DEBUG", "false")).booleanValue();	 
}
