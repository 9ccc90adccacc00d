/*
 * Stand-in (stubs/) for the database driver's MDSTypeInfo, which cannot be had: the field names
 * and types of a persistent class, in order.
 */
package com.selberix.mds.internal;

import java.io.Serializable;
import java.util.Arrays;

public class MDSTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String[] fieldNames;
	private final String[] fieldTypes;

	public MDSTypeInfo(String[] fieldNames, String[] fieldTypes) {
		this.fieldNames = fieldNames.clone();
		this.fieldTypes = fieldTypes.clone();
	}

	public String[] getFieldNames() {
		return fieldNames.clone();
	}

	public String[] getFieldTypes() {
		return fieldTypes.clone();
	}

	/**
	 * True when both describe the same fields, with the same types, in the same order.
	 */
	public boolean matches(MDSTypeInfo other) {
		return Arrays.equals(fieldNames, other.fieldNames) && Arrays.equals(fieldTypes, other.fieldTypes);
	}

	@Override
	public String toString() {
		return "MDSTypeInfo" + Arrays.toString(fieldNames) + Arrays.toString(fieldTypes);
	}
}
