package com.dalbelor.sourcecontrol;

import java.util.HashMap;

/*
 * Implementação de um simples cache hashtable para guardar revisões
 */

public class SetRevisions {
		
	/**
	 * The first call for a revision number decides its author, message, path and version. Later
	 * calls with that number return the stored object unchanged.
	 */
	private HashMap<Integer, Revision> revisions = new HashMap<Integer, Revision>();

	public static void main(String args[]) {
			
		SetRevisions setRevisions= new SetRevisions();
		
		// The third call reuses revision 10000. It prints the first author and message, and
		// version "6.3" from the first path.
		Revision revision = setRevisions.getRevision(10000, "usuario.exemplo", "#9923", "/branches/6.3/rotinas/CCTRB/CCTRB203.mac");
		
		revision = setRevisions.getRevision(10001, "usuario.exemplo", "#9924", "/branches/6.2/rotinas/CCTRB/CCTRB203.mac");
		
		// não deve adicionar esta revisão, pois já foi cadastrada uma anteriormente (guarda apenas a primeira revisão que acontece)
		revision = setRevisions.getRevision(10000, "teste.123", "#9999", "/trunk/rotinas/CCTRB/CCTRB203.mac");
		
		System.out.println(revision.getRevision() + "  " + revision.getAuthor() +  "  " + revision.getMessage() + "  " + revision.getVersion());
		
	}
	
		/*
		 * Método que procura a revisão pelo número da revisão
		 */
	public Revision getRevision(Integer nrRevision, String author, String message, String path) {
		/*
		 *  Procura a revisão pelo número da revisão, se não achar adiciona a revisao ao HashMap
	     */
		Revision revision = revisions.get(nrRevision);
		if (revision==null) {
			// The version is derived only once, from the first path seen for this number.
			String versao = SourceControl.getVersionPath(path);
			revision = new Revision(nrRevision, author, message, path, versao);
			revisions.put(nrRevision, revision);
		}
		return revision;
	}

	
}
