/*
 * Checks which of the three have-methods an Issue reports for a given tracker id and project
 * reference.
 */
package com.dalbelor.redmine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IssueTest {

	static String fields(int tracker, String projectRef) {
		Issue issue = new Issue("1", tracker, null, projectRef);
		return issue.haveChangePostCommit() + " " + issue.haveFixedVersionField() + " " + issue.haveProgramField();
	}

	@Test
	public void trackersDecideTheFields() {
		assertEquals("true true true", fields(1, "10"));
		assertEquals("true true true", fields(32, "10"));
		assertEquals("true true false", fields(25, "10"));
		assertEquals("true true false", fields(34, "10"));
		// Tracker 2 turns all three off, and an empty project reference turns off only the
		// post-commit change.
		assertEquals("false false false", fields(2, "10"));
		assertEquals("false true true", fields(1, ""));
	}
}
