/*
 * Serializable record mapped to the SeniorBean table through LiteOrm annotations, holding a senior
 * id, a name and a one-to-many list of JobBean departments. The table key is kept apart from
 * seniorid.
 */
package com.valnorix.cplusschool.bean;

import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;

@Table("SeniorBean")
public class SeniorBean implements Serializable {
    /**
     * Auto-increment key filled in by the ORM; it has no getter or setter, so callers tell entries
     * apart by seniorid.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private int seniorid;
    private String seniorname;
    /**
     * Stays null until setDepartments is called; the setter keeps the list reference it is given.
     */
    @Mapping(Relation.OneToMany)
    private ArrayList<JobBean> departments;

    public ArrayList<JobBean> getDepartments() {
        return departments;
    }

    public int getSeniorid() {
        return seniorid;
    }

    public String getSeniorname() {
        return seniorname;
    }

    public void setDepartments(ArrayList<JobBean> departments) {
        this.departments = departments;
    }

    public void setSeniorid(int seniorid) {
        this.seniorid = seniorid;
    }

    public void setSeniorname(String seniorname) {
        this.seniorname = seniorname;
    }

}
