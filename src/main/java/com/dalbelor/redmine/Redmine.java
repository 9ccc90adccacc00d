/*
 * Reads and updates a Redmine MySQL database through one JDBC connection that the constructor
 * opens and closeConection closes, so every other call must come between the two. For one issue,
 * changesPostCommit loads the issue, collects the Subversion revisions linked to it and the items
 * each revision changed. From the versions among those items it picks open releases, records them
 * in custom field 34 and fixed_version_id, and writes the changed programs into custom field 13.
 * Two further queries return release-note rows for a set of versions or for a single issue.
 */
package com.dalbelor.redmine;

import com.dalbelor.sourcecontrol.Revision;
import com.dalbelor.sourcecontrol.SelectionItems;
import com.dalbelor.sourcecontrol.Subversion;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class Redmine {

	/**
	 * SERVER can be overridden with the system property redmine.server, read once when the class
	 * loads; the other defaults are fixed. The no-argument constructor, main and the static
	 * getters use these values.
	 */
	private static String 	SERVER 		= System.getProperty("redmine.server", "192.168.15.16");
	private static String 	SCHEMA 		= "redmine";
	private static String 	USERNAME 	= "redmine_user";	
	private static String 	PASSWORD 	= "PASSWORD_PLACEHOLDER";
	
	/**
	 * The one connection shared by every query and update; nothing reopens it after
	 * closeConection.
	 */
	private Connection dbconnectionRedmine;
	
	/**
	 * Connects with the static defaults.
	 */
	public Redmine() throws ClassNotFoundException, SQLException {
		this.dbconnectionRedmine = this.getConnection(SERVER, SCHEMA, USERNAME, PASSWORD);
	}
	
	public Redmine(String serverRedmine, String schemaRedmine, String usernameRedmine, String passwordRedmine) throws ClassNotFoundException, SQLException {
		this.dbconnectionRedmine = this.getConnection(serverRedmine, schemaRedmine, usernameRedmine, passwordRedmine);
	}
	
	/**
	 * Only opens and closes a connection, which makes it a connectivity check. Up to four
	 * positional arguments replace server, schema, user and password in that order; for example,
	 * two arguments change only server and schema.
	 */
	public static void main(String[] args) {
		String serverRedmine 	= SERVER;
		String schemaRedmine 	= SCHEMA;
		String usernameRedmine 	= USERNAME;
		String passwordRedmine 	= PASSWORD;
		
		if (args != null) {
			serverRedmine 		= (args.length >= 1) ? args[0] : serverRedmine;
			schemaRedmine 		= (args.length >= 2) ? args[1] : schemaRedmine;
			usernameRedmine 	= (args.length >= 3) ? args[2] : usernameRedmine;
			passwordRedmine 	= (args.length >= 4) ? args[3] : passwordRedmine;
		}

		try {
			Redmine redmine = new Redmine(serverRedmine, schemaRedmine, usernameRedmine, passwordRedmine);
			redmine.closeConection();
		} catch (SQLException ex) {
			// A SQLException can chain further exceptions, so the loop follows getNextException
			// and prints each linked one.
			for (SQLException x = ex; x != null; x = x.getNextException()) {
				System.out.println("Caught SQL Exception. [" + "Message: <"	+ x.getMessage()	+ "> " 
																+ "Error code: <"	+ x.getErrorCode()	+ "> " 
																+ "SQL state: <"	+ x.getSQLState()+ ">]");
				x.printStackTrace();
			}
		} catch (Exception ex) {
			System.out.println("Caught exception: " + ex.getClass().getName() + ": " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public Connection getConnection(String serverRedmine, String schemaRedmine, String usernameRedmine, String passwordRedmine) throws ClassNotFoundException, SQLException {
		String urlMySQL = "jdbc:mysql://" + serverRedmine + ":3306/" + schemaRedmine + "?useUnicode=false&characterEncoding=ISO-8859-1"; 
		Class.forName("com.mysql.jdbc.Driver");
		return DriverManager.getConnection(urlMySQL, usernameRedmine, passwordRedmine);
	}
	
	public void closeConection() throws SQLException {
		this.dbconnectionRedmine.close();
	}
	
	/**
	 * The issue is loaded first because its project and its field flags decide every later step.
	 * When haveChangePostCommit is false, nothing is read from Subversion or written.
	 */
	public void changesPostCommit(String idIssue) throws SQLException, Exception {
		Issue issue = this.getIssue(idIssue);
		if (issue.haveChangePostCommit()) {
			// Uses projectRef, which getIssue sets to the parent project for a subproject, so only
			// repositories of that project are searched.
			Set<Revision> revisions = this.getRevisionsIssue(idIssue, issue.getProjectRef());
			SelectionItems selectionItems = new SelectionItems();
			for (Revision revision : revisions) {
				// Items from every revision accumulate into one SelectionItems, so versions and
				// programs are computed over all the issue's revisions together. The same
				// Subversion credentials are used for each call.
				selectionItems.addItems(Subversion.getChangedItems(revision.getUrl(), revision.getRevision(), Subversion.getUSERNAME(), Subversion.getPASSWORD()));
			}
			
			List<String> versions = selectionItems.getVersions();
			if (issue.haveFixedVersionField()) {
				boolean flagRevisions 			= false;
				String versionMain 				= "";
				String idCurrentReleaseMain 	= "";
				for (String version : versions) {
					// Passing true makes the lookup prefer a release dated today or later before
					// falling back to any open one.
					String idCurrentRelease = this.getReleaseCurrentVersion(version, issue.getProjectRef(), true);
								
					// Numbers compare as numbers, so "5.10" beats "5.9". Starting from "" lets the
					// first version win its round. The main version is chosen even when no release
					// exists for it; idCurrentReleaseMain then stays "" and fixed_version_id is
					// left alone.
					if (versionKey(version).compareTo(versionKey(versionMain)) > 0) {
						versionMain 		= version;
						idCurrentReleaseMain = idCurrentRelease;
					}
					
					// A field-34 row is inserted only when the issue holds no field-34 value that
					// points at a release of this version and a release was found. flagRevisions
					// records that at least one insert wrote a row.
					if (this.isIssueWithoutFixedVersion(idIssue, version) && !idCurrentRelease.equals("")) {
						if (this.changeCustomVersionsFixedIssue(idIssue, idCurrentRelease) > 0) {
							flagRevisions = true;
						}
					}
				}
				
				// After an insert, the empty field-34 rows of the issue are removed, so only rows
				// that carry a release id remain.
				if (flagRevisions) {
					this.deleteNullRevision(idIssue);
				}

				if (!idCurrentReleaseMain.equals("")) {
					// Writes only on a change. With a null fixed_version_id, or "7" against a
					// chosen release "9", the update runs; with "9" against "9" it is skipped.
					if (issue.getIdVersion() == null || !issue.getIdVersion().equals(idCurrentReleaseMain)) {
						this.changeVersionFixedIssue(idIssue, idCurrentReleaseMain);
					}
				}
		}
			
			String programs = selectionItems.getChangedPrograms();
			// An empty programs string writes nothing. Otherwise the existing field-13 row is
			// updated, and a row is inserted only when that update matched no row.
			if (issue.haveProgramField() && !programs.equals("")) {
				if (this.changeProgramsIssue(idIssue, programs) == 0) {
					this.insertProgramsIssue(idIssue, programs);
				}
			}
		}
	}
	
	/** The version with each number right-aligned in ten places, so that strings compare as numbers do. */
	private static String versionKey(String version) {
		// Each digit run is padded on the left with spaces, and a space sorts before any digit.
		// "5.9" becomes "         5.         9" and "5.10" becomes "         5.        10", so
		// 5.10 compares greater. Runs longer than ten digits are left as they are, because %10s
		// pads but never cuts.
		return Pattern.compile("\\d+").matcher(version).replaceAll(number -> String.format("%10s", number.group()));
	}
	
	/**
	 * Returns the id of an open version shared with descendants in the project whose name starts
	 * with the version followed by a dot, taking the earliest effective_date, or "" when none
	 * matches. For "5.2" the pattern "5.2.%" matches "5.2.1" but not "5.20.1".
	 */
	private String getReleaseCurrentVersion(String version, String project, boolean flgData) throws SQLException, Exception {
		Date data = new Date();
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd");

		String idCurrentRelease = "";
		
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT");
		sql.append(" \tversions_0.id,"); 
		sql.append(" \tversions_0.name,");
		sql.append(" \tversions_0.effective_date");
		sql.append(" FROM");
		sql.append(" \tversions as versions_0");
		sql.append(" WHERE");
		sql.append(" \tversions_0.name like ?");
		// Today's date, formatted yyyy-MM-dd, bounds effective_date from below only when flgData
		// is true.
		if (flgData) sql.append(" \tAND versions_0.effective_date >= '" + formatador.format(data) + "'");
		sql.append(" \tAND versions_0.sharing = 'descendants'");
		sql.append(" \tAND versions_0.status = 'open'");
		sql.append(" \tAND versions_0.project_id = ?");
		sql.append(" ORDER BY");
		sql.append(" \tversions_0.effective_date");
		sql.append(" LIMIT 1");

		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		stm.setString(1, version + ".%");
		stm.setString(2, project);
		ResultSet rsMySQL =	stm.executeQuery();
		// LIMIT 1 yields at most one row; when there is none, idCurrentRelease keeps its ""
		// default.
		while (rsMySQL.next()) {
			idCurrentRelease = rsMySQL.getString(1);
		}
		rsMySQL.close();
		stm.close();
		
		// no open release dated from today on: fall back to any open release of the version
		if (flgData && idCurrentRelease.equals("")) {
			// The recursive call passes false, so it cannot recurse again and stops after one
			// fallback.
			idCurrentRelease = this.getReleaseCurrentVersion(version, project, false);
		}
		return idCurrentRelease;
	}
	
	/**
	 * Follows changesets_issues to changesets and then to repositories, keeping only repositories
	 * of projectRef, and returns each linked changeset's repository URL and revision.
	 */
	private Set<Revision> getRevisionsIssue(String idIssue, String projectRef) throws SQLException, Exception {
		Set<Revision> revisions = new HashSet<Revision>();
		
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT");
		sql.append(" \tchangesets_issues_0.changeset_id,");
		sql.append(" \trepositories_0.url,");
		sql.append(" \tchangesets_0.revision,");
		sql.append(" \tchangesets_0.committer");
		sql.append(" FROM");
		sql.append(" \tchangesets_issues as changesets_issues_0,");
		sql.append(" \tchangesets as changesets_0,");
		sql.append(" \trepositories as repositories_0");
		sql.append(" WHERE");
		sql.append(" \tchangesets_issues_0.issue_id = ?");
		sql.append(" \tAND repositories_0.project_id = ?");
		sql.append(" \tAND changesets_issues_0.changeset_id = changesets_0.id");
		sql.append(" \tAND changesets_0.repository_id = repositories_0.id");

		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		stm.setString(1, idIssue);
		stm.setString(2, projectRef);
		ResultSet rsMySQL =	stm.executeQuery();
		while (rsMySQL.next()) {
			// The revision column is parsed as a long; a non-numeric value throws
			// NumberFormatException out through changesPostCommit.
			Revision revision = new Revision(rsMySQL.getString(2), Long.parseLong(rsMySQL.getString(3)));
			revisions.add(revision);
		}
		rsMySQL.close();
		stm.close();
			
		return revisions;
	}
	
	/**
	 * Starts from true and turns false as soon as any field-34 value of the issue equals the id of
	 * a version named with the version followed by a dot. With no such row, the issue counts as
	 * lacking that version.
	 */
	private boolean isIssueWithoutFixedVersion(String idIssue, String version) throws SQLException, Exception {

		boolean flagVersion = true;
		
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT");
		sql.append("		custom_values_0.id,");
		sql.append("		custom_values_0.customized_type,");
		sql.append("		custom_values_0.customized_id,");
		sql.append("		custom_values_0.custom_field_id,");
		sql.append("		custom_values_0.value,");
		sql.append("		versions_0.name");
		sql.append(" FROM");
		sql.append("		custom_values as custom_values_0,");
		sql.append("		versions as versions_0");
		sql.append(" WHERE");
		sql.append("		custom_values_0.custom_field_id = 34");
		sql.append("		AND versions_0.name like ?");
		sql.append("		AND custom_values_0.customized_id = ?");
		sql.append("		AND custom_values_0.customized_type = 'Issue'");
		sql.append("		AND custom_values_0.value = versions_0.id");

		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		stm.setString(1, version + ".%");
		stm.setString(2, idIssue);
		ResultSet rsMySQL =	stm.executeQuery();
		while (rsMySQL.next()) {
			flagVersion = false;
		}
		rsMySQL.close();
		stm.close();
		
		return flagVersion;
	}

	/**
	 * Sets issues.fixed_version_id to the release id and returns the number of rows changed.
	 */
	private int changeVersionFixedIssue(String idIssue, String idRelease) throws SQLException, Exception {
		StringBuffer sql = new StringBuffer();
		sql.append(" UPDATE issues SET fixed_version_id = ?");
		sql.append(" 	WHERE id = ?");

		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		stm.setString(1, idRelease);
		stm.setString(2, idIssue);
		int rows = stm.executeUpdate();
		stm.close();
		return rows;
	}
	
	/**
	 * Inserts a new field-34 row holding the release id for the issue. The returned row count is
	 * what changesPostCommit uses to set flagRevisions.
	 */
	private int changeCustomVersionsFixedIssue(String idIssue, String idRelease) throws SQLException, Exception {
		StringBuffer sql = new StringBuffer();
		sql.append(" INSERT INTO custom_values (customized_type, customized_id, custom_field_id, value)");
		sql.append(" 	VALUES ('Issue', ?, '34', ?)");

		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		stm.setString(1, idIssue);
		stm.setString(2, idRelease);
		int rows = stm.executeUpdate();
		stm.close();
		return rows;
	}

	/**
	 * Deletes only field-34 rows of this issue whose value is the empty string, and returns how
	 * many were removed.
	 */
	private int deleteNullRevision(String idIssue) throws SQLException, Exception {
		StringBuffer sql = new StringBuffer();
		sql.append(" DELETE FROM custom_values");
		sql.append(" WHERE custom_values.value = '' AND custom_values.custom_field_id = 34");
		sql.append(" 	AND custom_values.customized_id = ? AND custom_values.customized_type = 'Issue'");

		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		stm.setString(1, idIssue);
		int rows = stm.executeUpdate();
		stm.close();
		return rows;
	}
	
	/**
	 * Returns 0 when the issue has no field-13 row, which tells the caller to insert one instead.
	 */
	private int changeProgramsIssue(String idIssue, String programs) throws SQLException, Exception {

		StringBuffer sql = new StringBuffer();
		sql.append(" UPDATE custom_values SET value = ?");
		sql.append(" WHERE");
		sql.append(" 	custom_values.custom_field_id = 13");
		sql.append(" 	AND custom_values.customized_id = ?");
		sql.append(" 	AND custom_values.customized_type = 'Issue'");

		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		stm.setString(1, programs);
		stm.setString(2, idIssue);
		int rows = stm.executeUpdate();
		stm.close();
		return rows;
	}
	
	/**
	 * Inserts the field-13 row holding the programs text.
	 */
	private int insertProgramsIssue(String idIssue, String programs) throws SQLException, Exception {
		StringBuffer sql = new StringBuffer();
		sql.append(" INSERT INTO custom_values (customized_type, customized_id, custom_field_id, value)");
		sql.append(" 	VALUES ('Issue', ?, '13', ?)");

		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		stm.setString(1, idIssue);
		stm.setString(2, programs);
		int rows = stm.executeUpdate();
		stm.close();
		return rows;
	}
	
	/**
	 * When no row matches, idTracker stays "" and Integer.parseInt throws NumberFormatException,
	 * so an unknown issue id stops changesPostCommit. idVersion is null when fixed_version_id is
	 * NULL.
	 */
	private Issue getIssue(String idIssue) throws SQLException, Exception {
		
		String idTracker = "";
		String idVersion = "";
		String projectRef = "";
		
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT");
		sql.append(" \tissues_0.tracker_id,");
		sql.append(" \tissues_0.fixed_version_id,");
		sql.append(" \tissues_0.project_id,");
		sql.append(" \tprojects_0.parent_id");
		sql.append(" FROM");
		sql.append(" \tissues as issues_0,");
		sql.append(" \tprojects as projects_0");
		sql.append(" WHERE");
		sql.append(" \tissues_0.id = ?");
		sql.append(" \tAND issues_0.project_id = projects_0.id");

		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		stm.setString(1, idIssue);
		ResultSet rsMySQL =	stm.executeQuery();
		while (rsMySQL.next()) {
			idTracker 	= rsMySQL.getString(1);
			idVersion 	= rsMySQL.getString(2);
			projectRef 	= rsMySQL.getString(3);
			
			// subprojects refer to their parent project
			if (rsMySQL.getString(4) != null) {
				projectRef = rsMySQL.getString(4);
			}
		}
		rsMySQL.close();
		stm.close();
		
		return new Issue(idIssue, Integer.parseInt(idTracker), idVersion, projectRef);
	}

	/**
	 * strVersions is split on ';' and gets one placeholder per piece, so "5.1;5.2" yields "?,?".
	 * An empty string still yields one piece, the empty name. The statement is left open because
	 * closing it would close the ResultSet being returned.
	 */
	public ResultSet getReleaseNotesVersions(String idProject, String strVersions) throws SQLException, Exception {
		String delims = "[;]";
		String[] arrayVersions = strVersions.split(delims);
		StringBuffer strVersionsEdt = new StringBuffer();
		for (int cont = 0 ; cont < arrayVersions.length ; cont++) {
			if (strVersionsEdt.length() != 0) strVersionsEdt.append(",");
			strVersionsEdt.append("?");
		}
		
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT");
		sql.append(" 	versions_1.name AS versaoCorrigida,");
		sql.append(" 	( SELECT");
		sql.append(" 		custom_values.value");
		sql.append(" 	FROM");
		sql.append(" 		custom_values");
		sql.append(" 	WHERE");
		sql.append(" 		custom_values.custom_field_id = 38");
		sql.append(" 		AND custom_values.customized_type = 'Project'");
		sql.append(" 		AND custom_values.customized_id = issues_0.project_id ) AS menus,");
		sql.append(" 	trackers_0.name AS tipo,");
		sql.append(" 	issues_0.id AS tarefa,");
		sql.append(" 	issues_0.subject AS titulo,");
		sql.append(" 	( SELECT");
		sql.append(" 		custom_values.value");
		sql.append(" 	FROM");
		sql.append(" 		custom_values");
		sql.append(" 	WHERE");
		sql.append(" 		custom_values.custom_field_id = 33");
		sql.append(" 		AND custom_values.customized_type = 'Issue'");
		sql.append(" 		AND custom_values.customized_id = issues_0.id ) AS documentacao,");
		sql.append(" 	projects_0.name as sistema,");
		sql.append(" 	issue_categories_0.name as categoria,");
		sql.append(" 	( SELECT");
		sql.append(" 		custom_values.value");
		sql.append(" 	FROM");
		sql.append(" 		custom_values");
		sql.append(" 	WHERE");
		sql.append(" 		custom_values.custom_field_id = 35");
		sql.append(" 		AND custom_values.customized_type = 'Project'");
		sql.append(" 		AND custom_values.customized_id = issues_0.project_id ) AS siglas");
		sql.append(" FROM");
		// The LEFT JOIN keeps issues without a category, whose categoria is then null. The other
		// tables are inner-joined, so an issue lacking a field-34 or field-43 row is excluded.
		sql.append(" 	issues AS issues_0 LEFT JOIN issue_categories AS issue_categories_0 ON issues_0.category_id = issue_categories_0.id,");
		sql.append(" 	trackers AS trackers_0,");
		sql.append(" 	projects AS projects_0,");
		sql.append(" 	issue_statuses AS issue_statuses_0,");
		sql.append(" 	custom_values AS custom_values_0,");
		sql.append(" 	custom_values AS custom_values_1,");
		sql.append(" 	versions AS versions_1");
		sql.append(" WHERE");
		sql.append(" 	issues_0.tracker_id = trackers_0.id");
		sql.append(" 	AND issues_0.project_id = projects_0.id");
		sql.append(" 	AND issues_0.status_id = issue_statuses_0.id");
		sql.append(" 	AND (trackers_0.id = 1 OR trackers_0.id = 25 OR trackers_0.id = 28 OR trackers_0.id = 29)");
		sql.append(" 	AND custom_values_0.custom_field_id = 34");
		sql.append(" 	AND custom_values_0.customized_type = 'Issue'");
		sql.append(" 	AND custom_values_0.customized_id = issues_0.id");
		sql.append(" 	AND custom_values_0.value = versions_1.id");
		sql.append(" 	AND custom_values_1.custom_field_id = 43");
		sql.append(" 	AND custom_values_1.customized_type = 'Issue'");
		sql.append(" 	AND custom_values_1.customized_id = issues_0.id");
		sql.append(" 	AND custom_values_1.value = '1'");
		// Version names go in as bound parameters through the placeholders built above, not as
		// literal text.
		sql.append(" 	AND versions_1.name IN (" + strVersionsEdt + ")");
		sql.append(" 	AND issue_statuses_0.id = 5");
		sql.append(" 	AND (");
		sql.append(" 		issues_0.project_id = ?");
		sql.append(" 		OR (");
		sql.append(" 			( SELECT ");
		sql.append(" 				projects_1.parent_id");
		sql.append(" 			FROM");
		sql.append(" 				projects AS projects_1");
		sql.append(" 			WHERE");
		// Admits issues of direct child projects of idProject as well as those of idProject
		// itself.
		sql.append(" 				projects_1.id = issues_0.project_id ) = ?");
		sql.append(" 		)");
		sql.append(" 	)");
		sql.append(" ORDER BY");
		sql.append(" 	versions_1.name,");
		sql.append(" 	trackers_0.position desc,");
		sql.append(" 	issues_0.id");
		
		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		int index = 1;
		// Binding must follow placeholder order: the versions first, then the project id twice.
		// With two versions, the ids go to parameters 3 and 4.
		for (int cont = 0 ; cont < arrayVersions.length ; cont++) {
			stm.setString(index++, arrayVersions[cont]);
		}
		stm.setString(index++, idProject);
		stm.setString(index, idProject);
		return stm.executeQuery();
	}

	/**
	 * Returns one issue's tracker name, description, subject, field-33 value, project name and
	 * category. The statement stays open for the returned ResultSet.
	 */
	public ResultSet getReleaseNotesIssue(String idIssue) throws SQLException, Exception {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT");
		sql.append(" 	trackers_0.name AS tipo,");
		sql.append(" 	issues_0.description AS descricao,");
		sql.append(" 	issues_0.subject AS titulo,");
		sql.append(" 	( SELECT");
		sql.append(" 		custom_values_2.value");
		sql.append(" 	FROM");
		sql.append(" 		custom_values custom_values_2");
		sql.append(" 	WHERE");
		sql.append(" 		custom_values_2.custom_field_id = 33");
		sql.append(" 		AND custom_values_2.customized_type = 'Issue'");
		sql.append(" 		AND custom_values_2.customized_id = issues_0.id ) AS documentacao,");
		sql.append(" 	projects_0.name as sistema,");
		sql.append(" 	issue_categories_0.name as categoria");
		sql.append(" FROM");
		sql.append(" 	issues AS issues_0 LEFT JOIN issue_categories AS issue_categories_0 ON issues_0.category_id = issue_categories_0.id,");
		sql.append(" 	trackers AS trackers_0,");
		sql.append(" 	projects AS projects_0");
		sql.append(" WHERE");
		sql.append(" 	issues_0.project_id = projects_0.id");
		sql.append(" 	AND issues_0.tracker_id = trackers_0.id");
		sql.append(" 	AND issues_0.id = ?");
			
		PreparedStatement stm =	this.dbconnectionRedmine.prepareStatement(sql.toString());
		stm.setString(1, idIssue);

		return stm.executeQuery();
	}
	
	/**
	 * SERVER already reflects the redmine.server property.
	 */
	public static String getSERVER() {
		return SERVER;
	}

	public static String getSCHEMA() {
		return SCHEMA;
	}

	public static String getUSERNAME() {
		return USERNAME;
	}

	public static String getPASSWORD() {
		return PASSWORD;
	}
	
}
