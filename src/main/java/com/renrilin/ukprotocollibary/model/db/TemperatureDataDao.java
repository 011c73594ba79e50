/*
 * Maps JWTemperatureInfo records to the TEMPERATURE_DATA table through greenDAO; the table's key
 * is time plus user ID. Writes go through bindValues, which stores each temperature as whole
 * tenths and adds a DATE string derived from the time. Reads go back through readEntity, which
 * divides by ten and rounds to one decimal. queryDataList and deleteByTime build SQL around a time
 * window and add user and MAC filters only when those arguments are non-empty. The static
 * createTable, dropTable and addMacAddressCol methods change the schema on a database the caller
 * passes in.
 */
package com.renrilin.ukprotocollibary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWTemperatureInfo;

import java.math.BigDecimal;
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
 * The Long key greenDAO works with is the time value alone: getKey, readKey and
 * updateKeyAfterInsert all return or read time, while the table's primary key is the pair TIME and
 * USER_ID.
 */
public class TemperatureDataDao extends AbstractDao<JWTemperatureInfo, Long> {

    public static final String TABLENAME = "TEMPERATURE_DATA";

    public TemperatureDataDao(DaoConfig config) {
        super(config);
    }

    public TemperatureDataDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each ordinal is the column's position after the cursor offset in readEntity, and one less
     * than its bind index in bindValues. Renumbering an ordinal moves both.
     */
    public static class Properties {
        public final static Property time = new Property(0, Long.class, "time", true, "TIME");
        public final static Property userID = new Property(1, String.class, "userID", true, "USER_ID");
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property date = new Property(3, Date.class, "date", false, "DATE");
        public final static Property temperatureValue = new Property(4, int.class, "temperatureValue", false, "TEMPERATURE_VALUE");
        public final static Property temperatureOriginValue = new Property(5, int.class, "temperatureOriginValue", false, "TEMPERATURE_ORIGIN_VALUE");
        public final static Property wearStatus = new Property(6, int.class, "wearStatus", false, "WEAR_STATUS");
        public final static Property compensationStatus = new Property(7, int.class, "compensationStatus", false, "COMPENSATION_STATUS");
    }


    public List<JWTemperatureInfo> queryDataList(String userID, String mac, long timeBegin, long timePeriod, int limit) {
        String timeKey = Properties.time.columnName;
        String userIDKey = Properties.userID.columnName;
        String macKey = Properties.mac.columnName;
        String dateKey = Properties.date.columnName;


        StringBuilder whereBuilder = new StringBuilder().append("where ").append("(");
        // A zero timeBegin means no lower bound, so every row up to the current moment matches and
        // timePeriod is ignored. Otherwise the window is inclusive at both ends: timeBegin 1000
        // with timePeriod 500 matches TIME from 1000 through 1500.
        String whereStr = timeBegin == 0 ?
                timeKey + " <= " + System.currentTimeMillis() :
                timeKey + " >= " + timeBegin + " and " + timeKey + " <= " + (timeBegin + timePeriod);
        List<String> args = new ArrayList<>();
        // An empty or null userID or mac yields an empty fragment, so that filter is left out
        // rather than matched against an empty value.
        String whereUserID = TextUtils.isEmpty(userID) ? "" : (" " + userIDKey + " = ? ");
        String whereDeviceMac = TextUtils.isEmpty(mac) ? "" : (" " + macKey + " = ? ");
        whereBuilder.append(whereStr);
        if (!TextUtils.isEmpty(whereUserID)) {
            whereBuilder.append(" and ").append(whereUserID);
            // Arguments are added in the same order as their placeholders, user before MAC, so the
            // bound values line up with the question marks.
            args.add(userID);
        }
        if (!TextUtils.isEmpty(whereDeviceMac)) {
            whereBuilder.append(" and ").append(whereDeviceMac);
            args.add(mac);
        }
        // Rows are sorted by the DATE text that bindValues wrote, so the order follows that
        // string. A limit of 0 means no LIMIT clause at all.
        whereBuilder.append(")").append(" ORDER BY " + dateKey + " ASC ").append(limit == 0 ? "" : " LIMIT " + limit);

        // queryRaw appends this "where ..." clause to greenDAO's select-all statement for the
        // table, so the clause must begin with a WHERE keyword.
        List<JWTemperatureInfo> datas = queryRaw(whereBuilder.toString(), args.toArray(new String[0]));
        return datas;
    }


