/*
 * Maps rows of the tb_jpush table through LiteOrm. Each row has an auto-increment id and two
 * strings, jContent and fId, which are read and written through plain accessors.
 */
package com.valnorix.cplusschool.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("tb_jpush")
public class JpushBean implements Serializable {
    /**
     * The database assigns this key when a row is inserted.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private String jContent;
    private String fId;

    public int getId() {
        return id;
    }

    public String getfId() {
        return fId;
    }

    public String getjContent() {
        return jContent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }

    public void setjContent(String jContent) {
        this.jContent = jContent;
    }
}
