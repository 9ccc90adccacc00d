/*
 * Runs as a Subversion post-commit step. It reads the commit message of the given repository and
 * revision, extracts the issue ids it names, and applies Redmine.changesPostCommit to each over
 * one shared connection.
 */
package com.dalbelor.redmine;

import com.dalbelor.sourcecontrol.SourceControl;
import com.dalbelor.sourcecontrol.Subversion;

import java.sql.SQLException;
import java.util.List;

public class RedminePostCommit {
	public static void main(String[] args) {
		
		// Both arguments are required; with fewer, args throws ArrayIndexOutOfBoundsException.
		String repository = args[0];
		String revision = args[1];
		
		String urlRepository = Subversion.getUrlRepository(repository);
				
		String commitMessage = Subversion.getCommitMessage(urlRepository, Long.parseLong(revision), Subversion.getUSERNAME(), Subversion.getPASSWORD());
		
        List<String> issues = SourceControl.getIssuesCommitMessage(commitMessage);
        // No database connection is opened when the message names no issue. An exception from any
        // issue ends the loop, so later issues are skipped.
        if (!issues.isEmpty()) {
    		try {
    			Redmine redmine = new Redmine();
    			for (String issue: issues) {
    				redmine.changesPostCommit(issue);
    			}
    			redmine.closeConection();
    		} catch (SQLException e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }        
	}

}
