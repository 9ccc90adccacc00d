/*
 * Tests MDSClassJNI's type-info, indexing and extent calls against one session defined in setUp.
 * Each test builds fresh MDSClassJNI objects over that session, so what one object stores another
 * reads back. Lote is the only class whose data a test writes, which it does through a node
 * reference.
 */
package com.selberix.mds.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.selberix.mds.MDSException;
import com.selberix.mds.internal.MDSNodeReferenceInternal;
import com.selberix.mds.internal.MDSTypeInfo;

/**
 * MDSClassJNI on the in-memory stand-in of the server (stubs/), whose native library comes from
 * target/ (pom.xml).
 */
public class MDSClassJNITest {

	/**
	 * Its two fields line up with the names and types in LOTE.
	 */
	static class Lote implements Serializable {
		private static final long serialVersionUID = 1L;
		String codigo;
		double peso;

		Lote(String codigo, double peso) {
			this.codigo = codigo;
			this.peso = peso;
		}
	}

	static final MDSTypeInfo LOTE = new MDSTypeInfo(new String[] {"codigo", "peso"}, new String[] {"String", "double"});

	static MDSSessionJNI session;

	@BeforeClass
	public static void setUp() {
		// Pendente is defined with a null global name, and the tests below expect type-info and
		// indexing calls on it to fail.
		session = new MDSSessionJNI("USER");
		session.defineClass("User.Lote", true, "Lot");
		session.defineClass("User.Vazio", false, "Vaz");
		session.defineClass("User.Pendente", true, null);
		session.defineClass("User.Cliente", true, "Cli");
	}

	@Test
	public void storedTypeInfoIsLoadedBackAndMatched() throws Exception {
		// Storing through one object and loading through another shows that the type info is kept
		// by the session, not inside the MDSClassJNI.
		new MDSClassJNI(session, "Lote", "USER").storeTypeInfo(LOTE);

		MDSClassJNI lote = new MDSClassJNI(session, "Lote", "USER");
		MDSTypeInfo loaded = lote.loadTypeInfo(LOTE);
		// Loading returns a new object that matches; loading against a different layout throws.
		assertTrue(loaded != LOTE && loaded.matches(LOTE));
		MDSTypeInfo outro = new MDSTypeInfo(new String[] {"codigo"}, new String[] {"String"});
		assertThrows(MDSException.class, () -> lote.loadTypeInfo(outro));
	}

	@Test
	public void typeInfoNeedsAnImportedClass() {
		assertThrows(MDSException.class, () -> new MDSClassJNI(session, "Pendente", "USER").storeTypeInfo(LOTE));
		assertThrows(MDSException.class, () -> new MDSClassJNI(session, "Pendente", "USER").loadTypeInfo(null));
	}

	@Test
	public void missingTypeInfoIsNullOnlyWithoutOneToCompare() throws Exception {
		assertNull(new MDSClassJNI(session, "Vazio", "USER").loadTypeInfo(null));
		// Vazio has nothing stored, so loadTypeInfo returns null when there is nothing to compare
		// but throws when given LOTE.
		assertThrows(MDSException.class, () -> new MDSClassJNI(session, "Vazio", "USER").loadTypeInfo(LOTE));
	}

	@Test
	public void indexingNeedsAnImportedClass() throws Exception {
		MDSClassJNI pendente = new MDSClassJNI(session, "Pendente", "USER");
		assertThrows(MDSException.class, () -> pendente.startIndexing());
		// A second call fails the same way.
		assertThrows(MDSException.class, () -> pendente.startIndexing());
		assertThrows(MDSException.class, () -> new MDSClassJNI(session, "Desconhecida", "USER").waitForIndexing(1, 10));
		// A class unknown to the session fails in waitForIndexing, and so does Pendente even with
		// an ECP mode.
		assertThrows(MDSException.class, () -> new MDSClassJNI(session, "Pendente", "USER", 1).waitForIndexing(1, 10));

		// A positive ECP mode from the constructor: only waitForIndexing looks the global up.
		MDSClassJNI cliente = new MDSClassJNI(session, "Cliente", "USER", 1);
		cliente.startIndexing();
		assertTrue(cliente.waitForIndexing(1, 10));

		MDSClassJNI lote = new MDSClassJNI(session, "Lote", "USER");
		assertTrue(lote.hasIndexes());
		lote.startIndexing();
		assertTrue(lote.waitForIndexing(1, 10));
		lote.stopIndexing();
		// waitForIndexing reports true while indexing runs and false once it is stopped.
		assertFalse(lote.waitForIndexing(1, 10));
	}

	@Test
	public void killExtentRemovesTheClassDataOnly() throws Exception {
		MDSClassJNI lote = new MDSClassJNI(session, "Lote", "USER");
		lote.setTypeInfo(LOTE);
		// Storing keeps the class's own type info for its node references.
		lote.storeTypeInfo(LOTE);
		MDSNodeReferenceInternal nref = lote.createNodeReferenceInternal();
		nref.addSubscript("1");
		// setAsList writes the object under subscript 1, and getObject(null) reads it back as a
		// Lote.
		nref.setAsList(new Lote("A1", 2.5));
		assertEquals("A1", ((Lote) nref.getObject(null)).codigo);

		lote.killExtent();

		assertNull(nref.getObject(null));
		// killExtent left the node empty but kept the stored type info.
		assertNotNull(new MDSClassJNI(session, "Lote", "USER").loadTypeInfo(LOTE));
	}
}
