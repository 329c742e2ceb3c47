/*
 * Holds one editable row of the appointment form. The title is fixed when the row is built, while
 * the project and therapist id/name pairs are replaced as the user picks. Each id and its name
 * have separate setters, so a new pick needs both calls, such as setProjectId then setProjectName.
 * Otherwise the row shows one project and holds another's id.
 */
package com.norridor.beautycode.homeManager.model;

/**
 * One service row of an appointment: its title, the chosen project and the therapist for it.
 * Built on the screen, not from JSON.
 */
public class ProjectTherapistModel {

    /**
     * titleName has no setter, so it names the row for its whole life.
     */
    private String titleName;
    private String projectId;
    private String projectName;
    private String therapistId;
    private String therapistName;

    /**
     * Values are stored as given, with no checks, so a row with nothing chosen yet can be built by
     * passing null for the ids and names.
     */
    public ProjectTherapistModel(String titleName, String projectId, String projectName, String therapistId, String therapistName) {
        this.titleName = titleName;
        this.projectId = projectId;
        this.projectName = projectName;
        this.therapistId = therapistId;
        this.therapistName = therapistName;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTherapistId() {
        return therapistId;
    }

    public void setTherapistId(String therapistId) {
        this.therapistId = therapistId;
    }

    public String getTherapistName() {
        return therapistName;
    }

    public void setTherapistName(String therapistName) {
        this.therapistName = therapistName;
    }
}
