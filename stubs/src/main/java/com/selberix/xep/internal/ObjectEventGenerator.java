/*
 * Stand-in (stubs/) for the database driver's ObjectEventGenerator, which cannot be had: only the
 * type info that describes MDSTypeInfo objects themselves.
 */
package com.selberix.xep.internal;

import com.selberix.mds.internal.MDSTypeInfo;
import com.selberix.xep.XEPException;

public class ObjectEventGenerator {

	public static MDSTypeInfo getMDSTypeInfoTypeInfo() throws XEPException {
		return new MDSTypeInfo(new String[] {"fieldNames", "fieldTypes"}, new String[] {"String[]", "String[]"});
	}
}
