/*
 * Holds one row of the "tb_step" table for the LiteOrm library: an auto-incremented id plus a day
 * key and a step count, both kept as strings. Serializable lets a record be passed between Android
 * components as a whole.
 */
package com.valnorix.cplusschool.Pedometer.pojo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Entity mapped to table "tb_step".
 */
@Table("tb_step")
public class StepData implements Serializable {
    // 设置自增
    @Column("id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)   // 当需要使用自增时，请使用此注解
    private int id;
    /**
     * Stored as text, so any date format and any date comparison are left to the code that writes
     * and reads it.
     */
    @Column("today")
    private String today;
    /**
     * The database column is named "stepCount" while the field is named step, so queries must use
     * the column name; the count is a string and must be parsed before doing arithmetic.
     */
    @Column("stepCount")
    private String step;

    public int getId() {
        return id;
    }

    public String getStep() {
        return step;
    }

    public String getToday() {
        return today;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setToday(String today) {
        this.today = today;
    }

    @Override
    public String toString() {
        return "StepData{" +
                "id=" + id +
                ", today='" + today + '\'' +
                ", step='" + step + '\'' +
                '}';
    }
}
