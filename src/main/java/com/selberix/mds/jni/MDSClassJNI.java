package com.selberix.mds.jni;

import com.selberix.mds.MDSException;
import com.selberix.mds.internal.MDSClassInternal;
import com.selberix.mds.internal.MDSNodeReferenceInternal;
import com.selberix.mds.internal.MDSTypeInfo;
import com.selberix.xep.XEPException;
import com.selberix.xep.internal.ObjectEventGenerator;

/**
 * ECP mode and range size are resolved from the server's global mapping on first need, unless a
 * constructor got a positive mode. The class global name is looked up once and then cached.
 */
public class MDSClassJNI implements MDSClassInternal {
	
	//-------------------------------------------------------------------------
	// Instance Fields
	//-------------------------------------------------------------------------
	//
	private MDSSessionJNI __session;		// Session for the class
	private String __className;				// Class name
	private String __namespace;				// Namespace or user for class
	private int __ECPMode;					// ECP mode for indexing global
	private int __ECPRangeSize;				// ECP range size for indexing global
	/**
	 * When true, __ECPMode and __ECPRangeSize are final and no server lookup is made for them.
	 */
	private boolean __ECPModeInitialized;	// True if __ECPMode has been initialized
	private MDSTypeInfo __typeInfo;			// Type info for the class (if available)
	private String __classGlobalName;		// Data global name as used in indexing (e.g. "Lot")
	
	//----------------------------------------------------------------------
	// Constructors
	//----------------------------------------------------------------------
	//
	/**
	 * Create the MDSClass object for a persistent class, using default ECP mode
	 * (which is determined based on default database mapping in the namespace).
	 * 
	 * @param session	The MDSSession object for the class
	 * @param className	The class name (e.g. "User.Foo" or "Foo")
	 * @param namespace	The namespace where mapping for this class is defined
	 */
	public MDSClassJNI (MDSSessionJNI session, String className, String namespace) {
		__session = session;
		__className = className;
		__namespace = namespace;
		// Mode is left unresolved here; startIndexing or waitForIndexing will determine it.
		__ECPMode = 0;
		__ECPRangeSize = 0;
		__ECPModeInitialized = false;
		__typeInfo = null;
		__classGlobalName = null;
	}
	
	/**
	 * Create the MDSClass object for a persistent class, using specified ECP mode.
	 * 
	 * Set the ECP mode for this class to be used in indexing. The mode can be
	 * MDSSession.ECP_MODE_NONE (no ECP),
	 * MDSSession.ECP_MODE_STANDARD (with standard range size for the data global),
	 * or MDSSession.ECP_MODE_RANGESIZE (with specified range size for the data
	 * global).
	 * 
	 * @param session	The MDSSession object for the class
	 * @param className	The class name (e.g. "User.Foo" or "Foo")
	 * @param namespace	The namespace where mapping for this class is defined
	 * @param ecpMode	The ECP mode (see description)
	 */
	public MDSClassJNI (MDSSessionJNI session, String className, String namespace, int ecpMode) {
		__session = session;
		__className = className;
		__namespace = namespace;
		__ECPMode = ecpMode;
		__ECPRangeSize = 0;
		// Only a positive mode counts as set. Passing 0 leaves the mode to the mapping lookup,
		// which may still choose mode 1.
		if(__ECPMode > 0) __ECPModeInitialized = true;
		else __ECPModeInitialized = false;
		__typeInfo = null;
		__classGlobalName = null;
	}
	
