/*
 * Gives the app one shared entry point for reading and writing scan History rows through an
 * ORMLite DAO obtained from DatabaseOpenHelper. Every method catches SQLException, prints it and
 * carries on, so a failure shows only as a null query result or a write that did not happen.
 */
package net.oblatro.jncloud.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import net.oblatro.jncloud.database.model.History;

public class DatabaseAccessor {
    private Dao<History, Long> mHistoryDao;

    private static DatabaseAccessor sInstance;

    public static DatabaseAccessor instance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseAccessor(context);
        }

        return sInstance;
    }

    private DatabaseAccessor(Context context) {
        // Only the DAO is kept; the helper is not stored in a field.
        DatabaseOpenHelper openHelper = new DatabaseOpenHelper(context);
        try {
            mHistoryDao = openHelper.getDao(History.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<History> queryAllHistory() {
        // Stays null if the query throws, so callers must handle null as well as an empty list.
        List<History> result = null;
        try {
            QueryBuilder<History, Long> qb = mHistoryDao.queryBuilder();
            // The false flag sorts the date column descending, so the newest scan comes first.
            qb.orderBy("date", false);
            PreparedQuery<History> query = qb.prepare();
            result = mHistoryDao.query(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    public void deleteHistory(final History history) {
        try {
            mHistoryDao.delete(history);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public void createHistory(final History history) {
        try {
            // ORMLite skips the insert when a row with the same id is already stored, so repeated
            // calls with one saved History do not duplicate it.
            mHistoryDao.createIfNotExists(history);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
