/*
 * Stand-in (stubs/) for the database driver's MDSNodeReferenceInternal, which cannot be had: a
 * reference to one node of a global on the server, that writes and reads objects by type info.
 */
package com.selberix.mds.internal;

import com.selberix.mds.MDSException;

public interface MDSNodeReferenceInternal {

	void setECPMode(int ecpMode);

	void setECPMode(int ecpMode, int ecpRangeSize);

	void setTypeInfo(MDSTypeInfo typeInfo);

	void setNamespace(String namespace);

	void addSubscript(String subscript);

	void setAsList(Object value) throws MDSException;

	Object getObject(Object defaultValue) throws MDSException;
}
