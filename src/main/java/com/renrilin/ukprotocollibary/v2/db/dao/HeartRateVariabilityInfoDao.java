/*
 * Keeps heart-rate-variability readings in their own SQLite table with greenDAO, using the same
 * five-column layout as the blood-sugar table. The field ordinals in Properties fix each column's
 * position, and both cursor reading and statement binding index by them. On a write, the stored
 * DATE text is formatted from the reading's time; on a read, that column is skipped. queryDataList
 * filters by a time range and, when given, by user ID and MAC, and returns the rows ordered by
 * DATE.
 */
package com.renrilin.ukprotocollibary.v2.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.db.entity.HeartRateVariabilityInfo;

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
 * Entities are keyed by their time value as a Long, while the table's primary key combines time
 * with user ID.
 */
public class HeartRateVariabilityInfoDao extends AbstractDao<HeartRateVariabilityInfo, Long> {

    public static final String TABLENAME = "HEART_RATE_VARIABILITY_INFO";


    public HeartRateVariabilityInfoDao(DaoConfig config) {
        super(config);
    }

    public HeartRateVariabilityInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }


    /**
     * The clause text is built first and the user ID and MAC are passed separately as arguments.
     */
    public List<HeartRateVariabilityInfo> queryDataList(String userID, String mac, long timeBegin, long timePeriod, int limit) {

        String timeCpr = Properties.time.columnName;
        String userIDCpr = Properties.userID.columnName;
        String macCpr = Properties.mac.columnName;
        String orderCpr = Properties.date.columnName;

        StringBuilder sb = new StringBuilder();
        sb.append("where (");
        String cpr = "";
        // With no start time the query takes everything up to the current clock; with a start of
        // 2000 and a period of 300 it takes TIME from 2000 to 2300, both included.
        if (timeBegin == 0) {
            cpr = timeCpr + " <= " + System.currentTimeMillis();
        } else {
            cpr = timeCpr + " >= " + timeBegin + " and " + timeCpr + " <= " + (timeBegin + timePeriod);
        }
        // user ID and MAC are bound as arguments, in the order they appear in the clause
        List<String> args = new ArrayList<>();
        String userCpr = "";
        // Only a non-empty user ID narrows the query; null and empty behave alike and match every
        // user.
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

        // The closing bracket ends the where clause before the ascending sort on DATE is added.
        String resCpr = sb.append(")").append("ORDER BY ").append(orderCpr).append(" ASC").toString();

        String limitCpr = "";
        // Zero leaves the result unlimited; any other value is appended as a LIMIT.
        if (limit != 0) {

            limitCpr = " LIMIT " + limit;
        }

        resCpr += limitCpr;
        // queryRaw adds the select part for this table, so only the where clause and what follows
        // are given here.
        List<HeartRateVariabilityInfo> list = queryRaw(resCpr, args.toArray(new String[0]));
        return list;


    }


    /**
     * Creating only when absent means repeated calls leave an existing table and its rows
     * untouched. MAC is the one column allowed to be null.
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
     * Each ordinal is the column's zero-based position in createTable and in every cursor row this
     * class reads.
     */
    public static class Properties {
        public static final Property time = new Property(0, Long.class, "time", true, "TIME");
        public static final Property userID = new Property(1, String.class, "userID", false, "USER_ID");
        public static final Property mac = new Property(2, String.class, "mac", false, "MAC");
        public static final Property date = new Property(3, Date.class, "date", false, "DATE");
        public static final Property value = new Property(4, int.class, "value", false, "VALUE");

    }

    @Override
    protected HeartRateVariabilityInfo readEntity(Cursor cursor, int offset) {
        // DATE is not mapped into the entity, so its four arguments come from the other four
        // columns.
        HeartRateVariabilityInfo entity = new HeartRateVariabilityInfo( //
                cursor.getLong(offset + Properties.time.ordinal), // time
                cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal), // userID
                cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal), // deviceMac
                cursor.getInt(offset + Properties.value.ordinal) // value
        );
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // TIME sits at column 0, so the key is read from the start of the row.
        return cursor.getLong(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, HeartRateVariabilityInfo entity, int offset) {
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.value = cursor.getInt(offset + Properties.value.ordinal);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, HeartRateVariabilityInfo entity) {
        // greenDAO's update binds through this form; the values are those of the SQLite form.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HeartRateVariabilityInfo entity) {
        // Clearing first stops a binding from a previous entity from staying on the statement.
        stmt.clearBindings();
        stmt.bindLong(Properties.time.ordinal + 1, entity.time);
        // Empty or null text is bound as an empty string, so the not-null USER_ID column always
        // gets a value.
        stmt.bindString(Properties.userID.ordinal + 1, TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        stmt.bindString(Properties.mac.ordinal + 1, TextUtils.isEmpty(entity.deviceMac) ? "" : entity.deviceMac);
        // The DATE text comes from the entity's time rather than from a field of its own.
        stmt.bindString(Properties.date.ordinal + 1, DateUtil.toTime2(entity.time));
        stmt.bindLong(Properties.value.ordinal + 1, entity.value);
    }

    /**
     * The row id SQLite assigns is not used; the key stays the entity's time.
     */
    @Override
    protected Long updateKeyAfterInsert(HeartRateVariabilityInfo entity, long rowId) {
        return entity.time;
    }

    @Override
    protected Long getKey(HeartRateVariabilityInfo entity) {
        return entity.time;
    }

    @Override
    protected boolean hasKey(HeartRateVariabilityInfo entity) {
        // A stored row with the entity's key makes save an update, not a second insert.
        return load(entity.time) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to refresh an existing entity in place through the readEntity form that
        // takes an entity.
        return true;
    }
}
