/*
 * Caches MPEGLMModeler instances built from a model directory and rebuilds one only when the
 * directory's newest modification time changes. Each lookup scans the directory's direct entries
 * for the latest lastModified and compares it with the timestamp stored under the same key. It
 * then either constructs a new modeler with no handler or reuses the cached one, and hands back a
 * copy made by MPEObjectDeepCloner.
 */
package com.midedor.pricingengine.glint.base;

import com.midedor.pricingengine.glint.rawvariables.MPEEvaluationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * One modeler is cached per directory path, and per model file name when one is given. Callers
 * always receive a deep copy, so handlers set on a copy never reach the cached instance.
 */
public class MPEGLMModelerFactory
{
	private static final boolean DEBUG = false;
	/**
	 * Both tables use the same keys: a plain path string for the one-argument lookup and a
	 * two-element list of path and file name for the other. A list key never equals a string key,
	 * so the two lookups never share an entry.
	 */
	private static Hashtable MPEGLMModelers = new Hashtable();
	private static Hashtable PathTimestamp = new Hashtable();	
	
	public static MPEGLMModeler getMPEGLMModeler (String path)
	throws  FileNotFoundException, IOException, MPEFileFormatException, MPEObjectDeepClonerException
	{		
		// The timestamp is the greatest lastModified among the directory and its direct entries: a
		// directory at 1000 with files at 1200 and 1500 gives 1500. listFiles returns null when
		// the path is not a directory or cannot be listed.
		File f = new File(path);
		Long timeStamp = new Long(f.lastModified());
		File[] files = f.listFiles();		
		if (files == null)
			throw new FileNotFoundException(path);
		int counts = 0;
		for(int i=0; i < files.length; i++)
		{
			if (files[i].lastModified() > timeStamp.doubleValue())
			     timeStamp = new Long(files[i].lastModified());
		}
		Long _timeStamp = (Long) PathTimestamp.get(path);
			

		boolean createNew = true;
		// A rebuild happens on first use and whenever the newest time differs from the stored one,
		// whether earlier or later. The new modeler replaces the cached entry.
		if (_timeStamp != null && _timeStamp.doubleValue() == timeStamp.doubleValue())
			createNew = false;
		MPEGLMModeler modeler;
		
		if (createNew)
		{
			MPERegressionHandler handler = null;
			// The cached modeler is built with a null handler; callers attach their own through
			// setHandler on the copy they receive.
			modeler = new MPEGLMModeler(handler, path);				
			MPEGLMModelers.put(path, modeler);
			PathTimestamp.put(path, timeStamp);

			modeler = (MPEGLMModeler)MPEObjectDeepCloner.copy((MPEGLMModeler)MPEGLMModelers.get(path));
		}
		else
			modeler = (MPEGLMModeler)MPEObjectDeepCloner.copy((MPEGLMModeler)MPEGLMModelers.get(path));						
		return modeler;
	}
	
	public static MPEGLMModeler getMPEGLMModeler (String path, String optModelFileName)
	throws  FileNotFoundException, IOException, MPEFileFormatException, MPEObjectDeepClonerException
	{		
		File f = new File(path);
		Long timeStamp = new Long(f.lastModified());
		File[] files = f.listFiles();		
		if (files == null)
			throw new FileNotFoundException(path);
		int counts = 0;
		for(int i=0; i < files.length; i++)
		{
			if (files[i].lastModified() > timeStamp.doubleValue())
			     timeStamp = new Long(files[i].lastModified());
		}
		// Arrays.asList compares by elements, so separate calls with equal path and file name
		// strings find the same entry.
		Object key = Arrays.asList(new Object[] {path, optModelFileName});
		Long _timeStamp = (Long) PathTimestamp.get(key);
			

		boolean createNew = true;
		if (_timeStamp != null && _timeStamp.doubleValue() == timeStamp.doubleValue())
			createNew = false;
		MPEGLMModeler modeler;
		
		if (createNew)
		{
			MPERegressionHandler handler = null;
			modeler = new MPEGLMModeler(handler, optModelFileName, path);				
			// The key combines the path and optModelFileName.
			MPEGLMModelers.put(key, modeler);
			PathTimestamp.put(key, timeStamp);

			modeler = (MPEGLMModeler)MPEObjectDeepCloner.copy((MPEGLMModeler)MPEGLMModelers.get(key));
		}
		else
			modeler = (MPEGLMModeler)MPEObjectDeepCloner.copy((MPEGLMModeler)MPEGLMModelers.get(key));						
		return modeler;
	}
	
	/**
	 * Two copies of one cached modeler get different handlers. Each copy is set up with
	 * setHandler, initializeForOptimization and useModel before optimize, and its results are
	 * printed. The second lookup reuses the cache unless the directory changed in between.
	 */
	public static void main(String[] args) 
	throws MPEFileFormatException, FileNotFoundException, IOException, MPEObjectDeepClonerException, MPEEvaluationException, MPENumericScalarRequiredException, MPELocalVariableNotFoundException, MPERawVariableNotFoundException
	{
		MPEGLMModeler aModeler = getMPEGLMModeler (".", "optimization_example.in");
		TPERegressionHandlerImpl pHandler1 = new TPERegressionHandlerImpl("example1.xml");
		aModeler.setHandler(pHandler1);
		// initialize it
		aModeler.initializeForOptimization();
		aModeler.useModel("One");
	
		
		MPEGLMModeler bModeler = getMPEGLMModeler (".", "optimization_example.in");
		TPERegressionHandlerImpl pHandler2 = new TPERegressionHandlerImpl("example2.xml");
		bModeler.setHandler(pHandler2);
		// initialize it
		bModeler.initializeForOptimization();
		bModeler.useModel("One");
		
		MPELineSearchResults optresults = bModeler.optimize("objectiveOne");   
	    System.out.println("opt x = " + optresults._x);
	    System.out.println("opt y = " + optresults._y);	    
	    System.out.println("***************************");
	    
		optresults = aModeler.optimize("objectiveOne"); 
	    System.out.println("opt x = " + optresults._x);
	    System.out.println("opt y = " + optresults._y);	
	    String[] rvList = aModeler.getRVList();
	    for(int i =0; i < rvList.length; i++) System.out.println(rvList[i]);	    
	}	
}
