/*
 * Stores sleep records in the SLEEP_INFO table through greenDAO, which identifies each entity by
 * its time value. bindValues writes an entity's columns and derives the date column from its time.
 * The readEntity overloads read rows back using the column ordinals in Properties. queryDataList
 * builds a raw where clause over the time, user and device columns and passes it to greenDAO's
 * queryRaw. createTable must have run on the database before queries or inserts.
 */
package com.renrilin.ukprotocollibary.v2.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.db.entity.SleepInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SleepInfoDao extends AbstractDao<SleepInfo, Long> {


    public SleepInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SleepInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }


    /**
     * Returns rows whose time lies in a window, sorted by date. Rows are filtered by user and by
     * device only when those arguments are non-empty, and are capped at count rows when count is
     * non-zero. For timeBegin 1000 and timePeriod 500, the window is time from 1000 to 1500
     * inclusive. A timeBegin of 0 instead selects every row up to the current time.
     */
    public List<SleepInfo> queryDataList(String userID, String mac, long timeBegin, long timePeriod, int count) {


        String time = Properties.time.columnName;
        String userIDColumn = Properties.userID.columnName;
        String macColumn = Properties.mac.columnName;
        String date = Properties.date.columnName;

        // queryRaw puts the table's select before this text, so the text starts at the where
        // keyword.
        StringBuilder stringBuilder = new StringBuilder("where (");
        List<String> args = new ArrayList<>();

        String selectionTime = "";
        if (timeBegin == 0) {
            selectionTime += time + " <= " + System.currentTimeMillis();
        } else {
            selectionTime += time + " >= " + timeBegin + " and " + time + " <= " + (timeBegin + timePeriod);
        }
        // Each placeholder is added together with its value, so the ? marks and args stay in the
        // same order: user first, then device.
        String selectionUserID = "";
        if (!TextUtils.isEmpty(userID)) {
            selectionUserID += " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        String selectionMac = "";
        if (!TextUtils.isEmpty(mac)) {
            selectionMac += " " + macColumn + " = ? ";
            args.add(mac);
        }
        stringBuilder
                .append(selectionTime);
        if (!TextUtils.isEmpty(selectionUserID)) {
            stringBuilder
                    .append(" and ")
                    .append(selectionUserID);
        }
        if (!TextUtils.isEmpty(selectionMac)) {
            stringBuilder
                    .append(" and ")
                    .append(selectionMac);
        }
        stringBuilder.append(")");

        String orderStr = "ORDER BY " + date + " ASC";
        String limitStr = "";
        // A count of 0 adds no limit.
        if (count != 0) {
            limitStr = " LIMIT " + count;
        }
        String sql = stringBuilder.append(orderStr).append(limitStr).toString();

        return queryRaw(sql, args.toArray(new String[0]));
    }

    public List<SleepInfo> querySleepList(String userID, long timeBegin, long timePeriod, int count) {

        List<SleepInfo> list = loadAll();


        return list;
    }


    /**
     * Ordinals give each column's position. readEntity adds them to the cursor offset, and
     * bindValues adds 1 because statement parameters start at 1.
     */
    public static class Properties {
        public final static Property time = new Property(0, Long.class, "time", true, "TIME");
        public final static Property userID = new Property(1, String.class, "userID", false, "USER_ID");
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property date = new Property(3, Date.class, "date", false, "DATE");
        public final static Property mode = new Property(4, int.class, "mode", false, "MODE");
    }

    public static final String TABLENAME = "SLEEP_INFO";


    /**
     * The table's primary key is time together with user, so two users can share a time value in
     * the table, while greenDAO's key is time alone.
     */
    public static void createTable(Database db) {
        db.execSQL("create table IF NOT EXISTS " + TABLENAME + "\n(\n" +
                Properties.time.columnName + " bigint not null ,\n" +
                Properties.userID.columnName + " varchar(256) not null ,\n" +
                Properties.mac.columnName + " varchar(256) ,\n" +
                Properties.date.columnName + " varchar(50) not null ,\n" +
                Properties.mode.columnName + " int not null ,\n" +
                " primary key (" + Properties.time.columnName + ", " + Properties.userID.columnName + ")\n" +
                ");");
    }

    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS " + TABLENAME;
        db.execSQL(sql);
    }

    @Override
    protected SleepInfo readEntity(Cursor cursor, int offset) {
        // The date column is not read back, because bindValues always derives it from time when
        // writing.
        SleepInfo entity = new SleepInfo(
                cursor.getLong(offset + Properties.time.ordinal),
                cursor.isNull(offset + Properties.userID.ordinal)
                        ? null
                        : cursor.getString(offset + Properties.userID.ordinal),
                cursor.isNull(offset + Properties.mac.ordinal)
                        ? null
                        : cursor.getString(offset + Properties.mac.ordinal),
                cursor.getInt(offset + Properties.mode.ordinal)
        );
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // time has ordinal 0, so the key is read directly at the offset.
        return cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, SleepInfo entity, int offset) {
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal)
                ? null
                : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal)
                ? null
                : cursor.getString(offset + Properties.mac.ordinal);
        entity.mode = cursor.getInt(offset + Properties.mode.ordinal);
    }

    @Override
    protected Long updateKeyAfterInsert(SleepInfo entity, long rowId) {
        // The SQLite row id is ignored because the key is the time value the entity already holds.
        return entity.time;
    }

    @Override
    protected Long getKey(SleepInfo entity) {
        return entity.time;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SleepInfo entity) {
        // Clearing first keeps values from an earlier entity from staying on a reused statement.
        stmt.clearBindings();
        stmt.bindLong(1 + Properties.time.ordinal, entity.time);
        // Null or empty user and device values are bound as empty strings, which satisfies the
        // not-null user column.
        stmt.bindString(1 + Properties.userID.ordinal, TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        stmt.bindString(1 + Properties.mac.ordinal, TextUtils.isEmpty(entity.deviceMac) ? "" : entity.deviceMac);
        // Date is recomputed from time on every write, so the two columns always agree for stored
        // rows.
        stmt.bindString(1 + Properties.date.ordinal, DateUtil.toTime2(entity.time));
        stmt.bindLong(1 + Properties.mode.ordinal, entity.mode);

    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SleepInfo entity) {
        // greenDAO's update binds through this form; the values are those of the SQLite form.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected boolean hasKey(SleepInfo entity) {
        // A stored row with the entity's key makes save an update, not a second insert.
        return load(entity.time) != null;
    }

    /**
     * Returning true lets greenDAO run update calls for this entity type.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
