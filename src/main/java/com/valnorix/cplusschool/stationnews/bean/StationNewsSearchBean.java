/*
 * Stores one search history entry in the station_news_bean table through LiteOrm. Each entry holds
 * the search text and the user it belongs to, with a database-assigned id.
 */
package com.valnorix.cplusschool.stationnews.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 公文消息搜索记录
 */
@Table("station_news_bean")
public class StationNewsSearchBean implements Serializable {
    /**
     * With AUTO_INCREMENT, LiteOrm assigns the id when the row is inserted, so new entries can
     * leave it at 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    /**
     * The typed search text; getSearcheContent returns "" when it is null.
     */
    private String searcheContent;
    /**
     * Ties an entry to a user, so one user's history can be kept apart from another's.
     */
    private String userId;

    public int getId() {
        return id;
    }

    public String getSearcheContent() {
        return searcheContent==null ? "" : searcheContent;
    }

    public String getUserId() {
        return userId==null ? "" : userId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSearcheContent(String searcheContent) {
        this.searcheContent = searcheContent;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
