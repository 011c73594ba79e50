/*
 * Stores heart-rate-variability readings in the HEART_RATE_VARIABILITY_DATA SQLite table through
 * greenDAO. createTable builds the table with a composite key of time and user ID, and
 * addMacAddressCol adds the MAC column to an existing table. bindValues writes each entity and
 * derives the stored DATE text from its time. queryDataList and deleteByTime build raw SQL from a
 * time window plus optional user and MAC filters, binding those filters as parameters in the order
 * they appear in the text. readEntity rebuilds entities from cursor columns laid out by the
 * Properties ordinals.
 */
package com.renrilin.ukprotocollibary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWHeartRateVariabilityInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HeartRateVariabilityDataDao extends AbstractDao<JWHeartRateVariabilityInfo, Long> {

    public static final String TABLENAME = "HEART_RATE_VARIABILITY_DATA";

    /**
     * Properties of entity JWHeartRateVariabilityInfo.<br/>
     */
    public static class Properties {
        /**
         * Ordinals fix each column's position: cursor reads use offset + ordinal and statement
         * binds use 1 + ordinal, so reordering these changes both. Both time and userID are
         * flagged as key columns, matching the composite primary key in createTable.
         */
        public final static Property time = new Property(0, Long.class, "time", true, "TIME");
        public final static Property userID = new Property(1, String.class, "userID", true, "USER_ID");
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property date = new Property(3, Date.class, "date", false, "DATE");
        public final static Property value = new Property(4, int.class, "value", false, "VALUE");
    }


    public HeartRateVariabilityDataDao(DaoConfig config) {
        super(config);
    }

    public HeartRateVariabilityDataDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returns readings for an inclusive time window, e.g. start=1000 and period=500 selects TIME
     * from 1000 to 1500. A start of 0 instead selects every row up to the current clock time and
     * ignores period. An empty or null userID or mac drops that filter, a limit of 0 adds no
     * LIMIT, and rows come back sorted by DATE ascending.
     */
    public List<JWHeartRateVariabilityInfo> queryDataList(String userID, String mac, long start, long period, int limit) {
        String timeName=Properties.time.columnName;
        String userIDName=Properties.userID.columnName;
        String macName=Properties.mac.columnName;
        String DATE = Properties.date.columnName;
        List<String> args = new ArrayList<>();
        StringBuilder queryString = new StringBuilder();
        // greenDAO's queryRaw appends this text to its own SELECT over the table, so only the
        // clause starting at "where" is built here.
        queryString.append("where (");
        String timeString = "";
        if (start == 0) {
            timeString = timeName + " <= " + System.currentTimeMillis();
        } else {
            timeString = timeName + " >= " + start + " and " + timeName + " <= " + (start + period);
        }
        String userIDString = "";
        if (!TextUtils.isEmpty(userID)) {
            userIDString = " " + userIDName + " = ? ";
            args.add(userID);
        }
        String macString="";
        if (!TextUtils.isEmpty(mac)) {
            macString = " " + macName + " = ? ";
            args.add(mac);
        }
        String orderByDate = " ORDER BY " + DATE + " ASC ";
        queryString.append(timeString);
        // The user placeholder goes before the MAC placeholder, matching the order in which args
        // were filled, so the positional "?" bindings line up.
        if (!TextUtils.isEmpty(userIDString)) {
            queryString.append(" and ").append(userIDString);
        }
        if(!TextUtils.isEmpty(macString)){
            queryString.append(" and ").append(macString);
        }
        queryString.append(")");
        queryString.append(orderByDate);
        if (limit != 0) {
            queryString.append(" LIMIT "+limit);
        }
        return queryRaw(queryString.toString(), args.toArray(new String[0]));
    }


    /**
     * Unlike queryDataList, start has no special case, so start=0 with period=100 deletes rows
     * with TIME from 0 to 100 inclusive. Empty user or MAC widens the delete to all users or
     * devices. The statement runs on GlobalGreenDAO's database handle rather than through this
     * DAO.
     */
    public void deleteByTime(String userID, String mac, long start, long period){
        String timeName=Properties.time.columnName;
        String userIDName=Properties.userID.columnName;
        String macName=Properties.mac.columnName;
        String timeString = timeName + " >= " + start + " and " + timeName + " <= " + (start + period);
        List<String> args = new ArrayList<>();
        StringBuilder queryString = new StringBuilder();
        queryString.append("DELETE FROM "+TABLENAME+" WHERE ");
        queryString.append(timeString);
        if(!TextUtils.isEmpty(userID)){
            queryString.append(" and "+userIDName+" = ? ");
            args.add(userID);
        }
        if (!TextUtils.isEmpty(mac)) {
            queryString.append(" and " + macName + " = ? ");
            args.add(mac);
        }
        // Parameters are bound in the same user-then-MAC order as the placeholders appended above.
        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(queryString.toString(), args.toArray());
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        String TIME = Properties.time.columnName;
        String USER_ID = Properties.userID.columnName;
        String MAC = Properties.mac.columnName;
        String DATE = Properties.date.columnName;
        String VALUE = Properties.value.columnName;
        StringBuilder sql = new StringBuilder();
        sql.append("create table IF NOT EXISTS "+ TABLENAME + "\n(\n").append(TIME).append(" bigint not null ,\n")
                .append(USER_ID).append(" varchar(256) not null ,\n")
                .append(MAC).append(" varchar(256) ,\n")
                .append(DATE).append(" varchar(50) not null ,\n")
                .append(VALUE).append(" int not null ,\n")
                .append(" primary key (").append(TIME).append(", ").append(USER_ID).append(")\n);");
        // IF NOT EXISTS makes repeat calls leave an existing table and its rows untouched.
        db.execSQL(sql.toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        StringBuilder sql = new StringBuilder();
        sql.append("DROP TABLE IF EXISTS ");
        sql.append(TABLENAME);
        db.execSQL(sql.toString());
    }

    /**
     * Adds the MAC column for tables that lack it. Any exception is swallowed, so running this on
     * a table that already has MAC, as createTable produces, has no effect.
     */
    public static void addMacAddressCol(Database db) {
        String colString = Properties.mac.columnName;
        StringBuilder sql = new StringBuilder();
        try {
            sql.append("AlTER TABLE ");
            sql.append(TABLENAME);
            sql.append(" Add COLUMN ").append(colString).append(" varchar(256)");
            db.execSQL(sql.toString());
        } catch (Exception e) {
        }
    }


    /** @inheritdoc */
    @Override
    protected JWHeartRateVariabilityInfo readEntity(Cursor cursor, int offset) {
        JWHeartRateVariabilityInfo entity = new JWHeartRateVariabilityInfo();
        // The DATE column is not read back, so the entity's date field keeps whatever the default
        // constructor gave it.
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac= cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.value = cursor.getInt(offset + Properties.value.ordinal);
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Column 0 is TIME, which serves as the key for greenDAO's identity handling even though
        // the table key also includes USER_ID.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, JWHeartRateVariabilityInfo entity, int offset) {
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac= cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.value = cursor.getInt(offset + Properties.value.ordinal);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(JWHeartRateVariabilityInfo entity, long rowId) {
        // The key is the reading's own time, so the SQLite rowId is ignored.
        return entity.time;
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(JWHeartRateVariabilityInfo entity) {
        return entity.time;
    }

    @Override
    protected boolean hasKey(JWHeartRateVariabilityInfo entity) {
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, JWHeartRateVariabilityInfo entity) {
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, JWHeartRateVariabilityInfo entity) {
        // Clearing first keeps bindings from a previous entity from carrying over when the
        // statement is reused.
        stmt.clearBindings();
        stmt.bindLong(1 + Properties.time.ordinal, entity.time);

        String userID=entity.userID;
        // Null or empty user IDs are stored as an empty string, which keeps the NOT NULL
        // constraint on USER_ID satisfied.
        if(TextUtils.isEmpty(userID)){
            userID="";
        }
        stmt.bindString(1+Properties.userID.ordinal, userID);

        String mac=entity.deviceMac;
        if(TextUtils.isEmpty(mac)){
            mac="";
        }
        stmt.bindString(1+Properties.mac.ordinal, mac);

        // DATE is always recomputed from time rather than taken from the entity, so the stored
        // text stays consistent with the key column.
        String dateInfo=DateUtil.toTime2(entity.time);
        stmt.bindString(1+Properties.date.ordinal, dateInfo);

        stmt.bindLong(1 + Properties.value.ordinal, entity.value);
    }

}
