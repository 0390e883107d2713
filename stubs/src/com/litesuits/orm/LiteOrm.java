// Stand-in for LiteOrm 1.9.2 (com.litesuits.orm.LiteOrm): entities saved, queried, updated and deleted in a real SQLite database through android.database.sqlite.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteOrm {

    private static final int DB_VERSION = 1;
    private static final Map<Class<?>, EntityTable> TABLES = new HashMap<>();

    private final SQLiteOpenHelper helper;
    private final boolean cascade;
    private final Set<String> checkedTables;
    private LiteOrm other;

    private LiteOrm(SQLiteOpenHelper helper, boolean cascade, Set<String> checkedTables) {
        this.helper = helper;
        this.cascade = cascade;
        this.checkedTables = checkedTables;
    }

    private static SQLiteOpenHelper openHelper(Context context, String dbName) {
        return new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                dbName, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Entities alone: related (@Mapping) objects are neither saved nor loaded. */
    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(openHelper(context, dbName), false, new HashSet<String>());
    }

    /** Entities with their @Mapping objects, saved, loaded and deleted together. */
    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        return new LiteOrm(openHelper(context, dbName), true, new HashSet<String>());
    }

    public synchronized LiteOrm single() {
        return cascade ? sibling() : this;
    }

    public synchronized LiteOrm cascade() {
        return cascade ? this : sibling();
    }

    private LiteOrm sibling() {
        if (other == null) {
            other = new LiteOrm(helper, !cascade, checkedTables);
            other.other = this;
        }
        return other;
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public synchronized void close() {
        helper.close();
        checkedTables.clear();
    }

    // ------------------------------------------------------------------ save / insert

    private interface Work<R> {
        R run(SQLiteDatabase db);
    }

    /** Runs the work in one transaction of the writable database. */
    private <R> R inTransaction(Work<R> work) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            R result = work.run(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    private interface RowCount {
        int of(SQLiteDatabase db, Object entity);
    }

    /** The sum of the counts of the collection's entities (nulls skipped), in one transaction. */
    private int sum(final Collection<?> collection, final RowCount count) {
        if (collection == null) {
            return 0;
        }
        return inTransaction(db -> {
            int n = 0;
            for (Object t : collection) {
                if (t != null) {
                    n += count.of(db, t);
                }
            }
            return n;
        });
    }

    /** Inserts, or replaces the row with the same key; returns the row id. */
    public long save(final Object entity) {
        return entity == null ? -1 : inTransaction(db -> write(db, entity, SQLiteDatabase.CONFLICT_REPLACE));
    }

    public <T> int save(Collection<T> collection) {
        return sum(collection, (db, t) -> write(db, t, SQLiteDatabase.CONFLICT_REPLACE) != -1 ? 1 : 0);
    }

    /** Inserts a new row; returns its row id, or -1 when the row could not be inserted. */
    public long insert(final Object entity) {
        return entity == null ? -1 : inTransaction(db -> write(db, entity, SQLiteDatabase.CONFLICT_NONE));
    }

    /**
     * Each entity here goes through insert(Object), so each gets its own transaction; a row that
     * fails is left out of the count while the others stay written. LiteOrm, unlike this stub,
     * inserts a whole collection inside one transaction.
     */
    public <T> int insert(Collection<T> collection) {
        if (collection == null) {
            return 0;
        }
        int n = 0;
        for (T t : collection) {
            if (insert(t) != -1) {
                n++;
            }
        }
        return n;
    }

    private long write(SQLiteDatabase db, Object entity, int conflict) {
        EntityTable table = table(entity.getClass());
        ensureTable(db, table);
        ContentValues values = new ContentValues();
        boolean autoKey = table.key != null && table.assignType == AssignType.AUTO_INCREMENT
                && isEmptyKey(get(table.key, entity));
        for (Prop p : table.columns) {
            if (p == table.key && autoKey) {
                continue;
            }
            put(values, p, get(p, entity));
        }
        long rowId;
        try {
            rowId = db.insertWithOnConflict(table.name, null, values, conflict);
        } catch (RuntimeException e) {
            rowId = -1;
        }
        if (rowId == -1) {
            return -1;
        }
        if (autoKey) {
            setKey(table.key, entity, rowId);
        }
        if (cascade) {
            writeMappings(db, table, entity);
        }
        return rowId;
    }

    // ------------------------------------------------------------------ update

    public int update(Object entity) {
        return update(entity, null, ConflictAlgorithm.None);
    }

    public int update(Object entity, ConflictAlgorithm conflictAlgorithm) {
        return update(entity, null, conflictAlgorithm);
    }

    /** Writes the given columns (the ColumnsValue values if it has some, else the entity's) of the entity's row. */
    public int update(final Object entity, final ColumnsValue cvs, final ConflictAlgorithm conflictAlgorithm) {
        return entity == null ? 0 : inTransaction(db -> updateRow(db, entity, cvs, conflictAlgorithm));
    }

    public <T> int update(Collection<T> collection) {
        return update(collection, null, ConflictAlgorithm.None);
    }

    public <T> int update(Collection<T> collection, ConflictAlgorithm conflictAlgorithm) {
        return update(collection, null, conflictAlgorithm);
    }

    public <T> int update(Collection<T> collection, final ColumnsValue cvs, final ConflictAlgorithm conflictAlgorithm) {
        return sum(collection, (db, t) -> updateRow(db, t, cvs, conflictAlgorithm));
    }

    private int updateRow(SQLiteDatabase db, Object entity, ColumnsValue cvs, ConflictAlgorithm conflictAlgorithm) {
        EntityTable table = table(entity.getClass());
        ensureTable(db, table);
        if (table.key == null) {
            throw new IllegalArgumentException(table.name + " has no @PrimaryKey to update by");
        }
        ContentValues values = new ContentValues();
        if (cvs != null && cvs.columns != null) {
            for (String column : cvs.columns) {
                Prop p = table.column(column);
                if (p == null) {
                    continue;
                }
                if (cvs.hasValues()) {
                    putRaw(values, column, cvs.getValue(column));
                } else {
                    put(values, p, get(p, entity));
                }
            }
        } else {
            for (Prop p : table.columns) {
                if (p != table.key) {
                    put(values, p, get(p, entity));
                }
            }
        }
        int n = 0;
        if (values.size() > 0) {
            int code = conflictAlgorithm == null ? SQLiteDatabase.CONFLICT_NONE : conflictAlgorithm.getCode();
            n = db.updateWithOnConflict(table.name, values, table.key.column + "=?",
                    new String[]{String.valueOf(get(table.key, entity))}, code);
        }
        if (cascade && cvs == null && n > 0) {
            writeMappings(db, table, entity);
        }
        return n;
    }

    // ------------------------------------------------------------------ delete

    public int delete(final Object entity) {
        if (entity == null) {
            return 0;
        }
        if (entity instanceof Class) {
            return deleteAll((Class<?>) entity);
        }
        return inTransaction(db -> deleteRow(db, entity));
    }

    public <T> int delete(Class<T> claxx) {
        return deleteAll(claxx);
    }

    public <T> int delete(Collection<T> collection) {
        return sum(collection, this::deleteRow);
    }

    public int delete(WhereBuilder where) {
        EntityTable table = table(where.getTableClass());
        SQLiteDatabase db = getWritableDatabase();
        ensureTable(db, table);
        if (cascade && !table.mappings.isEmpty()) {
            // the related rows of the rows that go
            int n = 0;
            db.beginTransaction();
            try {
                for (Object o : select(db, table, where.getWhere(), where.getTransToStringArgs(), null, null)) {
                    n += deleteRow(db, o);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return n;
        }
        return db.delete(table.name, where.getWhere(), where.getTransToStringArgs());
    }

    public <T> int deleteAll(Class<T> claxx) {
        EntityTable table = table(claxx);
        SQLiteDatabase db = getWritableDatabase();
        ensureTable(db, table);
        db.beginTransaction();
        try {
            if (cascade) {
                for (Prop m : table.mappings) {
                    EntityTable child = table(m.elementType);
                    ensureTable(db, child);
                    ensureMappingTable(db, table, child);
                    deleteAll(child.type);
                    db.delete(mappingTable(table, child), null, null);
                }
            }
            int n = db.delete(table.name, "1", null);
            db.setTransactionSuccessful();
            return n;
        } finally {
            db.endTransaction();
        }
    }

    private int deleteRow(SQLiteDatabase db, Object entity) {
        EntityTable table = table(entity.getClass());
        ensureTable(db, table);
        if (table.key == null) {
            throw new IllegalArgumentException(table.name + " has no @PrimaryKey to delete by");
        }
        Object key = get(table.key, entity);
        if (cascade) {
            for (Prop m : table.mappings) {
                EntityTable child = table(m.elementType);
                ensureTable(db, child);
                ensureMappingTable(db, table, child);
                for (Object c : readMapping(db, table, child, key)) {
                    deleteRow(db, c);
                }
                db.delete(mappingTable(table, child), "key1=?", new String[]{String.valueOf(key)});
            }
        }
        return db.delete(table.name, table.key.column + "=?", new String[]{String.valueOf(key)});
    }

    // ------------------------------------------------------------------ query

    public <T> ArrayList<T> query(Class<T> claxx) {
        EntityTable table = table(claxx);
        SQLiteDatabase db = getWritableDatabase();
        ensureTable(db, table);
        return select(db, table, null, null, null, null);
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        EntityTable table = table(qb.getQueryClass());
        SQLiteDatabase db = getWritableDatabase();
        ensureTable(db, table);
        WhereBuilder where = qb.getWhereBuilder();
        // Only the builder's where clause, order and limit reach the query in this stub. A LiteOrm
        // QueryBuilder can also carry distinct, selected columns, group by and having, and the
        // library applies them.
        return select(db, table, where.getWhere(), where.getTransToStringArgs(), qb.getOrder(), qb.getLimit());
    }

    public <T> T queryById(long id, Class<T> claxx) {
        return queryById(String.valueOf(id), claxx);
    }

    public <T> T queryById(String id, Class<T> claxx) {
        EntityTable table = table(claxx);
        if (table.key == null || id == null) {
            return null;
        }
        SQLiteDatabase db = getWritableDatabase();
        ensureTable(db, table);
        ArrayList<T> list = select(db, table, table.key.column + "=?", new String[]{id}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public long queryCount(Class<?> claxx) {
        EntityTable table = table(claxx);
        SQLiteDatabase db = getWritableDatabase();
        ensureTable(db, table);
        return count(db, table, null, null);
    }

    public long queryCount(QueryBuilder qb) {
        EntityTable table = table(qb.getQueryClass());
        SQLiteDatabase db = getWritableDatabase();
        ensureTable(db, table);
        WhereBuilder where = qb.getWhereBuilder();
        return count(db, table, where.getWhere(), where.getTransToStringArgs());
    }

    private long count(SQLiteDatabase db, EntityTable table, String where, String[] args) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table.name + (where != null ? " WHERE " + where : ""), args);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> select(SQLiteDatabase db, EntityTable table, String where, String[] args,
                                    String order, String limit) {
        ArrayList<T> list = new ArrayList<>();
        Cursor c = db.query(table.name, null, where, args, null, null, order, limit);
        try {
            while (c.moveToNext()) {
                Object o = newInstance(table.type);
                for (Prop p : table.columns) {
                    int i = c.getColumnIndex(p.column);
                    if (i >= 0) {
                        read(c, i, p, o);
                    }
                }
                list.add((T) o);
            }
        } finally {
            c.close();
        }
        if (cascade && !table.mappings.isEmpty() && table.key != null) {
            for (T o : list) {
                readMappings(db, table, o);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ mappings

    private static String mappingTable(EntityTable parent, EntityTable child) {
        return "mapping_" + parent.name + "_" + child.name;
    }

    private void ensureMappingTable(SQLiteDatabase db, EntityTable parent, EntityTable child) {
        String name = mappingTable(parent, child);
        if (checkedTables.add(name)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (key1 TEXT, key2 TEXT)");
        }
    }

    private void writeMappings(SQLiteDatabase db, EntityTable table, Object entity) {
        if (table.key == null) {
            return;
        }
        Object key = get(table.key, entity);
        for (Prop m : table.mappings) {
            EntityTable child = table(m.elementType);
            ensureTable(db, child);
            ensureMappingTable(db, table, child);
            String mt = mappingTable(table, child);
            db.delete(mt, "key1=?", new String[]{String.valueOf(key)});
            Object value = get(m, entity);
            List<Object> children = new ArrayList<>();
            if (value instanceof Collection) {
                children.addAll((Collection<?>) value);
            } else if (value != null) {
                children.add(value);
            }
            for (Object c : children) {
                if (c == null || write(db, c, SQLiteDatabase.CONFLICT_REPLACE) == -1 || child.key == null) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put("key1", String.valueOf(key));
                cv.put("key2", String.valueOf(get(child.key, c)));
                db.insert(mt, null, cv);
            }
        }
    }

    private List<Object> readMapping(SQLiteDatabase db, EntityTable parent, EntityTable child, Object key) {
        List<Object> result = new ArrayList<>();
        if (child.key == null) {
            return result;
        }
        String sql = "SELECT c.* FROM " + child.name + " c JOIN " + mappingTable(parent, child)
                + " m ON m.key2 = c." + child.key.column + " WHERE m.key1=? ORDER BY m.rowid";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(key)});
        try {
            while (cursor.moveToNext()) {
                Object o = newInstance(child.type);
                for (Prop p : child.columns) {
                    int i = cursor.getColumnIndex(p.column);
                    if (i >= 0) {
                        read(cursor, i, p, o);
                    }
                }
                result.add(o);
            }
        } finally {
            cursor.close();
        }
        for (Object o : result) {
            readMappings(db, child, o);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void readMappings(SQLiteDatabase db, EntityTable table, Object entity) {
        if (table.key == null) {
            return;
        }
        Object key = get(table.key, entity);
        for (Prop m : table.mappings) {
            EntityTable child = table(m.elementType);
            ensureTable(db, child);
            ensureMappingTable(db, table, child);
            List<Object> children = readMapping(db, table, child, key);
            try {
                if (Collection.class.isAssignableFrom(m.field.getType())) {
                    Collection<Object> coll;
                    if (m.field.getType().isInterface()) {
                        coll = java.util.Set.class.isAssignableFrom(m.field.getType())
                                ? new HashSet<Object>() : new ArrayList<Object>();
                    } else {
                        coll = (Collection<Object>) newInstance(m.field.getType());
                    }
                    coll.addAll(children);
                    m.field.set(entity, coll);
                } else {
                    m.field.set(entity, children.isEmpty() ? null : children.get(0));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ------------------------------------------------------------------ tables

    /** The connection (a transaction) first, then the lock: save holds them in that order when it gets here. */
    private void ensureTable(SQLiteDatabase db, EntityTable table) {
        db.beginTransaction();
        try {
            checkTable(db, table);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private synchronized void checkTable(SQLiteDatabase db, EntityTable table) {
        if (!checkedTables.add(table.name)) {
            return;
        }
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table.name + ")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (");
            boolean first = true;
            for (Prop p : table.columns) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(p.column).append(' ').append(p.sqlType);
                if (p == table.key) {
                    sql.append(" PRIMARY KEY");
                    if (table.assignType == AssignType.AUTO_INCREMENT && "INTEGER".equals(p.sqlType)) {
                        sql.append(" AUTOINCREMENT");
                    }
                }
            }
            sql.append(')');
            db.execSQL(sql.toString());
        } else {
            // a field added since the table was made becomes a new column
            for (Prop p : table.columns) {
                if (!existing.contains(p.column)) {
                    db.execSQL("ALTER TABLE " + table.name + " ADD COLUMN " + p.column + " " + p.sqlType);
                }
            }
        }
    }

    private static synchronized EntityTable table(Class<?> type) {
        EntityTable t = TABLES.get(type);
        if (t == null) {
            t = new EntityTable(type);
            TABLES.put(type, t);
        }
        return t;
    }

    private static final class Prop {
        Field field;
        String column;
        String sqlType;
        Class<?> elementType; // for @Mapping
    }

    private static final class EntityTable {
        final Class<?> type;
        final String name;
        final List<Prop> columns = new ArrayList<>();
        final List<Prop> mappings = new ArrayList<>();
        Prop key;
        AssignType assignType;

        EntityTable(Class<?> type) {
            this.type = type;
            Table t = type.getAnnotation(Table.class);
            this.name = t != null ? t.value() : type.getName().replace('.', '_').replace('$', '_');
            for (Class<?> cls = type; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Field f : cls.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    Prop p = new Prop();
                    p.field = f;
                    // This stub reads only whether @Mapping is present. In LiteOrm the annotation
                    // also names the relation, from one-to-one to many-to-many. Here every kind is
                    // kept the same way: key1/key2 rows in one mapping table for each parent and
                    // child type.
                    Mapping mapping = f.getAnnotation(Mapping.class);
                    if (mapping != null) {
                        p.elementType = elementType(f);
                        mappings.add(p);
                        continue;
                    }
                    String sqlType = sqlType(f.getType());
                    if (sqlType == null) {
                        continue;
                    }
                    Column col = f.getAnnotation(Column.class);
                    p.column = col != null ? col.value() : f.getName();
                    p.sqlType = sqlType;
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk != null && key == null) {
                        key = p;
                        assignType = pk.value();
                        columns.add(0, p);
                    } else {
                        columns.add(p);
                    }
                }
            }
        }

        Prop column(String name) {
            for (Prop p : columns) {
                if (p.column.equals(name)) {
                    return p;
                }
            }
            return null;
        }

        private static Class<?> elementType(Field f) {
            if (Collection.class.isAssignableFrom(f.getType())) {
                Type g = f.getGenericType();
                if (g instanceof ParameterizedType) {
                    Type a = ((ParameterizedType) g).getActualTypeArguments()[0];
                    if (a instanceof Class) {
                        return (Class<?>) a;
                    }
                }
                throw new IllegalArgumentException("@Mapping collection needs an element type: " + f);
            }
            if (f.getType().isArray()) {
                return f.getType().getComponentType();
            }
            return f.getType();
        }

        private static String sqlType(Class<?> c) {
            if (c == int.class || c == long.class || c == short.class || c == byte.class || c == boolean.class
                    || c == Integer.class || c == Long.class || c == Short.class || c == Byte.class
                    || c == Boolean.class || c == Date.class) {
                return "INTEGER";
            }
            if (c == float.class || c == double.class || c == Float.class || c == Double.class) {
                return "REAL";
            }
            if (c == String.class || c == char.class || c == Character.class || c.isEnum()) {
                return "TEXT";
            }
            if (c == byte[].class || Serializable.class.isAssignableFrom(c) || c.isArray()
                    || Collection.class.isAssignableFrom(c) || Map.class.isAssignableFrom(c)) {
                return "BLOB";
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ values

    private static boolean isEmptyKey(Object key) {
        return key == null || (key instanceof Number && ((Number) key).longValue() == 0)
                || (key instanceof String && ((String) key).isEmpty());
    }

    private static Object get(Prop p, Object entity) {
        try {
            return p.field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setKey(Prop p, Object entity, long rowId) {
        try {
            Class<?> t = p.field.getType();
            if (t == int.class || t == Integer.class) {
                p.field.set(entity, (int) rowId);
            } else if (t == long.class || t == Long.class) {
                p.field.set(entity, rowId);
            } else if (t == short.class || t == Short.class) {
                p.field.set(entity, (short) rowId);
            } else if (t == String.class) {
                p.field.set(entity, String.valueOf(rowId));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, Prop p, Object v) {
        putRaw(values, p.column, v);
    }

    private static void putRaw(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof String) {
            values.put(column, (String) v);
        } else if (v instanceof Boolean) {
            values.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(column, ((Number) v).intValue());
        } else if (v instanceof Long) {
            values.put(column, (Long) v);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Character || v instanceof Enum) {
            values.put(column, v.toString());
        } else if (v instanceof Date) {
            values.put(column, ((Date) v).getTime());
        } else if (v instanceof byte[]) {
            values.put(column, (byte[]) v);
        } else {
            values.put(column, serialize(v));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void read(Cursor c, int i, Prop p, Object o) {
        Class<?> t = p.field.getType();
        try {
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    p.field.set(o, null);
                }
                return;
            }
            Object v;
            if (t == int.class || t == Integer.class) {
                v = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(i);
            } else if (t == short.class || t == Short.class) {
                v = c.getShort(i);
            } else if (t == byte.class || t == Byte.class) {
                v = (byte) c.getInt(i);
            } else if (t == boolean.class || t == Boolean.class) {
                String s = c.getString(i);
                v = "1".equals(s) || "true".equalsIgnoreCase(s);
            } else if (t == float.class || t == Float.class) {
                v = c.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(i);
            } else if (t == String.class) {
                v = c.getString(i);
            } else if (t == char.class || t == Character.class) {
                String s = c.getString(i);
                v = s.isEmpty() ? '\0' : s.charAt(0);
            } else if (t.isEnum()) {
                v = Enum.valueOf((Class<Enum>) t, c.getString(i));
            } else if (t == Date.class) {
                v = new Date(c.getLong(i));
            } else if (t == byte[].class) {
                v = c.getBlob(i);
            } else {
                v = deserialize(c.getBlob(i));
            }
            p.field.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] serialize(Object v) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(v);
            out.close();
            return bos.toByteArray();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot store " + v.getClass().getName(), e);
        }
    }

    private static Object deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("needs a no-argument constructor: " + type.getName(), e);
        }
    }
}
