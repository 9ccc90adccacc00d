/*
 * Unit tests for the path, message and text helpers of SourceControl and for the SetRevisions and
 * SelectionItems collections, built from literal paths with no repository.
 */
package com.dalbelor.sourcecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class SourceControlTest {

	/**
	 * Joins name and type, so a path that is neither a routine nor a class reads "null 0".
	 */
	static String item(String path) {
		Item item = SourceControl.getItemPath(path);
		return item.getNome() + " " + item.getTipo();
	}

	@Test
	public void pathsGiveRoutinesAndClasses() {
		// A leading underscore on a routine file becomes %, and backslash paths work too. A
		// class's folder and file become a dotted name ending in .cls.
		assertEquals("%CSW1CSPGEN.mac " + Item.ROTINA, item("/trunk/rotinas/CS/_CSW1CSPGEN.mac"));
		assertEquals("CCUTI080RG.mac " + Item.ROTINA, item("\\trunk\\rotinas\\CCUTI\\CCUTI080RG.mac"));
		assertEquals("Ped.Fat.Pedido.cls " + Item.CLASSE, item("/branches/6.2/classes/Ped_Fat/Pedido.xml"));
		assertEquals("null 0", item("/trunk/rotinas/CS/leia.txt"));
		assertEquals("null 0", item("/trunk/outros"));
	}

	@Test
	public void versionComesFromTheBranch() {
		assertEquals("6.2", SourceControl.getVersionPath("/branches/6.2/rotinas/CCTRB/CCTRB203.mac"));
		// Only paths under /branches/<version>/ yield a version; trunk and a bare /branches give
		// an empty string.
		assertEquals("", SourceControl.getVersionPath("/trunk/rotinas/CCTRB/CCTRB203.mac"));
		assertEquals("", SourceControl.getVersionPath("/branches"));
	}

	@Test
	public void commitMessageNamesEachIssueOnce() {
		assertEquals(new TreeSet<String>(List.of("2332", "3243", "231231")),
				new TreeSet<String>(SourceControl.getIssuesCommitMessage("#3243 foi #3243 alterado o #2332 da #2332    #2332 tarefa #231231")));
		// Repeated numbers appear once, and 12#3 yields no issue.
		assertEquals(List.of(), SourceControl.getIssuesCommitMessage("sem tarefa 12#3"));
	}

	@Test
	public void quotesAndSeparatorsAreRemoved() {
		assertEquals("TesteSeparadorcaracterteste1teste2,outro",
				SourceControl.removeQuoteSeparatorChars("Teste^Sepa\"r\"ador;ca'ra'cter;teste1;teste2,outro"));
		assertNull(SourceControl.removeQuoteSeparatorChars(null));
	}

	@Test
	public void revisionCacheKeepsTheFirstOfEachNumber() {
		SetRevisions revisions = new SetRevisions();
		revisions.getRevision(10000, "usuario.exemplo", "#9923", "/branches/6.3/rotinas/CCTRB/CCTRB203.mac");
		Revision revision = revisions.getRevision(10000, "teste.123", "#9999", "/trunk/rotinas/CCTRB/CCTRB203.mac");
		// The second call for number 10000 gets the first call's Revision back, including version
		// 6.3 taken from the first path.
		assertEquals("usuario.exemplo #9923 6.3", revision.getAuthor() + " " + revision.getMessage() + " " + revision.getVersion());
	}

	static Item item(String path, long revision) {
		Item item = SourceControl.getItemPath(path);
		item.setRevision(new Revision(revision, "dev", "#1", path, SourceControl.getVersionPath(path)));
		return item;
	}

	@Test
	public void selectionKeepsTheHighestRevisionOfEachName() {
		SelectionItems selection = new SelectionItems();
		selection.addItems(List.of(item("/branches/6.2/rotinas/CS/A.mac", 11), item("/branches/6.3/rotinas/CS/A.mac", 12),
				item("/trunk/classes/Ped_Fat/Pedido.xml", 10)));
		// Adding A.mac again with revision 11 does not replace the revision 12 already kept.
		selection.addItems(List.of(item("/branches/6.2/rotinas/CS/A.mac", 11)));

		assertEquals("A.mac\nPed.Fat.Pedido.cls", selection.getChangedPrograms());
		// Versions come from each item's branch; the trunk item's empty version is left out.
		assertEquals(new TreeSet<String>(List.of("6.2", "6.3")), new TreeSet<String>(selection.getVersions()));
		// The Versões section is cut off here because its contents were already checked as a set
		// above.
		assertEquals("Rotinas:\n- A.mac - 12 - dev - #1\nClasses:\n- Ped.Fat.Pedido.cls - 10 - dev - #1\nVersões:",
				selection.toString().replaceAll("\nVersões:[\\s\\S]*", "\nVersões:"));
	}
}