	/**
	 * Create the MDSClass object for a persistent class, using specified ECP mode
	 * and, if MDSSession.ECP_MODE_RANGESIZE is specified, using specified range
	 * size.
	 * 
	 * Set the ECP mode for this class to be used in indexing. The mode can be
	 * MDSSession.ECP_MODE_NONE (no ECP),
	 * MDSSession.ECP_MODE_STANDARD (with standard range size for the data global),
	 * or MDSSession.ECP_MODE_RANGESIZE (with specified range size for the data
	 * global).
	 * If ECP mode is set to MDSSession.ECP_RANGESIZE a range size must be
	 * specified.
	 * 
	 * @param session			The MDSSession object for the class
	 * @param className			The class name (e.g. "User.Foo" or "Foo")
	 * @param namespace			The namespace where mapping for this class is defined
	 * @param ecpMode			The ECP mode (see description)
	 * @param ecpRangeSize		The range size to use if ecpMode is set to 2
	 */
	public MDSClassJNI (MDSSessionJNI session, String className, String namespace,
						   int ecpMode, int ecpRangeSize) {
		__session = session;
		__className = className;
		__namespace = namespace;
		__ECPMode = ecpMode;
		// The range size is applied to node references only when it is positive.
		__ECPRangeSize = ecpRangeSize;
		if(__ECPMode > 0) __ECPModeInitialized = true;
		else __ECPModeInitialized = false;
		__typeInfo = null;
		__classGlobalName = null;
	}
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
	//
	/**
	 * Create a new node reference for the associated class.
	 * <br><br>
	 * Create an Cache global node reference (with class's data global as the
	 * base node) that can be used to store objects of the associated
	 * persistent class.  
	 * 
	 * @return	MDSNodeReferenceInternal object
	 */
	@Override
	public MDSNodeReferenceInternal createNodeReferenceInternal() throws MDSException {
		
		String fullClassName;
		// Unqualified names get the "User." package, so "Foo" becomes "User.Foo". Any name
		// containing a dot is used as given.
		if(__className.indexOf('.') == -1) fullClassName = "User." + __className;
		else fullClassName = __className;

		MDSNodeReferenceInternal nref = new MDSNodeReferenceJNI(fullClassName, true);
		// While the mode is unresolved, node references get no ECP setting at all.
		if(__ECPModeInitialized) {
			if(__ECPRangeSize > 0) nref.setECPMode(__ECPMode, __ECPRangeSize);
			else nref.setECPMode(__ECPMode);
		}	
		// This may be the value set by setTypeInfo, or the one loaded by loadTypeInfo.
		if(__typeInfo != null) nref.setTypeInfo(__typeInfo);
		return nref;
	}
	
	/**
	 * Start building class indexes.
	 * <br><br>
	 * Create a job to build class indexes.
	 * 
	 * @exception	MDSException if the call times out
	 */
	@Override
	public synchronized void startIndexing() throws MDSException {
		// For classes without indexes nothing is started, and the ECP mode stays unresolved.
		if(hasIndexes()) {
			if(!__ECPModeInitialized) {
				String fullClassName;
				if(__className.indexOf('.') == -1) fullClassName = "User." + __className;
				else fullClassName = __className;
				if(__classGlobalName == null) {
					// Get global name and set ECP mode and range size accordingly
					__classGlobalName = __session.callFunction(
						"getClassGlobalName",
						"%SYS.LCBINDSRV",
						new String [] {fullClassName}
					);
					if("".equals(__classGlobalName)) {	// class not imported
						__classGlobalName = null;	// not cached, so a later call looks again
						throw new MDSException("Cannot start indexing for class " + __className +
										", class must be imported first");						
					}
				}
				String globalDest = __session.callFunction(
					"GetGlobalDest",
					"%apiXEP",
					new String [] {__namespace, __classGlobalName}
				);
				// A non-empty destination that does not start with "^" selects mode 1 with range
				// size 1000000. An empty or "^"-prefixed one selects mode 0 with no range size.
				// waitForIndexing repeats this rule, and both must agree.
				if(globalDest.length() > 0  && globalDest.charAt(0) != '^') {
					__ECPMode = 1;
					__ECPRangeSize = 1000000;
				} else {
					__ECPMode = 0;
					__ECPRangeSize = 0;
				}
				// The flag is set after both fields, so later calls reuse them without another
				// lookup.
				__ECPModeInitialized = true;
			}
			String ecpFlag;
			// Only "1" or "0" reaches the server; the range size is not sent here.
			if(__ECPMode > 0) ecpFlag = "1";
			else ecpFlag = "0";

			Object result = __session.callFunction(
				"start",
				"%apiXEP",
				new String [] {__className, ecpFlag}
			);
			// Only the string "timeout" is treated as failure; any other result is accepted.
			if(result.equals("timeout"))
				throw new MDSException("Timed out attempting to start indexing");
		}
	}
	
