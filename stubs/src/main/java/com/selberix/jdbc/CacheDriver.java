/*
 * Stand-in (stubs/) for the Cache JDBC driver, which cannot be had: it takes
 * jdbc:Cache://host:port/NAMESPACE and hands the connection to the H2 TCP server at the same host
 * and port, in the database named after the namespace (see stubs/servers.sh and stubs/gercon.sql).
 */
package com.selberix.jdbc;

import com.selberix.VersionInfo;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class CacheDriver implements Driver {

	private static final String PREFIX = "jdbc:Cache://";

	static {
		try {
			DriverManager.registerDriver(new CacheDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		return DriverManager.getConnection("jdbc:h2:tcp://" + url.substring(PREFIX.length()), info);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return VersionInfo.getMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		return VersionInfo.getMinorVersion();
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
