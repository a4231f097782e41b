/*
 * Creates and upgrades the SQLite file named by Constants.DATABASE, whose only table holds History
 * rows. Any version change drops that table and rebuilds it through onCreate, so stored scan
 * history is lost on upgrade.
 */
package net.oblatro.jncloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.oblatro.jncloud.database.model.History;
import net.oblatro.jncloud.model.Constants;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseOpenHelper(Context context) {
        // Passes a null cursor factory and schema version 1; raising the version is what makes
        // onUpgrade run.
        super(context, Constants.DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, History.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors such as a missing table, so the upgrade still goes on
            // to recreate it.
            TableUtils.dropTable(connectionSource, History.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        onCreate(database, connectionSource);
    }

}
