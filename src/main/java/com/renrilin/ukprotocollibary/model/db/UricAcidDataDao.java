/*
 * Maps UricAcidInfo cycle records to the URIC_ACID_DATA table through greenDAO. The table is keyed
 * by cycle start time plus user ID, while greenDAO's Long key is the cycle start alone. Writes
 * pass through bindValues, which also stores a DATE string derived from the cycle start.
 * saveDataList checks each incoming cycle with queryData and then writes the kept ones in one
 * transaction. queryRecentData and queryDataList read rows back by cycle end or start time with
 * optional user and MAC filters; clearInvalidData rewrites a device's rows whose VALUE_TIME is 0,
 * and deleteByTime removes rows in a start-time window.
 */
package com.renrilin.ukprotocollibary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.db.entity.UricAcidInfo;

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
 * getKey, readKey and updateKeyAfterInsert all use cycleStartTime as the entity key, even though
 * the table's primary key also includes USER_ID.
 */
public class UricAcidDataDao extends AbstractDao<UricAcidInfo, Long> {

    public static final String TABLENAME = "URIC_ACID_DATA";

    public UricAcidDataDao(DaoConfig config) {
        super(config);
    }

    public UricAcidDataDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each ordinal is the column's position after the cursor offset in readEntity, and one less
     * than its bind index in bindValues.
     */
    public static class Properties {
        public final static Property cycleStartTime = new Property(0, Long.class, "cycleStartTime", true, "CYCLE_START_TIME");
        public final static Property userID = new Property(1, String.class, "userID", true, "USER_ID");
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property date = new Property(3, Date.class, "date", false, "DATE");
        public final static Property valueTime = new Property(4, Long.class, "valueTime", false, "VALUE_TIME");
        public final static Property cycleEndTime = new Property(5, Long.class, "cycleEndTime", false, "CYCLE_END_TIME");
        public final static Property evaluationResult = new Property(6, int.class, "evaluationResult", false, "EVALUATION_RESULT");
        public final static Property dayStatusList = new Property(7, int.class, "dayStatusList", false, "DAY_STATUS_LIST");
    }

    /**
     * A null or empty MAC returns at once without touching the table, so this method never changes
     * rows across all devices.
     */
    public void clearInvalidData(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) return;

