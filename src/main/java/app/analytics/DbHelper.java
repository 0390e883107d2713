/*
 * Wraps one LiteOrm database held in static fields, so every caller and the getInstance object
 * work on the same open database. openDatabase must run before the data methods, which pass each
 * call straight to that LiteOrm: saves, inserts, updates, deletes, queries and counts. Switching
 * to another name closes the previous database first; close releases it and forgets the name.
 */
package app.analytics;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.Collection;
import java.util.List;

/**
 * The app's local database (LiteOrm): chat sessions and messages, friend requests, pushes,
 * contacts, steps, test answers. openDatabase chooses the database file, then the static
 * methods work on it; getInstance() is for the callers that reach them through an instance.
 */
public class DbHelper {
    private static final DbHelper INSTANCE = new DbHelper();
    /**
     * Set and cleared only by openDatabase and close, always together with openName.
     */
    private static LiteOrm liteOrm;
    private static String openName;

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Opens (creating when new) the database of this name; the one already open stays when the
     * name is the same.
     */
    public static synchronized void openDatabase(Context context, String dbName) {
        // Same name and still open: reopening would only close and recreate the same database.
        if (liteOrm != null && dbName.equals(openName)) {
            return;
        }
        if (liteOrm != null) {
            liteOrm.close();
        }
        // The application context keeps the database from holding on to a screen; the cascade
        // instance is LiteOrm's mode that follows an entity's mapped relations.
        liteOrm = LiteOrm.newCascadeInstance(context.getApplicationContext(), dbName);
        openName = dbName;
    }

    public static synchronized void close() {
        if (liteOrm != null) {
            liteOrm.close();
            liteOrm = null;
            // Because the name is cleared too, a later openDatabase with any name creates a fresh
            // instance.
            openName = null;
        }
    }

    /** Inserts the row, or replaces the one with its key. */
    public static void save(Object entity) {
        liteOrm.save(entity);
    }

    public static <T> void saveAll(Collection<T> entities) {
        liteOrm.save(entities);
    }

    /** Inserts the row; returns its new id. */
    public static long insert(Object entity) {
        return liteOrm.insert(entity);
    }

    public static int update(Object entity) {
        return liteOrm.update(entity);
    }

    /** Sets these columns to these values on each of the rows. */
    public static <T> void updateWithValues(Collection<T> entities, ColumnsValue values) {
        // ConflictAlgorithm.None adds no conflict clause to the update.
        liteOrm.update(entities, values, ConflictAlgorithm.None);
    }

    public static void delete(Object entity) {
        liteOrm.delete(entity);
    }

    public static void delete(WhereBuilder where) {
        liteOrm.delete(where);
    }

    public static void deleteWhere(WhereBuilder where) {
        liteOrm.delete(where);
    }

    public static <T> void deleteAllOf(Class<T> type) {
        liteOrm.deleteAll(type);
    }

    public static <T> List<T> queryAll(Class<T> type) {
        return liteOrm.query(type);
    }

    public static <T> List<T> query(QueryBuilder<T> builder) {
        return liteOrm.query(builder);
    }

    public static <T> T queryById(String id, Class<T> type) {
        return liteOrm.queryById(id, type);
    }

    /** The rows whose column has this value. */
    public static <T> List<T> queryByField(Class<T> type, String column, String value) {
        // For example, queryByField(T.class, "uid", "42") returns the rows whose uid column equals
        // 42.
        return liteOrm.query(new QueryBuilder<T>(type).whereEquals(column, value));
    }

    public static long queryCount(QueryBuilder builder) {
        return liteOrm.queryCount(builder);
    }
}
