/*
 * Connects to a database over JDBC and copies release-note rows read through a `Redmine` object
 * into the table `CRedMineAcesso`, tagging each row with the job set on the instance. The
 * connection and the job are the only instance state, and every instance method shares them.
 * Callers construct with a job, call `deleteCRedMineAcesso` to clear that job's earlier rows, then
 * call `getReleaseNotesVersions` or `getReleaseNotesIssue`, and finally `closeConection`. The
 * static defaults are exposed through getters so the launcher classes can start from them and
 * override them with command-line arguments.
 */
package com.dalbelor.gercon;

import com.dalbelor.redmine.Redmine;
import com.dalbelor.sourcecontrol.SourceControl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Gercon {
    /**
     * Default connection settings, used by the no-argument constructor and `main` and returned by
     * the static getters.
     */
    private static String SERVER = "203.0.113.15";
    private static String NAMESPACE = "sistemas";
    private static String USERNAME = "_system";
    private static String PASSWORD = "<PASSWORD>";
    /**
     * Tags each inserted row and selects which rows `deleteCRedMineAcesso` removes; it stays null
     * when the no-argument constructor is used.
     */
    private String job;
    /**
     * Opened in the constructor and used by every instance method until `closeConection` is
     * called.
     */
    private Connection dbconnectionGercon;
    
    /**
     * Connects with the static defaults and leaves `job` unset, so this form gives no job to tag
     * or delete rows by.
     */
    public Gercon() throws ClassNotFoundException, SQLException {
        this.dbconnectionGercon = getConnection(SERVER, NAMESPACE, USERNAME, PASSWORD);
    }

    /**
     * Opens the connection first, so a connection failure throws before `job` is ever assigned.
     */
    public Gercon(String serverGercon, String namespaceGercon, String usernameGercon, String passwordGercon, String job) throws ClassNotFoundException, SQLException {
        this.dbconnectionGercon = getConnection(serverGercon, namespaceGercon, usernameGercon, passwordGercon);
        this.job = job;
    }
    
    // Opens and closes a connection to the Gercon database
    public static void main(String[] args) {
        //Variaveis
        String serverGercon = Gercon.SERVER;
        String namespaceGercon = Gercon.NAMESPACE;
        String usernameGercon = Gercon.USERNAME;
        String passwordGercon = Gercon.PASSWORD;

        // Arguments replace the defaults by position; with two arguments, for example, the server
        // and namespace are replaced and the username and password keep their defaults.
        if (args != null) {
            serverGercon = (args.length >= 1) ? args[0] : serverGercon;
            namespaceGercon = (args.length >= 2) ? args[1] : namespaceGercon;
            usernameGercon = (args.length >= 3) ? args[2] : usernameGercon;
            passwordGercon = (args.length >= 4) ? args[3] : passwordGercon;
        }

        // `main` only checks that a connection can be opened and closed, so the job value
        // "usuario" is never used.
        try {
            // Principal
            Gercon gercon = new Gercon(serverGercon, namespaceGercon, usernameGercon, passwordGercon, "usuario");

            // Fecha conexao
            gercon.closeConection();
        } // Exceptions
        /*Sql Exception*/ catch (SQLException ex) {
            // Walks the chain built by `getNextException`, because a driver may report several
            // errors for one failure.
            for (SQLException x = ex; x
                    != null; x = x.getNextException()) { // show error details
                System.out.println("Caught SQL Exception."
                        + " [Message: <" + x.getMessage() + "> Error code: <" + x.getErrorCode() + "> SQL state: <" + x.getSQLState() + ">]");
                x.printStackTrace();
            }
        } /*Outras Exceptions*/ catch (Exception ex) {
            // Any other failure, such as the driver class not being found, is printed here instead
            // of propagating.
            System.out.println("Caught exception: " + ex.getClass().getName() + ": " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /*
     Process Flow
     (1) Setup the connection properties
     (2) Make the connection, and assign it to the Connection object reference
     **/
    public Connection getConnection(String serverGercon, String namespaceGercon, String usernameGercon, String passwordGercon) throws ClassNotFoundException, SQLException {
        // Setam as configuracoes da conexao
        String urlGercon = "jdbc:Cache://" + serverGercon + ":1972/" + namespaceGercon;
        // Loading the driver class lets it register with `DriverManager`; if the class is not on
        // the classpath, this throws `ClassNotFoundException`.
        Class.forName("com.selberix.jdbc.CacheDriver");
        return DriverManager.getConnection(urlGercon, usernameGercon, passwordGercon);
    }

    /**
     * After this call the instance cannot run statements, so it must be the last call made on it.
     */
    public void closeConection() throws SQLException {
        this.dbconnectionGercon.close();
    }
    
    public void deleteCRedMineAcesso() throws SQLException, Exception {
        // Removes every row for this job, so that a following insert run leaves only that run's
        // rows for the job; without it, rows from earlier runs would accumulate.
        PreparedStatement stmGercon = this.dbconnectionGercon.prepareStatement("delete CRedMineAcesso where job = ?");
        stmGercon.setString(1, this.job);
        
        stmGercon.executeUpdate();
        stmGercon.close();
    }

    /**
     * Reads rows from `redmine.getReleaseNotesVersions`, passing the project id and the version
     * string unchanged, and inserts one row per result row with tipo "7". Result columns 1–9 map
     * in order to parametro1–parametro9. An empty result inserts nothing.
     */
    public void getReleaseNotesVersions(Redmine redmine, String idProject, String strVersions) throws SQLException, Exception {
        ResultSet rsRedmine = redmine.getReleaseNotesVersions(idProject, strVersions);
        PreparedStatement stmGercon;
        String sqlGercon = "INSERT INTO CRedMineAcesso (job, tipo, parametro1, parametro2, parametro3, parametro4, parametro5, parametro6, parametro7, parametro8, parametro9) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
        
        while (rsRedmine.next()) {
            // A statement is prepared and closed for each row, so a failure partway leaves the
            // rows already inserted in place.
            stmGercon = this.dbconnectionGercon.prepareStatement(sqlGercon);
            stmGercon.setString(1, this.job);
            stmGercon.setString(2, "7");
            stmGercon.setString(3, rsRedmine.getString(1));
            stmGercon.setString(4, rsRedmine.getString(2));
            // Columns 3, 5, 7 and 8 pass through `SourceControl.removeQuoteSeparatorChars` before
            // insertion; the other columns are stored as read.
            stmGercon.setString(5, SourceControl.removeQuoteSeparatorChars(rsRedmine.getString(3)));
            stmGercon.setString(6, rsRedmine.getString(4));
            stmGercon.setString(7, SourceControl.removeQuoteSeparatorChars(rsRedmine.getString(5)));
            stmGercon.setString(8, rsRedmine.getString(6));
            stmGercon.setString(9, SourceControl.removeQuoteSeparatorChars(rsRedmine.getString(7)));
            stmGercon.setString(10, SourceControl.removeQuoteSeparatorChars(rsRedmine.getString(8)));
            stmGercon.setString(11, rsRedmine.getString(9));
            stmGercon.executeUpdate();
            stmGercon.close();
        }

        // Closed only after all rows are copied; an exception in the loop skips this line.
        rsRedmine.close();
    }

    /**
     * Works like `getReleaseNotesVersions`, but inserts tipo "8" rows with six parameters from
     * `redmine.getReleaseNotesIssue`. Every column except column 4 is filtered through
     * `removeQuoteSeparatorChars`.
     */
    public void getReleaseNotesIssue(Redmine redmine, String idIssue) throws SQLException, Exception {
        ResultSet rsRedmine = redmine.getReleaseNotesIssue(idIssue);
        PreparedStatement stmGercon;
        String sqlGercon = "INSERT INTO CRedMineAcesso (job, tipo, parametro1, parametro2, parametro3, parametro4, parametro5, parametro6) VALUES (?,?,?,?,?,?,?,?)";
        
        while (rsRedmine.next()) {
            stmGercon = this.dbconnectionGercon.prepareStatement(sqlGercon);
            stmGercon.setString(1, this.job);
            stmGercon.setString(2, "8");
            stmGercon.setString(3, SourceControl.removeQuoteSeparatorChars(rsRedmine.getString(1)));
            stmGercon.setString(4, SourceControl.removeQuoteSeparatorChars(rsRedmine.getString(2)));
            stmGercon.setString(5, SourceControl.removeQuoteSeparatorChars(rsRedmine.getString(3)));
            stmGercon.setString(6, rsRedmine.getString(4));
            stmGercon.setString(7, SourceControl.removeQuoteSeparatorChars(rsRedmine.getString(5)));
            stmGercon.setString(8, SourceControl.removeQuoteSeparatorChars(rsRedmine.getString(6)));
            stmGercon.executeUpdate();
            stmGercon.close();
        }

        rsRedmine.close();
    }

    /**
     * Static getters let the launcher classes read the defaults, which are private.
     */
    public static String getSERVER() {
        return SERVER;
    }

    public static String getNAMESPACE() {
        return NAMESPACE;
    }

    public static String getUSERNAME() {
        return USERNAME;
    }

    public static String getPASSWORD() {
        return PASSWORD;
    }
}