	/**
	 * Stop building class indexes.
	 * 
	 * @exception	MDSException if the call times out
	 */
	@Override
	public synchronized void stopIndexing() throws MDSException {

		Object result = __session.callFunction(
						"stop",
						"%apiXEP",
						new String [] {__className}
		);
		// As in startIndexing, only "timeout" counts as failure.
		if(result.equals("timeout"))
			throw new MDSException("Timed out attempting to stop indexing");
	}

	/**
	 * Wait for indexing to finish.
	 * 
	 * @param interval		the interval after which counter statistics are checked.
	 * @param timeout		the maximum time to wait for indexing to finish.
	 * @exception			<code>MDSException</code> if thrown by the
	 *                        remote Cache-Server
	 */
	 @Override
	 public boolean waitForIndexing(
						  int interval,
						  long timeout) throws MDSException {

		// Same resolution as in startIndexing, but it runs whether or not the class has indexes.
		if(!__ECPModeInitialized) {
			String fullClassName;
			if(__className.indexOf('.') == -1) fullClassName = "User." + __className;
			else fullClassName = __className;
			if(__classGlobalName == null) {
				// Get global name and set ECP mode and range size accordingly
				__classGlobalName = __session.callFunction(
					"getClassGlobalName",
					"%SYS.LCBINDSRV",
					new String [] {fullClassName}
				);
				if("".equals(__classGlobalName)) {	// class not imported
					__classGlobalName = null;	// not cached, so a later call looks again
					throw new MDSException("Cannot start indexing for class " + __className +
									", class must be imported first");						
				}
			}
			String globalDest = __session.callFunction(
				"GetGlobalDest",
				"%apiXEP",
				new String [] {__namespace, __classGlobalName}
			);
			if(globalDest.length() > 0  && globalDest.charAt(0) != '^') {
				__ECPMode = 1;
				__ECPRangeSize = 1000000;
			} else {
				__ECPMode = 0;
				__ECPRangeSize = 0;
			}
			__ECPModeInitialized = true;
		}

		// Reached when a constructor gave a positive mode, so no lookup has happened yet.
		if(__classGlobalName == null) {
			// Get data global name
			String fullClassName;
			if(__className.indexOf('.') == -1) fullClassName = "User." + __className;
			else fullClassName = __className;
			__classGlobalName = __session.callFunction(
				"getClassGlobalName",
				"%SYS.LCBINDSRV",
				new String [] {fullClassName}
			);
			if("".equals(__classGlobalName)) {	// class not imported
				__classGlobalName = null;	// not cached, so a later call looks again
				throw new MDSException("Cannot wait for indexing for class " + __className +
								", class must be imported first");						
			}
		}

		// The native wait receives the cached mode and global name. The range size is not passed.
		return waitForIndexingImpl(__ECPMode, __className, __classGlobalName, interval, timeout);
	 }

	/**
	 * Delete a class class extent data.
	 * <br><br>
	 * Delete all data in a persistent class (but not update class schema, which
	 * will be left alone).
	 */
	@Override
	public void killExtent() throws MDSException {
		// Goes straight to native code with name and namespace; no global name lookup is needed.
		killExtentImpl(__className, __namespace);
	}
	
	/**
	 * Check if a class has any indexes defined in the class.
	 * 	 
	 * @return	true if class has any indexes defined in the class,
	 * 			false if no indexes defined.
	 */	
	@Override
	public boolean hasIndexes() throws MDSException {
		return hasIndexesImpl(__className);
	}

	/**
	 * Set the type info for this persistent class.
	 * <br><br>
	 * The class will be opened with this type information instead of
	 * the type information from the class schema.
	 * 
	 * @param typeInfo		Type information for the specific object
	 */
	@Override
	public synchronized void setTypeInfo(MDSTypeInfo typeInfo) throws MDSException {
		// Only stored here; it takes effect in later createNodeReferenceInternal calls.
		__typeInfo = typeInfo;	// should be same type info as for node ref
	}
	