        long currentTime = System.currentTimeMillis();
        String valueTimeKey = Properties.valueTime.columnName;
        String deviceMacKey = Properties.mac.columnName;
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("UPDATE " + TABLENAME + " SET ");
        sqlBuilder.append(Properties.valueTime.columnName + " = -1, ");
        sqlBuilder.append(Properties.cycleEndTime.columnName + " = " + currentTime + ", ");
        sqlBuilder.append(Properties.evaluationResult.columnName + " = " + 1);
        // Only rows of this device with VALUE_TIME exactly 0 change. Each gets VALUE_TIME -1,
        // CYCLE_END_TIME set to now and EVALUATION_RESULT 1. Rewritten rows no longer match, so a
        // second call leaves them as they are.
        sqlBuilder.append(" WHERE ").append(deviceMacKey).append(" = ? ")
                .append(" and ").append(valueTimeKey).append(" = ").append(0);

        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(sqlBuilder.toString(), new Object[]{deviceMac});

    }


    public UricAcidInfo queryRecentData(String userID, String mac, long timeBegin) {
        String cycleEndTimeKey = Properties.cycleEndTime.columnName;
        String userIDKey = Properties.userID.columnName;
        String macKey = Properties.mac.columnName;
        String dateKey = Properties.date.columnName;


        StringBuilder whereBuilder = new StringBuilder().append("where ").append("(");
        // Selects cycles that end at or after timeBegin, bound included. The user and MAC filters
        // are added only for non-empty arguments, in placeholder order.
        String whereStr = cycleEndTimeKey + " >= " + timeBegin;
        List<String> args = new ArrayList<>();
        String whereUserID = TextUtils.isEmpty(userID) ? "" : (" " + userIDKey + " = ? ");
        String whereDeviceMac = TextUtils.isEmpty(mac) ? "" : (" " + macKey + " = ? ");
        whereBuilder.append(whereStr);
        if (!TextUtils.isEmpty(whereUserID)) {
            whereBuilder.append(" and ").append(whereUserID);
            args.add(userID);
        }
        if (!TextUtils.isEmpty(whereDeviceMac)) {
            whereBuilder.append(" and ").append(whereDeviceMac);
            args.add(mac);
        }
        // The DATE order only settles ties below: the loop keeps the row with the largest
        // cycleStartTime. Its strict comparison means the first such row in DATE order wins.
        whereBuilder.append(")").append(" ORDER BY " + dateKey + " ASC ");

        List<UricAcidInfo> datas = queryRaw(whereBuilder.toString(), args.toArray(new String[0]));
        UricAcidInfo newestData = null;
        if (datas != null && !datas.isEmpty()) {
            for (UricAcidInfo data : datas) {
                // With cycle starts 100, 300 and 300 in that order, the first 300 is returned. An
                // empty result returns null.
                if ((newestData == null) || (data.cycleStartTime > newestData.cycleStartTime)) {
                    newestData = data;
                }
            }
        }
        return newestData;
    }

    /**
     * Looks up rows whose cycle start equals the given value exactly. With a non-empty userID the
     * composite key allows at most one row. With an empty one, rows from several users can match
     * and the first in DATE order is returned.
     */
    private UricAcidInfo queryData(String userID, String mac, long cycleStartTime) {
        String cycleStartTimeKey = Properties.cycleStartTime.columnName;
        String userIDKey = Properties.userID.columnName;
        String macKey = Properties.mac.columnName;
        String dateKey = Properties.date.columnName;


        StringBuilder whereBuilder = new StringBuilder().append("where ").append("(");
        String whereStr = cycleStartTimeKey + " = " + cycleStartTime;
        List<String> args = new ArrayList<>();
        String whereUserID = TextUtils.isEmpty(userID) ? "" : (" " + userIDKey + " = ? ");
        String whereDeviceMac = TextUtils.isEmpty(mac) ? "" : (" " + macKey + " = ? ");
        whereBuilder.append(whereStr);
        if (!TextUtils.isEmpty(whereUserID)) {
            whereBuilder.append(" and ").append(whereUserID);
            args.add(userID);
        }
        if (!TextUtils.isEmpty(whereDeviceMac)) {
            whereBuilder.append(" and ").append(whereDeviceMac);
            args.add(mac);
        }
        whereBuilder.append(")").append(" ORDER BY " + dateKey + " ASC ");

        List<UricAcidInfo> datas = queryRaw(whereBuilder.toString(), args.toArray(new String[0]));
        UricAcidInfo newestData = null;
        if (datas != null && !datas.isEmpty()) {
            // Every matched row shares the same cycleStartTime, so the strict comparison never
            // replaces the first row found.
            for (UricAcidInfo data : datas) {
                if ((newestData == null) || (data.cycleStartTime > newestData.cycleStartTime)) {
                    newestData = data;
                }
            }
        }
        return newestData;
    }

    /**
     * Keeps each incoming cycle unless the stored row for the same start and user has a
     * larger dayStatusList. With 5 stored, an incoming 3 is dropped and an incoming 5 or 7
     * replaces it. The lookups run before the single transaction that writes the kept rows. Two
     * kept items with the same start and user both reach insertOrReplace, so the later one wins.
     */
    public void saveDataList(List<UricAcidInfo> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        List<UricAcidInfo> tmpData = new ArrayList<>();
        for (UricAcidInfo data : dataList) {
            // A null MAC leaves the device filter out, so the stored row is found by user and
            // cycle start alone, whatever device wrote it.
            UricAcidInfo lastData = queryData(data.userID, null, data.cycleStartTime);
            // Equal dayStatusList values keep the incoming item, so it overwrites the stored row.
            if (lastData == null || lastData.dayStatusList <= data.dayStatusList) {
                tmpData.add(data);
            }
        }
        // insertOrReplace relies on the table's composite key, so a kept item replaces the stored
        // row with the same cycle start and user.
        insertOrReplaceInTx(tmpData);
    }

    public List<UricAcidInfo> queryDataList(String userID, String mac, long timeBegin, long timePeriod, int limit) {
        // Windows here use the cycle start, not the cycle end as in queryRecentData. A zero
        // timeBegin means every cycle starting up to now, and a limit of 0 means no LIMIT clause.
        String timeKey = Properties.cycleStartTime.columnName;
        String userIDKey = Properties.userID.columnName;
        String macKey = Properties.mac.columnName;
        String dateKey = Properties.date.columnName;


        StringBuilder whereBuilder = new StringBuilder().append("where ").append("(");
        String whereStr = timeBegin == 0 ?
                timeKey + " <= " + System.currentTimeMillis() :
                timeKey + " >= " + timeBegin + " and " + timeKey + " <= " + (timeBegin + timePeriod);
        List<String> args = new ArrayList<>();
        String whereUserID = TextUtils.isEmpty(userID) ? "" : (" " + userIDKey + " = ? ");
        String whereDeviceMac = TextUtils.isEmpty(mac) ? "" : (" " + macKey + " = ? ");
        whereBuilder.append(whereStr);
        if (!TextUtils.isEmpty(whereUserID)) {
            whereBuilder.append(" and ").append(whereUserID);
            args.add(userID);
        }
        if (!TextUtils.isEmpty(whereDeviceMac)) {
            whereBuilder.append(" and ").append(whereDeviceMac);
            args.add(mac);
        }
        // Results are sorted by the DATE text, which bindValues derives from the cycle start.
        whereBuilder.append(")").append(" ORDER BY " + dateKey + " ASC ").append(limit == 0 ? "" : " LIMIT " + limit);

        List<UricAcidInfo> datas = queryRaw(whereBuilder.toString(), args.toArray(new String[0]));
        return datas;
    }


    /**
     * The range on the cycle start is inclusive at both ends, with no special case for a zero
     * timeBegin. The statement runs on the database held by GlobalGreenDAO.
     */
    public void deleteByTime(String userID, String mac, long timeBegin, long timePeriod) {
        String timeKey = Properties.cycleStartTime.columnName;
        String userIDKey = Properties.userID.columnName;
        String macKey = Properties.mac.columnName;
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

        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(builder.toString(), args.toArray());
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db) {
        // VALUE_TIME and MAC are the only nullable columns. The primary key pairs the cycle start
        // with the user, so different users may share a start time.
        db.execSQL("create table IF NOT EXISTS " + TABLENAME + "\n" +
                "(\n" +
                Properties.cycleStartTime.columnName + " bigint not null ,\n" +
                Properties.userID.columnName + " varchar(256) not null ,\n" +
                Properties.mac.columnName + " varchar(256) ,\n" +
                Properties.date.columnName + " varchar(50) not null ,\n" +
                Properties.valueTime.columnName + " bigint ,\n" +
                Properties.cycleEndTime.columnName + " bigint not null ,\n" +
                Properties.evaluationResult.columnName + " int not null ,\n" +
                Properties.dayStatusList.columnName + " int not null ,\n" +
                " primary key (" + Properties.cycleStartTime.columnName + ", " + Properties.userID.columnName + ")" + "\n" +
                ");");

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS " + TABLENAME;
        db.execSQL(sql);
    }

    @Override
    protected UricAcidInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row by ordinal. The DATE column is not read back.
        UricAcidInfo data = new UricAcidInfo();
        data.cycleStartTime = cursor.getLong(offset + Properties.cycleStartTime.ordinal);
        data.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        data.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        data.valueTime = cursor.getLong(offset + Properties.valueTime.ordinal);
        data.cycleEndTime = cursor.getLong(offset + Properties.cycleEndTime.ordinal);
        data.evaluationResult = cursor.getInt(offset + Properties.evaluationResult.ordinal);
        data.dayStatusList = cursor.getInt(offset + Properties.dayStatusList.ordinal);
        return data;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, UricAcidInfo entity, int offset) {
        // Refreshes an existing entity in place, with the same mapping as the variant that creates
        // a new entity.
        entity.cycleStartTime = cursor.getLong(offset + Properties.cycleStartTime.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.valueTime = cursor.getLong(offset + Properties.valueTime.ordinal);
        entity.cycleEndTime = cursor.getLong(offset + Properties.cycleEndTime.ordinal);
        entity.evaluationResult = cursor.getInt(offset + Properties.evaluationResult.ordinal);
        entity.dayStatusList = cursor.getInt(offset + Properties.dayStatusList.ordinal);
    }

    @Override
    protected Long updateKeyAfterInsert(UricAcidInfo entity, long rowId) {
        return entity.cycleStartTime;
    }

    @Override
    protected Long getKey(UricAcidInfo entity) {
        return entity.cycleStartTime;
    }

    @Override
    protected boolean hasKey(UricAcidInfo entity) {
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, UricAcidInfo entity) {
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UricAcidInfo entity) {
        stmt.clearBindings();

        stmt.bindLong(1 + Properties.cycleStartTime.ordinal, entity.cycleStartTime);
        stmt.bindString(1 + Properties.userID.ordinal, TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        stmt.bindString(1 + Properties.mac.ordinal, TextUtils.isEmpty(entity.deviceMac) ? "" : entity.deviceMac);
        // DATE is written from cycleStartTime by DateUtil.toTime2, so both sorting and the stored
        // date follow the cycle start, not valueTime.
        stmt.bindString(1 + Properties.date.ordinal, DateUtil.toTime2(entity.cycleStartTime));
        stmt.bindLong(1 + Properties.valueTime.ordinal, entity.valueTime);
        stmt.bindLong(1 + Properties.cycleEndTime.ordinal, entity.cycleEndTime);
        stmt.bindLong(1 + Properties.evaluationResult.ordinal, entity.evaluationResult);
        stmt.bindLong(1 + Properties.dayStatusList.ordinal, entity.dayStatusList);
    }
}
