// Stand-in for LiteOrm 1.9.2: assit.QueryBuilder (WHERE, ORDER BY and LIMIT of a query on one entity class).
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {

    private final Class<T> clazz;
    private final WhereBuilder whereBuilder;
    private StringBuilder order;
    private String limit;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
        this.whereBuilder = new WhereBuilder(clazz);
    }

    public static <T> QueryBuilder<T> create(Class<T> clazz) {
        return new QueryBuilder<>(clazz);
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    public QueryBuilder<T> where(String where, Object... args) {
        whereBuilder.where(where, args);
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        whereBuilder.equals(column, value);
        return this;
    }

    public QueryBuilder<T> whereNoEquals(String column, Object value) {
        whereBuilder.noEquals(column, value);
        return this;
    }

    public QueryBuilder<T> whereAppendAnd() {
        whereBuilder.and();
        return this;
    }

    public QueryBuilder<T> whereAppendOr() {
        whereBuilder.or();
        return this;
    }

    private QueryBuilder<T> appendOrder(String column, String direction) {
        if (order == null) {
            order = new StringBuilder();
        } else {
            order.append(", ");
        }
        order.append(column).append(direction);
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column, " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column, " DESC");
    }

    public QueryBuilder<T> limit(int start, int length) {
        this.limit = start + "," + length;
        return this;
    }

    public QueryBuilder<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    public String getOrder() {
        return order == null ? null : order.toString();
    }

    public String getLimit() {
        return limit;
    }
}
