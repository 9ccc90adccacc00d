/*
 * Stand-in (stubs/) for the database driver's MDSNodeReferenceJNI, which cannot be had: a node of
 * a global in the in-memory server of MDSSessionJNI. An object is written as the list of the
 * fields that the type info names, and read back as a new object.
 */
package com.selberix.mds.jni;

import com.selberix.mds.MDSException;
import com.selberix.mds.internal.MDSNodeReferenceInternal;
import com.selberix.mds.internal.MDSTypeInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MDSNodeReferenceJNI implements MDSNodeReferenceInternal {

	private final String global;
	private String namespace;
	private final List<String> subscripts = new ArrayList<String>();
	private MDSTypeInfo typeInfo;

	/**
	 * A node of the named global or, with isClass, of the data global of the named class, which
	 * must be imported.
	 */
	public MDSNodeReferenceJNI(String name, boolean isClass) throws MDSException {
		if (isClass) {
			this.global = MDSSessionJNI.getClassGlobal(name);
			if (this.global == null) throw new MDSException("Class " + name + " does not exist");
		} else {
			this.global = name;
		}
		this.namespace = MDSSessionJNI.getCurrentNamespace();
	}

	/** ECP reaches remote databases; the in-memory server has none, so the mode changes nothing here. */
	@Override
	public void setECPMode(int ecpMode) {
	}

	@Override
	public void setECPMode(int ecpMode, int ecpRangeSize) {
	}

	@Override
	public void setTypeInfo(MDSTypeInfo typeInfo) {
		this.typeInfo = typeInfo;
	}

	@Override
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	@Override
	public void addSubscript(String subscript) {
		subscripts.add(subscript);
	}

	private String key() {
		return namespace + "^" + global + "(" + String.join(",", subscripts) + ")";
	}

	@Override
	public void setAsList(Object value) throws MDSException {
		checkTypeInfo(value);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			MDSSessionJNI.nodes.put(key(), bytes.toByteArray());
		} catch (Exception e) {
			throw new MDSException(e.getMessage());
		}
	}

	@Override
	public Object getObject(Object defaultValue) throws MDSException {
		byte[] stored = MDSSessionJNI.nodes.get(key());
		if (stored == null) return defaultValue;
		Object value;
		try {
			value = new ObjectInputStream(new ByteArrayInputStream(stored)).readObject();
		} catch (Exception e) {
			throw new MDSException(e.getMessage());
		}
		checkTypeInfo(value);
		return value;
	}

	/** The object must have each field the type info names, of the type it names. */
	private void checkTypeInfo(Object value) throws MDSException {
		if (typeInfo == null) throw new MDSException("No type info for node " + key());
		String[] names = typeInfo.getFieldNames();
		String[] types = typeInfo.getFieldTypes();
		for (int i = 0; i < names.length; i++) {
			try {
				Field field = value.getClass().getDeclaredField(names[i]);
				if (!field.getType().getSimpleName().equals(types[i])) throw new NoSuchFieldException(names[i]);
			} catch (NoSuchFieldException e) {
				throw new MDSException("Object of " + value.getClass().getName() + " does not fit " + typeInfo);
			}
		}
	}
}
