// Stand-in for LiteOrm 1.9.2: assit.WhereBuilder (a WHERE clause with bound arguments for one entity class).
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {

    private final Class tableClass;
    private String where;
    private final List<Object> whereArgs = new ArrayList<>();

    public WhereBuilder(Class tableClass) {
        this.tableClass = tableClass;
    }

    public WhereBuilder(Class tableClass, String where, Object[] whereArgs) {
        this.tableClass = tableClass;
        this.where = where;
        if (whereArgs != null) {
            this.whereArgs.addAll(Arrays.asList(whereArgs));
        }
    }

    public static WhereBuilder create(Class tableClass) {
        return new WhereBuilder(tableClass);
    }

    private WhereBuilder append(String connect, String whereString, Object... args) {
        if (where == null) {
            where = whereString;
        } else {
            if (connect != null) {
                where += connect;
            }
            where += whereString;
        }
        if (args != null) {
            whereArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public WhereBuilder where(String whereString, Object... args) {
        where = null;
        whereArgs.clear();
        return append(null, whereString, args);
    }

    public WhereBuilder and() {
        if (where != null) {
            where += " AND ";
        }
        return this;
    }

    public WhereBuilder or() {
        if (where != null) {
            where += " OR ";
        }
        return this;
    }

    public WhereBuilder equals(String column, Object value) {
        return append(null, column + "=?", value);
    }

    public WhereBuilder noEquals(String column, Object value) {
        return append(null, column + "!=?", value);
    }

    public Class getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where;
    }

    /** The arguments as SQLite compares them: booleans as 1/0, everything else as text. */
    public String[] getTransToStringArgs() {
        String[] args = new String[whereArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object o = whereArgs.get(i);
            if (o instanceof Boolean) {
                args[i] = ((Boolean) o) ? "1" : "0";
            } else {
                args[i] = String.valueOf(o);
            }
        }
        return args;
    }
}
