/*
 * Integration tests for the post-commit hook and the Redmine connection check. setUp builds a
 * local Subversion repository whose five imports become revisions 1 to 5. It then seeds MariaDB
 * rows with ids 900 to 909: projects, branch releases, the repository, one changeset per revision,
 * issues linked to changesets, and two existing custom values. Each hook test runs
 * RedminePostCommit.main with the repository folder and a revision number, then reads back custom
 * fields 13 and 34 and fixed_version_id.
 */
package com.dalbelor.redmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;

/**
 * The svn post-commit hook against the tracker's MariaDB (stubs/servers.sh) and a local
 * repository; redmine.server points Redmine at localhost (pom.xml).
 */
public class RedminePostCommitTest {

	static Connection db;
	static File repository;

	@BeforeClass
	public static void setUp() throws Exception {
		db = DriverManager.getConnection("jdbc:mysql://localhost:3306/redmine", Redmine.getUSERNAME(), Redmine.getPASSWORD());
		for (String table : new String[] {"issues", "projects", "versions", "repositories", "changesets"}) {
			exec("DELETE FROM " + table + " WHERE id BETWEEN 900 AND 909");
		}
		exec("DELETE FROM custom_values WHERE customized_id BETWEEN 900 AND 909");
		exec("DELETE FROM changesets_issues WHERE issue_id BETWEEN 900 AND 909");

		// r1 changes a routine on branch 6.2, r2 a class on branch 6.3; both add folders too
		repository = Files.createTempDirectory("svnrepo").toFile();
		// The new repository starts at revision 0, so the imports below become revisions 1 to 5 in
		// call order, matching changesets 901 to 905.
		SVNURL url = SVNRepositoryFactory.createLocalRepository(repository, true, false);
		FSRepositoryFactory.setup();
		importFile(url.appendPath("branches/6.2", false), "rotinas/CCTRB/_CCTRB203.mac", "#901 rotina");
		importFile(url.appendPath("branches/6.3", false), "classes/Ped_Fat/Pedido.xml", "#901 #902 #903 classe");
		importFile(url.appendPath("trunk", false), "rotinas/CCTRB/OUTRA.mac", "sem tarefa");
		importFile(url.appendPath("branches/6.9", false), "rotinas/CCTRB/NOVE.mac", "#905 nove");
		importFile(url.appendPath("branches/6.10", false), "rotinas/CCTRB/DEZ.mac", "#905 dez");

		// Dates relative to today keep 6.2.1 in the past and the dated 6.3, 6.9 and 6.10 releases
		// ahead, whatever day the tests run.
		String yesterday = LocalDate.now().minusDays(1).toString();
		String nextMonth = LocalDate.now().plusDays(30).toString();
		exec("INSERT INTO projects (id, name, parent_id) VALUES (900, 'Sistema', NULL), (901, 'Modulo', 900)");
		exec("INSERT INTO versions (id, project_id, name, effective_date, sharing, status) VALUES "
				+ "(900, 900, '6.2.1', ?, 'descendants', 'open'), (901, 900, '6.3.0', ?, 'descendants', 'closed'), "
				+ "(902, 900, '6.3.1', ?, 'descendants', 'open'), (903, 900, '6.3.2', NULL, 'descendants', 'open'), "
				+ "(904, 900, '6.9.1', ?, 'descendants', 'open'), (905, 900, '6.10.1', ?, 'descendants', 'open')",
				yesterday, nextMonth, nextMonth, nextMonth, nextMonth);
		exec("INSERT INTO repositories (id, project_id, url) VALUES (900, 900, ?)", url.toString());
		exec("INSERT INTO changesets (id, repository_id, revision, committer) VALUES (901, 900, '1', 'dev'), (902, 900, '2', 'dev'), (903, 900, '3', 'dev'), (904, 900, '4', 'dev'), (905, 900, '5', 'dev')");
		exec("INSERT INTO issues (id, tracker_id, project_id, status_id, fixed_version_id) VALUES "
				+ "(901, 1, 901, 1, NULL), (902, 25, 900, 1, 900), (903, 32, 900, 1, NULL), (904, 1, 900, 1, NULL), (905, 1, 900, 1, NULL)");
		// Issue 901 links to revisions 1 and 2, so a hook run on revision 2 also sees the routine
		// from revision 1; issue 905 links to revisions 4 and 5.
		exec("INSERT INTO changesets_issues (changeset_id, issue_id) VALUES (901, 901), (902, 901), (902, 902), (902, 903), (903, 904), (904, 905), (905, 905)");
		// Issue 901 starts with a field 13 value that should be overwritten and an empty field 34
		// row that should be removed.
		exec("INSERT INTO custom_values (customized_type, customized_id, custom_field_id, value) VALUES "
				+ "('Issue', 901, 13, 'ANTIGO.mac'), ('Issue', 901, 34, '')");
	}

