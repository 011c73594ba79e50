/*
 * Stores blood sugar cycle records in a SQLite table keyed by cycle start time and user ID, on top
 * of greenDAO's AbstractDao. Rows are written in bulk through saveDataList, which checks each
 * record against the stored copy first. They are read back with hand-built WHERE clauses that
 * queryRaw completes into a full SELECT, and removed or bulk-updated with raw SQL on the shared
 * database from GlobalGreenDAO. bindValues and readEntity map entity fields to columns by each
 * Property's ordinal, so those ordinals must follow the column order declared in createTable.
 */
package com.renrilin.ukprotocollibary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.db.entity.BloodSugarCycleInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BloodSugarCycleDataDao extends AbstractDao<BloodSugarCycleInfo, Long> {
    public final static String TABLENAME = "BLOOD_SUGAR_CYCLE_DATA";

    public BloodSugarCycleDataDao(DaoConfig config) {
        super(config);
    }

    public BloodSugarCycleDataDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Ordinal is the column position that bindValues and readEntity use, and the primary key flag
     * is true only for cycleStartTime and userID, matching the composite key in createTable.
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
     * An empty or null MAC returns without touching the table. Otherwise every row for that MAC
     * whose valueTime is 0 gets valueTime -1, cycleEndTime set to the current clock time and
     * evaluationResult 1, all in one statement.
     */
    public void clearInvalidData(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        String valueTime = Properties.valueTime.columnName;
        String mac = Properties.mac.columnName;
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ").append(TABLENAME).append(" SET ").append(Properties.valueTime.columnName)
                .append(" = -1, ").append(Properties.cycleEndTime.columnName).append(" = ").append(currentTime).append(", ")
                .append(Properties.evaluationResult.columnName).append(" = 1")
                .append(" WHERE ").append(mac).append(" = ? ")
                .append(" and ").append(valueTime).append(" = 0");
        // The MAC goes in as a bound argument, while the current time is written into the SQL text
        // as a literal.
        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(sb.toString(), new Object[]{deviceMac});
    }

    /**
     * 查询比传入时间晚的数据
     */
    public BloodSugarCycleInfo queryRecentData(String userId, String deviceMac, long cycleEndTime) {
        // The numeric bound is written into the SQL text, while user and MAC become ? arguments,
        // added to args in the same order they are appended. An empty userId or deviceMac drops
        // that filter instead of matching empty strings.
        String time = Properties.cycleEndTime.columnName;
        String user = Properties.userID.columnName;
        String mac = Properties.mac.columnName;
        String sort = Properties.date.columnName;
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        sb.append("where (");
        String cycleConstraints = time + " >= " + cycleEndTime;
        String userConstraints = TextUtils.isEmpty(userId) ? "" : " " + user + " = ? ";
        String macConstraints = TextUtils.isEmpty(deviceMac) ? "" : " " + mac + " = ? ";
        sb.append(cycleConstraints);
        if (!TextUtils.isEmpty(userConstraints)) {
            sb.append(" and ").append(userConstraints);
            args.add(userId);
        }
        if (!TextUtils.isEmpty(macConstraints)) {
            sb.append(" and ").append(macConstraints);
            args.add(deviceMac);
        }
        sb.append(")");
        sb.append(" ORDER BY " + sort + " ASC ");
        // queryRaw adds the SELECT and FROM for this table in front of this WHERE clause.
        List<BloodSugarCycleInfo> dataList = queryRaw(sb.toString(), args.toArray(new String[0]));
        // Of all rows ending at or after cycleEndTime, this keeps the one with the largest
        // cycleStartTime; on a tie the row that came first in date order wins. With start times
        // 100, 300, 200 the result is 300. With no match it returns null.
        BloodSugarCycleInfo result = null;
        if (null != dataList && !dataList.isEmpty()) {
            for (BloodSugarCycleInfo info : dataList) {
                if (null == result) {
                    result = info;
                } else if (info.cycleStartTime > result.cycleStartTime) {
                    result = info;
                }
            }
        }
        return result;
    }

    /**
     * 查询此条数据
     */
    private BloodSugarCycleInfo queryData(String userId, String deviceMac, long cycleStartTime) {
        String time = Properties.cycleStartTime.columnName;
        String user = Properties.userID.columnName;
        String mac = Properties.mac.columnName;
        String sort = Properties.date.columnName;
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        sb.append("where (");
        // The filter is an exact match on start time, so every row returned shares one
        // cycleStartTime. The loop below then never replaces its first pick, and the result is the
        // first row in date order, or null.
        String cycleConstraints = time + " = " + cycleStartTime;
        String userConstraints = TextUtils.isEmpty(userId) ? "" : " " + user + " = ? ";
        String macConstraints = TextUtils.isEmpty(deviceMac) ? "" : " " + mac + " = ? ";
        sb.append(cycleConstraints);
        if (!TextUtils.isEmpty(userConstraints)) {
            sb.append(" and ").append(userConstraints);
            args.add(userId);
        }
        if (!TextUtils.isEmpty(macConstraints)) {
            sb.append(" and ").append(macConstraints);
            args.add(deviceMac);
        }
        sb.append(")");
        sb.append(" ORDER BY " + sort + " ASC ");
        List<BloodSugarCycleInfo> dataList = queryRaw(sb.toString(), args.toArray(new String[0]));
        BloodSugarCycleInfo result = null;
        if (null != dataList && !dataList.isEmpty()) {
            for (BloodSugarCycleInfo info : dataList) {
                if (null == result) {
                    result = info;
                } else if (info.cycleStartTime > result.cycleStartTime) {
                    result = info;
                }
            }
        }
        return result;
    }

    public void saveDataList(List<BloodSugarCycleInfo> mList) {
        if (null != mList && !mList.isEmpty()) {
            List<BloodSugarCycleInfo> saveList = new ArrayList<>();
            for (BloodSugarCycleInfo info : mList) {
                // The MAC is passed as null, so the lookup matches on user and start time only,
                // the same two columns as the primary key.
                BloodSugarCycleInfo queryInfo = queryData(info.userID, null, info.cycleStartTime);
                // skip records whose stored day status is already further along
                if (null != queryInfo && queryInfo.dayStatusList > info.dayStatusList) {
                    continue;
                }
                saveList.add(info);
            }
            // Every kept record is written in a single transaction, and a row with the same start
            // time and user replaces the old one.
            insertOrReplaceInTx(saveList);
        }
    }

    /**
     * 根据选定时间段查询数据
     */
    public List<BloodSugarCycleInfo> queryDataList(String userId, String deviceMac, long beginCycleTime,
                                                   long mills, int limit) {
        String time = Properties.cycleStartTime.columnName;
        String user = Properties.userID.columnName;
        String mac = Properties.mac.columnName;
        String sort = Properties.date.columnName;
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        sb.append("where (");
        String timeConstraints;
        // A begin time of 0 selects every cycle that started up to now and ignores mills.
        // Otherwise the window is inclusive on both ends: begin 1000 with mills 500 matches start
        // times 1000 through 1500.
        if (beginCycleTime == 0) {
            timeConstraints = time + " <= " + System.currentTimeMillis();
        } else {
            timeConstraints = time + " >= " + beginCycleTime + " and " + time + " <= " + (beginCycleTime + mills);
        }
        String userConstraints = TextUtils.isEmpty(userId) ? "" : " " + user + " = ? ";
        String macConstraints = TextUtils.isEmpty(deviceMac) ? "" : " " + mac + " = ? ";
        sb.append(timeConstraints);
        if (!TextUtils.isEmpty(userConstraints)) {
            sb.append(" and ").append(userConstraints);
            args.add(userId);
        }
        if (!TextUtils.isEmpty(macConstraints)) {
            sb.append(" and ").append(macConstraints);
            args.add(deviceMac);
        }
        sb.append(")");
        // The date column holds the text that bindValues produces from cycleStartTime, so the sort
        // is a text comparison of that string.
        sb.append(" ORDER BY " + sort + " ASC ");
        // A limit of 0 means no LIMIT clause, so all matching rows come back.
        sb.append(limit == 0 ? "" : " LIMIT " + limit);
        List<BloodSugarCycleInfo> dataList = queryRaw(sb.toString(), args.toArray(new String[0]));
        return dataList;
    }

    public void deleteByTime(String userId, String deviceMac, long beginCycleTime,
                             long mills) {
        String time = Properties.cycleStartTime.columnName;
        String user = Properties.userID.columnName;
        String mac = Properties.mac.columnName;
        // Unlike queryDataList, a begin time of 0 gets no special case, so the window is 0 through
        // mills.
        String timeConstraints = time + " >= " + beginCycleTime + " and " + time + " <= " + (beginCycleTime + mills);
        StringBuilder sb = new StringBuilder();
        List<Object> args = new ArrayList<>();
        sb.append("DELETE FROM ").append(TABLENAME).append(" WHERE ").append(timeConstraints);
        String userConstraints = TextUtils.isEmpty(userId) ? "" : " " + user + " = ? ";
        String macConstraints = TextUtils.isEmpty(deviceMac) ? "" : " " + mac + " = ? ";
        if (!TextUtils.isEmpty(userConstraints)) {
            sb.append(" and ").append(userConstraints);
            args.add(userId);
        }
        if (!TextUtils.isEmpty(macConstraints)) {
            sb.append(" and ").append(macConstraints);
            args.add(deviceMac);
        }
        // The delete runs directly on the shared database from GlobalGreenDAO rather than through
        // AbstractDao. Its bound arguments are user then MAC, in the order their clauses were
        // appended.
        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(sb.toString(), args.toArray());
    }

    /**
     * The composite primary key on start time and user is what lets insertOrReplace in
     * saveDataList overwrite an existing cycle. IF NOT EXISTS keeps a second call from failing.
     */
    public static void createTable(Database sqLiteDatabase) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table IF NOT EXISTS ").append(TABLENAME).append("\n(\n")
                .append(Properties.cycleStartTime.columnName).append(" bigint not null ,\n")
                .append(Properties.userID.columnName).append(" varchar(256) not null ,\n")
                .append(Properties.mac.columnName).append(" varchar(256) ,\n")
                .append(Properties.date.columnName).append(" varchar(50) not null ,\n")
                .append(Properties.valueTime.columnName).append(" bigint ,\n")
                .append(Properties.cycleEndTime.columnName).append(" bigint not null ,\n")
                .append(Properties.evaluationResult.columnName).append(" int not null ,\n")
                .append(Properties.dayStatusList.columnName).append(" int not null ,\n")
                .append(" primary key (").append(Properties.cycleStartTime.columnName)
                .append(", ").append(Properties.userID.columnName).append(")\n);");
        sqLiteDatabase.execSQL(sb.toString());
    }

    public static void dropTable(Database bleDatabase) {
        bleDatabase.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, BloodSugarCycleInfo entity) {

    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BloodSugarCycleInfo entity) {
        // Statement parameters are 1-based, so each index is ordinal plus one. Clearing first
        // stops values from an earlier entity being reused when the statement runs again.
        stmt.clearBindings();
        stmt.bindLong(1 + Properties.cycleStartTime.ordinal, entity.cycleStartTime);
        String userId = entity.userID;
        // A null or empty user or MAC is stored as an empty string, so rows written here read back
        // as "" and not null.
        stmt.bindString(1 + Properties.userID.ordinal, TextUtils.isEmpty(userId) ? "" : userId);
        String mac = entity.deviceMac;
        stmt.bindString(1 + Properties.mac.ordinal, TextUtils.isEmpty(mac) ? "" : mac);
        // The date column is not taken from an entity field. It is formatted from cycleStartTime
        // through DateUtil.toTime2 on every write.
        stmt.bindString(1 + Properties.date.ordinal, DateUtil.toTime2(entity.cycleStartTime));
        stmt.bindLong(1 + Properties.valueTime.ordinal, entity.valueTime);
        stmt.bindLong(1 + Properties.cycleEndTime.ordinal, entity.cycleEndTime);
        stmt.bindLong(1 + Properties.evaluationResult.ordinal, entity.evaluationResult);
        stmt.bindLong(1 + Properties.dayStatusList.ordinal, entity.dayStatusList);
    }

    @Override
    protected Long getKey(BloodSugarCycleInfo entity) {
        // The key is only the start time, even though the table's primary key also includes the
        // user ID.
        return entity.cycleStartTime;
    }

    @Override
    protected boolean hasKey(BloodSugarCycleInfo entity) {
        return false;
    }

    @Override
    protected Long updateKeyAfterInsert(BloodSugarCycleInfo entity, long rowId) {
        return entity.cycleStartTime;
    }

    @Override
    protected BloodSugarCycleInfo readEntity(Cursor cursor, int offset) {
        BloodSugarCycleInfo entity = new BloodSugarCycleInfo();
        // Columns are read at offset plus ordinal, the same positions bindValues writes. The date
        // column is not read back into the entity.
        entity.cycleStartTime = cursor.getLong(offset + Properties.cycleStartTime.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.valueTime = cursor.getLong(offset + Properties.valueTime.ordinal);
        entity.cycleEndTime = cursor.getLong(offset + Properties.cycleEndTime.ordinal);
        entity.evaluationResult = cursor.getInt(offset + Properties.evaluationResult.ordinal);
        entity.dayStatusList = cursor.getInt(offset + Properties.dayStatusList.ordinal);
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the column at the offset itself, which is cycleStartTime because its ordinal
        // is 0.
        return cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, BloodSugarCycleInfo entity, int offset) {
        // The fields are filled in place on an existing entity, using the same column mapping as
        // the method that creates a new one.
        entity.cycleStartTime = cursor.getLong(offset + Properties.cycleStartTime.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.valueTime = cursor.getLong(offset + Properties.valueTime.ordinal);
        entity.cycleEndTime = cursor.getLong(offset + Properties.cycleEndTime.ordinal);
        entity.evaluationResult = cursor.getInt(offset + Properties.evaluationResult.ordinal);
        entity.dayStatusList = cursor.getInt(offset + Properties.dayStatusList.ordinal);
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that an existing entity may be refreshed in place through
        // the readEntity overload above.
        return true;
    }
}
