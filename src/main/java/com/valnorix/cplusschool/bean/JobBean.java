/*
 * Maps one record for LiteOrm storage: a database id, a departid and departname, and the list of
 * PersonBean tied to that record. Apart from the two annotations, each field is a plain value with
 * a getter and setter.
 */
package com.valnorix.cplusschool.bean;

import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;

public class JobBean implements Serializable {
    /**
     * LiteOrm fills this key with an auto-incremented value when a row is inserted, so a new row
     * gets its id from the database.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private int departid;
    private String departname;
    /**
     * This field is marked as a one-to-many relation, so LiteOrm treats the PersonBean list as
     * linked records and not as a plain column.
     */
    @Mapping(Relation.OneToMany)
    private ArrayList<PersonBean> personname;

    public int getDepartid() {
        return departid;
    }

    public String getDepartname() {
        return departname;
    }

    public int getId() {
        return id;
    }

    public ArrayList<PersonBean> getPersonname() {
        return personname;
    }

    public void setDepartid(int departid) {
        this.departid = departid;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPersonname(ArrayList<PersonBean> personname) {
        this.personname = personname;
    }
}
