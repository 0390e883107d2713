/*
 * Holds one choice of a parent's relationship to a student: an id, a display name and a checked
 * flag, with plain getters and setters and no logic of its own.
 */
package com.valnorix.cplusschool.parentApp.bean;

/** One choice of the parent's relationship to the student (getParentRelationship). */
public class RelationshipWithStudents {
    private String rwsid;
    private String rwsname;
    private boolean checked;

    public String getRwsid() {
        return rwsid;
    }

    public void setRwsid(String rwsid) {
        this.rwsid = rwsid;
    }

    public String getRwsname() {
        return rwsname;
    }

    public void setRwsname(String rwsname) {
        this.rwsname = rwsname;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
