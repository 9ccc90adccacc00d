/*
 * Stand-in (stubs/) for the database driver's MDSClassInternal, which cannot be had: what a
 * persistent class on the server offers, as MDSClassJNI implements it.
 */
package com.selberix.mds.internal;

import com.selberix.mds.MDSException;

public interface MDSClassInternal {

	MDSNodeReferenceInternal createNodeReferenceInternal() throws MDSException;

	void startIndexing() throws MDSException;

	void stopIndexing() throws MDSException;

	boolean waitForIndexing(int interval, long timeout) throws MDSException;

	void killExtent() throws MDSException;

	boolean hasIndexes() throws MDSException;

	void setTypeInfo(MDSTypeInfo typeInfo) throws MDSException;

	void storeTypeInfo(MDSTypeInfo typeInfo) throws MDSException;

	MDSTypeInfo loadTypeInfo(MDSTypeInfo typeInfo) throws MDSException;
}
