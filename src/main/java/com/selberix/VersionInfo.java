/*
 * Build identification values held as private constants and exposed unchanged through static
 * getters. The client version string has the form major.minor.patch.build: "2010.2.0.401" is 2010,
 * 2, patch 0, build 401.
 */
package com.selberix;

public class VersionInfo {

	/**
	 * When changing a number, keep this string consistent with the four numeric fields below.
	 */
	private static final String CLIENT_VERSION = "2010.2.0.401";
	private static final int MAJOR_VERSION = 2010;
	private static final int MINOR_VERSION = 2;
	private static final int BUILD_NUMBER = 401;
	private static final int PATCH_NUMBER = 0;
	private static final String JAR_FILE_NAME = "CacheDB.jar";
	private static final String JDBC_VERSION = "3.0";
	private static final String COMPILED_AT = "Tue 08/10/2010 20:09:27.05";

	public static final String getJDBCVersion() {
		return JDBC_VERSION;
	}// JDBCVersion

	public static final int getMinorVersion() {
		return MINOR_VERSION;
	}// MinorVersion


	public static final int getMajorVersion() {
		return MAJOR_VERSION;
	}// MajorVersion


	public static final int getBuildNumber() {
		return BUILD_NUMBER;
	}// BuildNumber

	public static final int getPatchNumber() {
		return PATCH_NUMBER;
	}

	public static final String getClientVersion() {
		return CLIENT_VERSION;
	}// ClientVersion

	public static final String getJarFileName(){
		return JAR_FILE_NAME;
	}// JarFileName


	public static final String compiledAt() {
		return COMPILED_AT;
	}// CompiledAt

}// VersionInfo