	/**
	 * Imports a fresh temporary folder holding one file at the given relative path, so the
	 * revision adds the file together with the folders on its path.
	 */
	static void importFile(SVNURL url, String path, String message) throws Exception {
		Path dir = Files.createTempDirectory("svnimport");
		Path file = dir.resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, "conteudo".getBytes());
		SVNClientManager.newInstance().getCommitClient().doImport(dir.toFile(), url, message, true);
	}

	static void exec(String sql, Object... params) throws Exception {
		PreparedStatement stm = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) stm.setObject(i + 1, params[i]);
		stm.executeUpdate();
	}

	static List<String> values(String sql, Object... params) throws Exception {
		PreparedStatement stm = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) stm.setObject(i + 1, params[i]);
		List<String> values = new ArrayList<String>();
		ResultSet rs = stm.executeQuery();
		while (rs.next()) values.add(rs.getString(1));
		return values;
	}

	static List<String> field(int issue, int field) throws Exception {
		return values("SELECT value FROM custom_values WHERE customized_type = 'Issue' AND customized_id = ? AND custom_field_id = ? ORDER BY value", issue, field);
	}

	@Test
	public void hookUpdatesTheIssuesOfTheRevision() throws Exception {
		RedminePostCommit.main(new String[] {repository.getPath(), "2"});

		// 6.2 has no release dated from today on, so its open release of any date is taken;
		// 6.3 takes its earliest open release from today on. The empty field 34 row goes.
		assertEquals(List.of("900", "902"), field(901, 34));
		assertEquals(List.of("902"), field(902, 34));
		// Issue 901 had no release and issue 902 had 6.2.1 (id 900); both now point at 6.3.1 (id
		// 902). For 901, whose revisions touch branches 6.2 and 6.3, the 6.3 release wins.
		assertEquals(List.of("902"), values("SELECT fixed_version_id FROM issues WHERE id = 901"));
		assertEquals(List.of("902"), values("SELECT fixed_version_id FROM issues WHERE id = 902"));
		// the issue's revisions 1 and 2 both count; field 13 updated where present, inserted where not
		assertEquals(List.of("%CCTRB203.mac\nPed.Fat.Pedido.cls"), field(901, 13));
		// Tracker 25 has no program field, so issue 902 gets no field 13 row; tracker 32 on issue
		// 903 has the field and gets a row inserted.
		assertEquals(List.of(), field(902, 13));
		assertEquals(List.of("Ped.Fat.Pedido.cls"), field(903, 13));
	}

	@Test
	public void higherBranchVersionIsComparedByNumber() throws Exception {
		// Issue 905 links to revision 4 on branch 6.9 and revision 5 on branch 6.10; 6.10 wins
		// because 10 > 9, whereas comparing as text would put "6.10" before "6.9".
		RedminePostCommit.main(new String[] {repository.getPath(), "5"});

		assertEquals(List.of("905"), values("SELECT fixed_version_id FROM issues WHERE id = 905"));
	}

	@Test
	public void messageWithoutIssueChangesNothing() throws Exception {
		// Revision 3 is on trunk and its message names no issue, so issue 904, though linked to
		// it, gets no custom values and no release.
		RedminePostCommit.main(new String[] {repository.getPath(), "3"});

		assertEquals(List.of(), values("SELECT value FROM custom_values WHERE customized_id = 904"));
		assertEquals(List.of(), values("SELECT id FROM issues WHERE id = 904 AND fixed_version_id IS NOT NULL"));
	}

	/** What a program's main prints. */
	public static String output(Runnable main) {
		// System.out is swapped for an in-memory stream and restored in finally, so a main that
		// throws does not leave the console redirected.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out));
		try {
			main.run();
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	@Test
	public void wrongPasswordPrintsTheSqlError() {
		// Redmine.main prints the driver's error code and SQL state instead of throwing; SQLSTATE
		// 28000 is the standard code for invalid authorization.
		String out = output(() -> Redmine.main(new String[] {"localhost", "redmine", "redmine_user", "senha-errada"}));
		assertTrue(out, out.contains("Error code: <1045> SQL state: <28000>"));
	}
}
