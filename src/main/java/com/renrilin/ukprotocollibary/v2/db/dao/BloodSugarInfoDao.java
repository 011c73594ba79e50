/*
 * Stores blood-sugar readings in a SQLite table through greenDAO. createTable lays out five
 * columns in the order of the ordinals in Properties, and readEntity and bindValues use that same
 * order to map cursor columns and statement slots to entity fields. Writes derive the DATE text
 * column from the time field, while reads fill only time, user ID, MAC and value. queryDataList
 * builds a where clause from a time window and optional user and MAC filters, then passes it to
 * greenDAO's queryRaw.
 */
package com.renrilin.ukprotocollibary.v2.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.db.entity.BloodSugarInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key type holds the reading's time, although the table's primary key also includes the
 * user ID.
 */
public class BloodSugarInfoDao extends AbstractDao<BloodSugarInfo, Long> {

    public static final String TABLENAME = "BLOOD_SUGAR_INFO";


    public BloodSugarInfoDao(DaoConfig config) {
        super(config);
    }

    public BloodSugarInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }


    /**
     * IF NOT EXISTS lets this run against a database that already has the table without failing.
     * The primary key pairs TIME with USER_ID, so one time can be stored once per user.
     */
    public static void createTable(Database db) {

        db.execSQL("create table IF NOT EXISTS " + TABLENAME + "\n(\n" +
                Properties.time.columnName + " bigint not null ,\n" +
                Properties.userID.columnName + " varchar(256) not null ,\n" +
                Properties.mac.columnName + " varchar(256) ,\n" +
                Properties.date.columnName + " varchar(50) not null ,\n" +
                Properties.value.columnName + " int not null ,\n primary key (" + Properties.time.columnName + ", " + Properties.userID.columnName + ")\n);");

    }

    public static void dropTable(Database db) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    /**
     * Ordinals 0 to 4 follow the column order of createTable; cursor reads add them to an offset,
     * and statement binds add 1 because SQLite parameters start at 1.
     */
    public static class Properties {
        public static final Property time = new Property(0, Long.class, "time", true, "TIME");
        public static final Property userID = new Property(1, String.class, "userID", false, "USER_ID");
        public static final Property mac = new Property(2, String.class, "mac", false, "MAC");
        public static final Property date = new Property(3, Date.class, "date", false, "DATE");
        public static final Property value = new Property(4, int.class, "value", false, "VALUE");

    }


    /**
     * Returns matching rows sorted ascending by the DATE column; a limit of 0 means no limit.
     */
    public List<BloodSugarInfo> queryDataList(String userID, String mac, long timeBegin, long timePeriod, int limit) {

        String timeCpr = Properties.time.columnName;
        String userIDCpr = Properties.userID.columnName;
        String macCpr = Properties.mac.columnName;
        String orderCpr = Properties.date.columnName;

        StringBuilder sb = new StringBuilder();
        sb.append("where (");
        String cpr = "";
        // A zero start selects every reading up to now; otherwise both ends are inclusive, so
        // timeBegin 1000 with timePeriod 500 gives TIME >= 1000 and TIME <= 1500.
        if (timeBegin == 0) {
            cpr = timeCpr + " <= " + System.currentTimeMillis();
        } else {
            cpr = timeCpr + " >= " + timeBegin + " and " + timeCpr + " <= " + (timeBegin + timePeriod);
        }
        // user ID and MAC are bound as arguments, in the order they appear in the clause
        List<String> args = new ArrayList<>();
        String userCpr = "";
        // A null or empty user ID adds neither a condition nor an argument, so rows of every user
        // match; the MAC filter below works the same way.
        if (!TextUtils.isEmpty(userID)) {

            userCpr = " " + userIDCpr + " = ? ";
            args.add(userID);
        }

        String macStr = TextUtils.isEmpty(mac) ? "" : " " + macCpr + " = ? ";
        if (!TextUtils.isEmpty(mac)) {
            args.add(mac);
        }


        sb.append(cpr);

        if (!TextUtils.isEmpty(userCpr)) {
            sb.append(" and ").append(userCpr);
        }
        if (!TextUtils.isEmpty(macStr)) {
            sb.append(" and ").append(macStr);
        }

        // queryRaw puts the table's select statement in front of this text, which is why it begins
        // at the where clause.
        String resCpr = sb.append(")").append("ORDER BY ").append(orderCpr).append(" ASC").toString();

        String limitCpr = "";
        if (limit != 0) {

            limitCpr = " LIMIT " + limit;
        }

        resCpr += limitCpr;
        // The argument array holds zero, one or two values, one for each placeholder appended
        // above.
        List<BloodSugarInfo> list = queryRaw(resCpr, args.toArray(new String[0]));
        return list;
    }

    @Override
    protected BloodSugarInfo readEntity(Cursor cursor, int offset) {
        // The DATE column is not read; only time, user ID, MAC and value reach the entity.
        BloodSugarInfo entity = new BloodSugarInfo( //
                cursor.getLong(offset + Properties.time.ordinal), // time
                cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal), // userID
                cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal), // deviceMac
                cursor.getInt(offset + Properties.value.ordinal) // value
        );
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    } // time

    @Override
    protected void readEntity(Cursor cursor, BloodSugarInfo entity, int offset) {
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.value = cursor.getInt(offset + Properties.value.ordinal);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, BloodSugarInfo entity) {
        // greenDAO's update binds through this form; the values are those of the SQLite form.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BloodSugarInfo entity) {
        // Old bindings are cleared so that no value from an earlier row is left in a reused
        // statement.
        stmt.clearBindings();
        stmt.bindLong(Properties.time.ordinal + 1, entity.time);
        // Null or empty user ID and MAC are bound as empty strings, which keeps the not-null
        // USER_ID column satisfied.
        stmt.bindString(Properties.userID.ordinal + 1, TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        stmt.bindString(Properties.mac.ordinal + 1, TextUtils.isEmpty(entity.deviceMac) ? "" : entity.deviceMac);
        // DATE is not taken from the entity; it is formatted from the entity's time each time the
        // row is written.
        stmt.bindString(Properties.date.ordinal + 1, DateUtil.toTime2(entity.time));
        stmt.bindLong(Properties.value.ordinal + 1, entity.value);
    }


    /**
     * The SQLite row id is ignored; the entity's time stays its key after an insert.
     */
    @Override
    protected Long updateKeyAfterInsert(BloodSugarInfo entity, long rowId) {
        return entity.time;
    }

    @Override
    protected Long getKey(BloodSugarInfo entity) {
        return entity.time;
    }

    @Override
    protected boolean hasKey(BloodSugarInfo entity) {
        // A stored row with the entity's key makes save an update, not a second insert.
        return load(entity.time) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