	/**
	 * Store type info for the specified class.
	 * 
	 * Objects stored using type info instead of type info from the schema should
	 * use this method so that the type info can be retrieved later.
	 * 
	 * @param typeInfo		The type info to store
	 * 
	 * @exception	MDSException if the class has not been imported
	 */	
	@Override
	public void storeTypeInfo(MDSTypeInfo typeInfo) throws MDSException {
		MDSTypeInfo typeInfoTypeInfo;
		try {
			// The type info describing MDSTypeInfo objects, so the node reference can write typeInfo.
			// The field keeps the class's own type info for later node references.
			typeInfoTypeInfo = ObjectEventGenerator.getMDSTypeInfoTypeInfo(); 
		} catch(XEPException ex) {
			throw new MDSException(ex.getMessage());
		}
		// Stored in MDSCounter in namespace "User", under the subscripts namespace+global and then
		// "MDSTypeInfo". loadTypeInfo reads the same node, so both paths must stay identical.
		MDSNodeReferenceInternal nref = __session.createNodeReferenceInternal("MDSCounter");
		nref.setNamespace("User");
		if(__classGlobalName == null) {
			// Get data global name
			String fullClassName;
			if(__className.indexOf('.') == -1) fullClassName = "User." + __className;
			else fullClassName = __className;
			__classGlobalName = __session.callFunction(
				"getClassGlobalName",
				"%SYS.LCBINDSRV",
				new String [] {fullClassName}
			);
			if("".equals(__classGlobalName)) {	// class not imported
				__classGlobalName = null;	// not cached, so a later call looks again
				throw new MDSException("Cannot store type info for " + __className +
								", class must be imported first");						
			}
		}
		// Joined with no separator, so namespace "USER" and global "Lot" give subscript "USERLot".
		nref.addSubscript(__namespace + __classGlobalName);
		nref.addSubscript("MDSTypeInfo");
		nref.setTypeInfo(typeInfoTypeInfo);
		nref.setAsList(typeInfo);
	}
	
	/**
	 * Load type info for the specified class.
	 * 
	 * Objects stored using type info instead of type info from the schema should
	 * use this method so that the stored type info can be retrieved.
	 * 
	 * @param typeInfo	The type info to compare with. If no stored type info is found,
	 * 			returns null if typeInfo is null, otherwise throws MDSException.
	 * @return	The stored type info
	 * 
	 * @exception	MDSException if the stored type info is missing or does not match
	 */	
	@Override
	public MDSTypeInfo loadTypeInfo(MDSTypeInfo typeInfo) throws MDSException {
		MDSTypeInfo typeInfoTypeInfo;
		try {
			// As in storeTypeInfo, so the node reference can read an MDSTypeInfo object.
			typeInfoTypeInfo = ObjectEventGenerator.getMDSTypeInfoTypeInfo(); 
		} catch(XEPException ex) {
			throw new MDSException(ex.getMessage());
		}
		MDSNodeReferenceInternal nref = __session.createNodeReferenceInternal("MDSCounter");
		nref.setNamespace("User");
		if(__classGlobalName == null) {
			// Get data global name
			String fullClassName;
			if(__className.indexOf('.') == -1) fullClassName = "User." + __className;
			else fullClassName = __className;
			__classGlobalName = __session.callFunction(
				"getClassGlobalName",
				"%SYS.LCBINDSRV",
				new String [] {fullClassName}
			);
			if("".equals(__classGlobalName)) {	// class not imported
				__classGlobalName = null;	// not cached, so a later call looks again
				throw new MDSException("Cannot load type info for " + __className +
								", class must be imported first");						
			}
		}
		nref.addSubscript(__namespace + __classGlobalName);
		nref.addSubscript("MDSTypeInfo");
		nref.setTypeInfo(typeInfoTypeInfo);

		// The field now holds the loaded value, or null, and later node references use it.
		__typeInfo = (MDSTypeInfo)nref.getObject(null);
		// Missing stored info is an error only when the caller gave typeInfo to compare; otherwise
		// null is returned.
		if(__typeInfo == null) {
			if(typeInfo != null) throw new MDSException("No stored type info found for class " + __className);
			return null;
		}
		if(typeInfo != null && !__typeInfo.matches(typeInfo)) throw new MDSException("Stored type info for class " +
						__className + " does not match current class definition");
		return __typeInfo;
	}
	
    /**
     * These are implemented natively. Calling them before the native library is loaded throws
     * UnsatisfiedLinkError.
     */
    private native void killExtentImpl(String className, String namespace);

    private native boolean hasIndexesImpl(String className);

    private native boolean waitForIndexingImpl(
						int ecpMode, 
						String className,
						String classGlobalName,
						int interval,
						long timeout);
}