    public void deleteByTime(String userID, String mac, long timeBegin, long timePeriod) {
        String timeKey = Properties.time.columnName;
        String userIDKey = Properties.userID.columnName;
        String macKey = Properties.mac.columnName;
        // Unlike queryDataList, a zero timeBegin is not special here: the range is inclusive, so
        // timeBegin 0 with timePeriod 500 deletes TIME from 0 through 500.
        String whereStr = timeKey + " >= " + timeBegin + " and " + timeKey + " <= " + (timeBegin + timePeriod);
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM " + TABLENAME + " WHERE ");
        builder.append(whereStr);
        List<Object> args = new ArrayList<>();
        if (!TextUtils.isEmpty(userID)) {
            builder.append(" and ").append(userIDKey).append(" = ? ");
            args.add(userID);
        }
        if (!TextUtils.isEmpty(mac)) {
            builder.append(" and ").append(macKey).append(" = ? ");
            args.add(mac);
        }

        // Runs on the database held by GlobalGreenDAO, not on this DAO's own handle, and binds the
        // user and MAC values in the order they were appended.
        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(builder.toString(), args.toArray());
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db) {
        // MAC is the only nullable column. DATE holds text, and the composite key lets two users
        // share the same time value.
        db.execSQL("create table IF NOT EXISTS " + TABLENAME + "\n" +
                "(\n" +
                Properties.time.columnName + " bigint not null ,\n" +
                Properties.userID.columnName + " varchar(256) not null ,\n" +
                Properties.mac.columnName + " varchar(256) ,\n" +
                Properties.date.columnName + " varchar(50) not null ,\n" +
                Properties.temperatureValue.columnName + " int not null ,\n" +
                Properties.temperatureOriginValue.columnName + " int not null ,\n" +
                Properties.wearStatus.columnName + " int not null ,\n" +
                Properties.compensationStatus.columnName + " int not null ,\n" +
                " primary key (" + Properties.time.columnName + ", " + Properties.userID.columnName + ")" + "\n" +
                ");");

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS " + TABLENAME;
        db.execSQL(sql);
    }

    /**
     * Adds the MAC column to an older table. SQLite rejects a duplicate column, so on a table that
     * already has MAC, such as one built by createTable, the exception is swallowed and nothing
     * changes.
     */
    public static void addMacAddressCol(Database db) {
        try {
            db.execSQL("AlTER TABLE " + TABLENAME + " Add COLUMN " + Properties.mac.columnName + " varchar(256)");
        } catch (Exception e) {
        }
    }

    /**
     * Snaps a float to one decimal with half-up rounding, through BigDecimal. The value 367 / 10f
     * is held as a float near 36.7 and comes back as the nearest float to 36.7.
     */
    private float parser1Round(float value) {
        if (value == 0) {
            return 0;
        }
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    @Override
    protected JWTemperatureInfo readEntity(Cursor cursor, int offset) {
        JWTemperatureInfo data = new JWTemperatureInfo();
        data.time = cursor.getLong(offset + Properties.time.ordinal);
        data.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        data.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        data.temperatureValue = parser1Round(cursor.getInt(offset + Properties.temperatureValue.ordinal) / 10f);
        data.temperatureOriginValue = parser1Round(cursor.getInt(offset + Properties.temperatureOriginValue.ordinal) / 10f);
        // A flag reads as true only when the stored integer is exactly 1; any other value reads as
        // false.
        data.wearStatus = cursor.getInt(offset + Properties.wearStatus.ordinal) == 1;
        data.compensationStatus = cursor.getInt(offset + Properties.compensationStatus.ordinal) == 1;
        return data;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, JWTemperatureInfo entity, int offset) {
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.temperatureValue = parser1Round(cursor.getInt(offset + Properties.temperatureValue.ordinal) / 10f);
        entity.temperatureOriginValue = parser1Round(cursor.getInt(offset + Properties.temperatureOriginValue.ordinal) / 10f);
        entity.wearStatus = cursor.getInt(offset + Properties.wearStatus.ordinal) == 1;
        entity.compensationStatus = cursor.getInt(offset + Properties.compensationStatus.ordinal) == 1;
    }

    @Override
    protected Long updateKeyAfterInsert(JWTemperatureInfo entity, long rowId) {
        return entity.time;
    }

    @Override
    protected Long getKey(JWTemperatureInfo entity) {
        return entity.time;
    }

    @Override
    protected boolean hasKey(JWTemperatureInfo entity) {
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, JWTemperatureInfo entity) {
    }

    /**
     * Bind indices are 1-based, hence ordinal plus one. An empty or null user ID or MAC is bound
     * as an empty string, which keeps USER_ID within its NOT NULL rule.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, JWTemperatureInfo entity) {
        stmt.clearBindings();

        stmt.bindLong(1 + Properties.time.ordinal, entity.time);
        stmt.bindString(1 + Properties.userID.ordinal, TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        stmt.bindString(1 + Properties.mac.ordinal, TextUtils.isEmpty(entity.deviceMac) ? "" : entity.deviceMac);
        stmt.bindString(1 + Properties.date.ordinal, DateUtil.toTime2(entity.time));
        // Multiplying by ten and casting truncates toward zero, not rounding: 36.57f becomes about
        // 365.7 and is stored as 365, which reads back as 36.5.
        stmt.bindLong(1 + Properties.temperatureValue.ordinal, (int) (entity.temperatureValue * 10));
        stmt.bindLong(1 + Properties.temperatureOriginValue.ordinal, (int) (entity.temperatureOriginValue * 10));
        // Booleans are stored as 1 or 0, matching the exactly-1 test in readEntity.
        stmt.bindLong(1 + Properties.wearStatus.ordinal, entity.wearStatus ? 1 : 0);
        stmt.bindLong(1 + Properties.compensationStatus.ordinal, entity.compensationStatus ? 1 : 0);
    }
}
