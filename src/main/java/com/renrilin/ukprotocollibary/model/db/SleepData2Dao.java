/*
 * Maps JWSleepInfo sleep records to the SLEEP_DATA_2 table through greenDAO, keyed on the pair of
 * time and user ID. createTable builds the table DDL by hand, and addMacAddressCol adds the MAC
 * column to tables that lack it. queryDataList and deleteByTime build WHERE clauses from a time
 * window plus optional user and MAC filters bound as arguments; deletion runs on the database from
 * GlobalGreenDAO rather than through this DAO. Rows are written by the SQLiteStatement bindValues
 * overload and read back by column ordinal.
 */
package com.renrilin.ukprotocollibary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWSleepInfo;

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
 * DAO for table "SLEEP_DATA_2".
*/
public class SleepData2Dao extends AbstractDao<JWSleepInfo, Long> {

    public static final String TABLENAME = "SLEEP_DATA_2";

    /**
     * Properties of entity JWSleepInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 follow the column order in createTable; bindValues adds 1 because SQLite
         * bind indexes start at 1, while readEntity adds the cursor offset instead.
         */
        public final static Property time = new Property(0, Long.class, "time", true, "TIME");
        public final static Property userID = new Property(1, String.class, "userID", true, "USER_ID");
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property date = new Property(3, Date.class, "date", false, "DATE");
        public final static Property mode = new Property(4, int.class, "mode", false, "MODE");
    }


    public SleepData2Dao(DaoConfig config) {
        super(config);
    }

    public SleepData2Dao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    //按条件查询睡眠数据
    public List<JWSleepInfo> queryDataList(String userID,String mac,long timeBegin,long timePeriod,int pageScale){
        String time = Properties.time.columnName;
        String userIDColumn = Properties.userID.columnName;
        String macColumn = Properties.mac.columnName;
        String date = Properties.date.columnName;

        StringBuilder sql = new StringBuilder("where (");
        // A timeBegin of 0 selects every row up to the current moment; otherwise the window is
        // inclusive at both ends, so timeBegin 1000 and timePeriod 500 gives TIME >= 1000 and TIME
        // <= 1500, with the numbers written into the SQL rather than bound.
        String timeSql = timeBegin==0 ? time+" <= "+System.currentTimeMillis() :
                time+" >= "+(timeBegin)+" and "+ time+" <= "+(timeBegin+timePeriod);
        List<String> args = new ArrayList<>();
        String userIdSql = TextUtils.isEmpty(userID) ? "": " " + userIDColumn + " = ? ";
        String macSql = TextUtils.isEmpty(mac) ? "" : " " + macColumn + " = ? ";
        sql.append(timeSql);
        // Arguments are added in the same order as their placeholders, user ID before MAC, so the
        // positional binding lines up.
        if(!TextUtils.isEmpty(userIdSql)) { sql.append(" and ").append(userIdSql); args.add(userID); }
        if(!TextUtils.isEmpty(macSql)) { sql.append(" and ").append(macSql); args.add(mac); }
        sql.append(")");

        sql.append(" ORDER BY ").append(date).append(" ASC ");
        // A pageScale of 0 means no LIMIT clause, so all matching rows are returned.
        sql.append(pageScale == 0 ? "" : " LIMIT " + pageScale);
        // The string starts with "where" because queryRaw supplies the SELECT part in front of it.
        return queryRaw(sql.toString(), args.toArray(new String[0]));
    }

    //按条件删除睡眠数据
    public void deleteByTime(String userID,String mac,long timeBegin,long timePeriod){
        String time = Properties.time.columnName;
        String userIDColumn = Properties.userID.columnName;
        String macColumn = Properties.mac.columnName;
        //删除fromTime到toTime之间的数据
        String sql = time + " >= " + timeBegin + " and " + time + " <= " + (timeBegin + timePeriod);
        StringBuilder rawSql = new StringBuilder("DELETE FROM " + TABLENAME + " WHERE ");
        rawSql.append(sql);
        List<Object> args = new ArrayList<>();
        if (!TextUtils.isEmpty(userID)) { rawSql.append(" and ").append(userIDColumn).append(" = ? "); args.add(userID); }
        if (!TextUtils.isEmpty(mac)) { rawSql.append(" and ").append(macColumn).append(" = ? "); args.add(mac); }
        // The optional filters are passed as bind arguments in the order they were appended.
        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(rawSql.toString(), args.toArray());
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder x = new StringBuilder();
        x.append("create table IF NOT EXISTS "+TABLENAME+"\n(\n");
        x.append(Properties.time.columnName+ " bigint not null ,\n");
        x.append(Properties.userID.columnName+ " varchar(256) not null ,\n");
        x.append(Properties.mac.columnName+ " varchar(256) ,\n");
        // DATE holds formatted text rather than a number, which is why bindValues writes it with
        // bindString.
        x.append(Properties.date.columnName+" varchar(50) not null ,\n");
        x.append(Properties.mode.columnName+" int not null ,\n");
        // The composite key lets different users share a timestamp, while a second row with the
        // same time and user ID conflicts.
        x.append(" primary key ("+Properties.time.columnName+", "+Properties.userID.columnName+")\n");
        x.append(");");
        db.execSQL(x.toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS " + TABLENAME;
        db.execSQL(sql);
    }

    //新增mac列
    public static void addMacAddressCol(Database db){
        try {
            // Any exception is swallowed, so running this on a table that already has the MAC
            // column does not abort the caller.
            db.execSQL("AlTER TABLE " + TABLENAME + " Add COLUMN " + Properties.mac.columnName + " varchar(256)");
        }catch (Exception e){

        }

    }

    @Override
    protected void bindValues(DatabaseStatement stmt, JWSleepInfo entity) {
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, JWSleepInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(Properties.time.ordinal + 1, entity.time);
        // A null or empty user ID is bound as an empty string because USER_ID is declared not
        // null.
        stmt.bindString(Properties.userID.ordinal + 1, TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        String mac = entity.deviceMac;
        stmt.bindString(Properties.mac.ordinal + 1, !TextUtils.isEmpty(mac) ? mac : "");
        // The DATE column is derived from the record's time value rather than taken from a
        // separate field.
        stmt.bindString(Properties.date.ordinal + 1, DateUtil.toTime2(entity.time));

        stmt.bindLong(Properties.mode.ordinal + 1, entity.mode);

    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Only TIME, the first column, is read as the key, although the table's primary key also
        // includes USER_ID.
        return cursor.getLong(offset + 0);
    }

    @Override
    protected Long getKey(JWSleepInfo entity) {
        return entity.time;
    }

    @Override
    protected boolean hasKey(JWSleepInfo entity) {
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


    @Override
    protected JWSleepInfo readEntity(Cursor cursor, int offset) {

        // The DATE column is not read back; only time, user ID, MAC and mode are filled from the
        // cursor.
        JWSleepInfo entity = new JWSleepInfo();
        entity.time = cursor.getLong(offset + Properties.time.ordinal); // time
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal); //user id
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal); //mac
        entity.mode = cursor.getInt(offset + Properties.mode.ordinal);
        return entity;
    }


    @Override
    protected void readEntity(Cursor cursor, JWSleepInfo entity, int offset) {
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.mode = cursor.getInt(offset + Properties.mode.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
    }



    @Override
    protected Long updateKeyAfterInsert(JWSleepInfo entity, long rowId) {
        // The SQLite row id is ignored and the record's time value serves as the key.
        return entity.time;
    }
}
