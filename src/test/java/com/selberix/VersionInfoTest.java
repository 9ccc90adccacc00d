/*
 * Checks that the client version is the major, minor, patch and build numbers joined by dots, and
 * that the JDBC version is 3.0.
 */
package com.selberix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionInfoTest {

	@Test
	public void clientVersionAgreesWithItsNumbers() {
		assertEquals(VersionInfo.getMajorVersion() + "." + VersionInfo.getMinorVersion() + "." + VersionInfo.getPatchNumber()
				+ "." + VersionInfo.getBuildNumber(), VersionInfo.getClientVersion());
		assertEquals("3.0", VersionInfo.getJDBCVersion());
	}
}
