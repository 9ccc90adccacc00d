/*
 * Stand-in (stubs/) for the database driver's MDSSessionJNI and the Cache server behind it, which
 * cannot be had: a plain in-memory server shared by the whole process, as a server's globals
 * are. It holds the classes imported into it, where each namespace maps a global, the globals that
 * node references write, and the index builds started and stopped. It loads the native library
 * libmdsclassjni (stubs/native), whose functions come back to this state.
 */
package com.selberix.mds.jni;

import com.selberix.mds.MDSException;
import com.selberix.mds.internal.MDSNodeReferenceInternal;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MDSSessionJNI {

	static {
		System.loadLibrary("mdsclassjni");
	}

	/** Imported classes: full class name to its data global. */
	private static final Map<String, String> classGlobals = new ConcurrentHashMap<String, String>();
	/** Classes that have indexes. Look-ups by a class name as the caller gave it add "User." to a short one. */
	private static final Set<String> indexedClasses = ConcurrentHashMap.newKeySet();
	/** Destination of a global in a namespace, keyed by namespace^global. */
	private static final Map<String, String> globalDests = new ConcurrentHashMap<String, String>();
	/** Index builds that ran (an in-memory build ends at once) and were not stopped. */
	private static final Set<String> builtIndexes = ConcurrentHashMap.newKeySet();
	/** The globals' nodes, keyed by namespace^global(subscripts). */
	static final Map<String, byte[]> nodes = new ConcurrentHashMap<String, byte[]>();

	private static String currentNamespace = "USER";

	/** Connects to the namespace, which becomes the one of node references made from now on. */
	public MDSSessionJNI(String namespace) {
		currentNamespace = namespace;
	}

	/**
	 * The host's part: a class compiled on the server (full name, as "User.Lote"), whether it has
	 * indexes, and the data global it was imported with, or null where it is not imported.
	 */
	public void defineClass(String className, boolean hasIndexes, String dataGlobal) {
		if (hasIndexes) indexedClasses.add(className);
		else indexedClasses.remove(className);
		if (dataGlobal != null) classGlobals.put(className, dataGlobal);
		else classGlobals.remove(className);
	}

	/** The host's part: maps a namespace's global to a database ("^^/db/") or a remote one ("server^/db/"). */
	public void mapGlobal(String namespace, String global, String destination) {
		globalDests.put(namespace + "^" + global, destination);
	}

	public String callFunction(String function, String routine, String[] args) throws MDSException {
		String key = routine + ":" + function;
		if (key.equals("%SYS.LCBINDSRV:getClassGlobalName")) {
			String global = getClassGlobal(args[0]);
			// A new string, as a reply read from the server's connection is; "" where not imported.
			return new String((global == null) ? "" : global);
		}
		if (key.equals("%apiXEP:GetGlobalDest")) {
			String dest = globalDests.get(args[0] + "^" + args[1]);
			return (dest == null) ? "" : dest;
		}
		if (key.equals("%apiXEP:start")) {
			builtIndexes.add(fullName(args[0]));
			return "1";
		}
		if (key.equals("%apiXEP:stop")) {
			builtIndexes.remove(fullName(args[0]));
			return "1";
		}
		throw new MDSException("<FUNCTION>" + function + "^" + routine);
	}

	public MDSNodeReferenceInternal createNodeReferenceInternal(String globalName) throws MDSException {
		return new MDSNodeReferenceJNI(globalName, false);
	}

	private static String fullName(String className) {
		return (className.indexOf('.') == -1) ? "User." + className : className;
	}

	static String getCurrentNamespace() {
		return currentNamespace;
	}

	static String getClassGlobal(String className) {
		return classGlobals.get(fullName(className));
	}

	// Called from the native library (stubs/native/mdsclassjni.c).

	static boolean hasIndexes(String className) {
		return indexedClasses.contains(fullName(className));
	}

	static void killExtent(String className, String namespace) {
		String global = getClassGlobal(className);
		if (global != null) {
			nodes.keySet().removeIf(key -> key.startsWith(namespace + "^" + global + "("));
		}
	}

	static boolean indexingDone(String className) {
		return builtIndexes.contains(fullName(className));
	}
}
