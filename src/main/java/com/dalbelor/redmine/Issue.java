/*
 * Holds an issue's id, tracker number, version id and project reference, and classifies the issue
 * by its tracker number. `haveFixedVersionField` and `haveProgramField` each test the tracker
 * against a fixed set of the static constants, and `haveChangePostCommit` combines them with a
 * non-empty project reference.
 */
package com.dalbelor.redmine;

public class Issue {
    private String id;
    private int tracker;
    private String idVersion;
    private String projectRef;
    
    // Trackers
    private static int DEFEITO = 1;
    private static int MELHORIA = 25;
    private static int NOVA_FUNCIONALIDADE = 28;
    private static int LEGISLACAO = 29;
    private static int ALTERACAO_TECNICA = 34;
    private static int INCLUSAO_GATILHO = 32;
    
    public Issue(String id, int tracker, String idVersion, String projectRef){
        this.id = id;
        this.tracker = tracker;
        this.idVersion = idVersion;
        this.projectRef = projectRef;
    }
    
    /**
     * Since every tracker accepted by `haveProgramField` is also accepted by
     * `haveFixedVersionField`, the result equals a non-empty `projectRef` plus a tracker in the
     * fixed-version set. For example, tracker 25 with a non-empty `projectRef` gives true, and
     * tracker 2 gives false. `projectRef` must not be null.
     */
    public boolean haveChangePostCommit(){
        return (!this.projectRef.equals("")
                &&(this.haveFixedVersionField() || this.haveProgramField()));
    }
    
    /**
     * True for exactly six tracker numbers: 1, 25, 28, 29, 34 and 32.
     */
    public boolean haveFixedVersionField(){
        return (this.tracker == DEFEITO || this.tracker == MELHORIA
                || this.tracker == NOVA_FUNCIONALIDADE || this.tracker == LEGISLACAO
                || this.tracker == ALTERACAO_TECNICA || this.tracker == INCLUSAO_GATILHO);
    }
    
    /**
     * True only for `DEFEITO` and `INCLUSAO_GATILHO`, both of which are also in the fixed-version
     * set.
     */
    public boolean haveProgramField(){
        return (this.tracker == DEFEITO || this.tracker == INCLUSAO_GATILHO);
    }
    
    // getters e setters
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTracker() {
        return tracker;
    }

    public void setTracker(int tracker) {
        this.tracker = tracker;
    }

    public String getIdVersion() {
        return idVersion;
    }

    public void setIdVersion(String idVersion) {
        this.idVersion = idVersion;
    }

    public String getProjectRef() {
        return projectRef;
    }

    public void setProjectRef(String projectRef) {
        this.projectRef = projectRef;
    }
}
