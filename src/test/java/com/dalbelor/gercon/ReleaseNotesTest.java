/*
 * Integration tests for the two release-note copiers and the Gercon connection check. setUp
 * connects once to the tracker's MariaDB and the H2 Gercon database and clears ids 910 to 919. It
 * then seeds trackers, statuses, projects, a category, versions, issues and custom fields, several
 * of them holding quotes, semicolons or carets. Before each test the Gercon table is reset to one
 * row for the job under test and one row for another job. Each test runs a main with the
 * connection arguments plus its own arguments and reads the resulting rows back.
 */
package com.dalbelor.gercon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalbelor.redmine.Redmine;
import com.dalbelor.redmine.RedminePostCommitTest;

/**
 * The release-note copies, from the tracker's MariaDB into the Gercon stand-in (H2 on port 1972),
 * both started by stubs/servers.sh.
 */
public class ReleaseNotesTest {

	static Connection redmine;
	static Connection gercon;

	/**
	 * These are host, database, user and password for the tracker, then the same four for Gercon;
	 * args puts them ahead of each test's own arguments.
	 */
	static final String[] CONEXOES = {"localhost", "redmine", Redmine.getUSERNAME(), Redmine.getPASSWORD(),
			"localhost", "sistemas", "_system", "SYS"};

	@BeforeClass
	public static void setUp() throws Exception {
		redmine = DriverManager.getConnection("jdbc:mysql://localhost:3306/redmine", Redmine.getUSERNAME(), Redmine.getPASSWORD());
		gercon = DriverManager.getConnection("jdbc:h2:tcp://localhost:1972/sistemas", "_system", "SYS");
		for (String table : new String[] {"issues", "projects", "versions", "issue_categories"}) {
			exec(redmine, "DELETE FROM " + table + " WHERE id BETWEEN 910 AND 919");
		}
		exec(redmine, "DELETE FROM custom_values WHERE customized_id BETWEEN 910 AND 919");
		// Trackers and statuses use fixed ids outside the cleared range, so they are deleted first
		// to let the inserts below run again.
		exec(redmine, "DELETE FROM trackers WHERE id IN (1, 25, 2)");
		exec(redmine, "DELETE FROM issue_statuses WHERE id IN (1, 5)");

		exec(redmine, "INSERT INTO trackers (id, name, position) VALUES (1, 'Defeito', 1), (25, 'Melhoria', 2), (2, 'Suporte', 3)");
		exec(redmine, "INSERT INTO issue_statuses (id) VALUES (1), (5)");
		exec(redmine, "INSERT INTO projects (id, name, parent_id) VALUES (910, 'Sis\"tema', NULL), (911, 'Modulo', 910)");
		exec(redmine, "INSERT INTO issue_categories (id, name) VALUES (910, 'Cat;ego^ria')");
		exec(redmine, "INSERT INTO versions (id, project_id, name) VALUES (910, 910, '7.1'), (911, 910, '7.2'), (912, 910, '7.3')");
		// 910 and 911 qualify; 912 is not closed, 913 lacks field 43 = 1, 914 is of another tracker
		exec(redmine, "INSERT INTO issues (id, tracker_id, project_id, status_id, category_id, subject, description) VALUES "
				+ "(910, 1, 910, 5, 910, 'Ti''tu;lo', 'Des^cri\"cao'), (911, 25, 911, 5, NULL, 'Outro', ''), "
				+ "(912, 1, 910, 1, NULL, 'Aberta', ''), (913, 1, 910, 5, NULL, 'Sem nota', ''), (914, 2, 910, 5, NULL, 'Suporte', '')");
		// Field 34 gets 910 for every issue except 911, which gets 911; these match the ids of
		// versions 7.1 and 7.2 that the version test expects. Field 43 is 1 on every issue except
		// 913.
		for (int issue = 910; issue <= 914; issue++) {
			exec(redmine, "INSERT INTO custom_values (customized_type, customized_id, custom_field_id, value) VALUES ('Issue', ?, 34, ?), ('Issue', ?, 43, ?)",
					issue, issue == 911 ? "911" : "910", issue, issue == 913 ? "0" : "1");
		}
		exec(redmine, "INSERT INTO custom_values (customized_type, customized_id, custom_field_id, value) VALUES ('Issue', 910, 33, 'Doc;1')");
	}

	@Before
	public void gerconRows() throws Exception {
		// Deleting first leaves each test starting from exactly two rows: jobA's old row, which
		// the copy must replace, and 'outro', which it must leave alone.
		exec(gercon, "DELETE FROM CRedMineAcesso");
		exec(gercon, "INSERT INTO CRedMineAcesso (job, tipo, parametro1) VALUES ('jobA', '8', 'antigo'), ('outro', '8', 'fica')");
	}

	static void exec(Connection db, String sql, Object... params) throws Exception {
		PreparedStatement stm = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) stm.setObject(i + 1, params[i]);
		stm.executeUpdate();
	}

	static List<String> rows(String columns, String job) throws Exception {
		// Only the first column is returned, so callers concatenate several columns with ||;
		// ordering by parametro1 and parametro4 fixes the list order.
		PreparedStatement stm = gercon.prepareStatement("SELECT " + columns + " FROM CRedMineAcesso WHERE job = ? ORDER BY parametro1, parametro4");
		stm.setString(1, job);
		ResultSet rs = stm.executeQuery();
		List<String> rows = new ArrayList<String>();
		while (rs.next()) rows.add(rs.getString(1));
		return rows;
	}

	static String[] args(String... more) {
		List<String> args = new ArrayList<String>(List.of(CONEXOES));
		args.addAll(List.of(more));
		return args.toArray(new String[0]);
	}

	@Test
	public void issueReplacesTheJobRows() throws Exception {
		ReleaseNotesIssue.main(args("jobA", "910"));

		// Quotes, semicolons and carets are gone from the title, description, project and category
		// (Ti'tu;lo becomes Titulo), yet field 33's Doc;1 keeps its semicolon; the empty
		// parametro7 shows as null through COALESCE.
		assertEquals(List.of("8|Defeito|Descricao|Titulo|Doc;1|Sistema|Categoria|null"),
				rows("tipo || '|' || parametro1 || '|' || parametro2 || '|' || parametro3 || '|' || parametro4 || '|' "
						+ "|| parametro5 || '|' || parametro6 || '|' || COALESCE(parametro7, 'null')", "jobA"));
		assertEquals(List.of("fica"), rows("parametro1", "outro"));
	}

	@Test
	public void versionsCopiesTheClosedNotedIssuesOfProjectAndChildren() throws Exception {
		ReleaseNotesVersions.main(args("jobA", "910", "7.1;7.2"));

		// Versions are passed as a semicolon-separated list. Issue 911 qualifies through its child
		// project Modulo, and because it has no category, parametro8 is null.
		assertEquals(List.of("7|7.1|910|Titulo|Sistema|Categoria", "7|7.2|911|Outro|Modulo|null"),
				rows("tipo || '|' || parametro1 || '|' || parametro4 || '|' || parametro5 || '|' || parametro7 || '|' || COALESCE(parametro8, 'null')", "jobA"));
		assertEquals(List.of("fica"), rows("parametro1", "outro"));
	}

	@Test
	public void wrongPasswordPrintsTheSqlError() {
		// Gercon.main prints the SQL error instead of throwing, so its console output is captured
		// and searched.
		String out = RedminePostCommitTest.output(() -> Gercon.main(new String[] {"localhost", "sistemas", "_system", "senha-errada"}));
		assertTrue(out, out.contains("Caught SQL Exception. [Message: <Wrong user name or password"));
	}
}
