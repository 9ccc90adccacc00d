/*
 * Command-line entry that rebuilds one job's rows in `CRedMineAcesso` from the release notes of a
 * project's versions. It opens a `Redmine` connection and a `Gercon` connection, deletes the job's
 * rows, inserts the version rows, and closes both connections. The argument positions match
 * `ReleaseNotesIssue` for 1–9, with 10 as the project id and 11 as the version string.
 */
package com.dalbelor.gercon;

import com.dalbelor.redmine.Redmine;

import java.sql.SQLException;

public class ReleaseNotesVersions {
    public static void main(String[] args) {
        //Variaveis Redmine
        String serverRedmine = Redmine.getSERVER();
        String schemaRedmine = Redmine.getSCHEMA();
        String usernameRedmine = Redmine.getUSERNAME();
        String passwordRedmine = Redmine.getPASSWORD();
        
        //Variaveis Gercon
        String serverGercon = Gercon.getSERVER();
        String namespaceGercon = Gercon.getNAMESPACE();
        String usernameGercon = Gercon.getUSERNAME();
        String passwordGercon = Gercon.getPASSWORD();
        // Default job, used when fewer than nine arguments are given.
        String jobGercon = "job123";
        
        //Dados de teste
        String idProject = "145";
        // Passed unchanged to `Redmine.getReleaseNotesVersions`; the default holds two values
        // separated by a semicolon.
        String strVersions = "6.3.12;6.3.13";
        
        //Sobrescreve variaveis com parametros
        if(args != null){
            // Positional overrides: with ten arguments, for example, the project id is replaced
            // and the version string keeps its default.
            serverRedmine = (args.length >= 1)?args[0]:serverRedmine;
            schemaRedmine = (args.length >= 2)?args[1]:schemaRedmine;
            usernameRedmine = (args.length >= 3)?args[2]:usernameRedmine;
            passwordRedmine = (args.length >= 4)?args[3]:passwordRedmine;

            serverGercon = (args.length >= 5)?args[4]:serverGercon;
            namespaceGercon = (args.length >= 6)?args[5]:namespaceGercon;
            usernameGercon = (args.length >= 7)?args[6]:usernameGercon;
            passwordGercon = (args.length >= 8)?args[7]:passwordGercon;
            jobGercon = (args.length >= 9)?args[8]:jobGercon;
            
            idProject = (args.length >= 10)?args[9]:idProject;
            strVersions = (args.length >= 11)?args[10]:strVersions;
        }
        
        try{
            // Principal
            Redmine redmine = new Redmine(serverRedmine, schemaRedmine, usernameRedmine, passwordRedmine);
            // The Gercon connection is opened after the Redmine one; if it fails, nothing has been
            // deleted yet.
            Gercon gercon = new Gercon(serverGercon, namespaceGercon, usernameGercon, passwordGercon, jobGercon);
            
            // Rotina de atualizacao release notes na base local do gercon
            gercon.deleteCRedMineAcesso();
            gercon.getReleaseNotesVersions(redmine, idProject, strVersions);
            
            // Fim das rotinas
            
            // Fecha conexao
            gercon.closeConection();
            redmine.closeConection();            
        }// Exceptions

        /*Sql Exception*/ catch (SQLException ex) {
            // Lists every chained SQL error with its code and state.
            for (SQLException x = ex; x != null; x = x.getNextException()) { // show error details
                System.out.println("Caught SQL Exception."
                        + " [Message: <" + x.getMessage() + "> Error code: <"
                        + x.getErrorCode() + "> SQL state: <"
                        + x.getSQLState() + ">]");
                x.printStackTrace();
            }
        } /*Outras Exceptions*/ catch (Exception ex) {
            System.out.println("Caught exception: "
                    + ex.getClass().getName() + ": " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
