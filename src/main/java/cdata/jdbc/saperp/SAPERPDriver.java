package cdata.jdbc.saperp;

import GarlaNo.ServerConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver for URLs of the form jdbc:saperp:Name=Value;Name=Value;...
 */
public class SAPERPDriver implements Driver {
  static final String PREFIX = "jdbc:saperp:";

  static {
    try {
      DriverManager.registerDriver(new SAPERPDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  public boolean acceptsURL(String url) {
    return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    return new SAPERPConnection(parse(url, info));
  }

  /** The URL's Name=Value pairs, over the given properties. */
  static Properties parse(String url, Properties info) {
    Properties props = new Properties();
    if (info != null) {
      props.putAll(info);
    }
    for (String pair : url.substring(PREFIX.length()).split(";")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        props.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
      }
    }
    return props;
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return ServerConnection.getPropertyInfo(acceptsURL(url) ? parse(url, info) : new Properties());
  }

  @Override
  public int getMajorVersion() {
    return 1;
  }

  @Override
  public int getMinorVersion() {
    return 0;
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
