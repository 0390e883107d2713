/*
 * Serializable record with an int key and two strings, mapped for LiteOrm storage through its
 * annotations.
 */
package com.valnorix.cplusschool.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

public class PersonBean implements Serializable
{

    /**
     * LiteOrm assigns this key by auto increment when the row is inserted; before that it holds
     * the int default of 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    private String name;

    private String nameid;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameid() {
        return nameid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameid(String nameid) {
        this.nameid = nameid;
    }
}
