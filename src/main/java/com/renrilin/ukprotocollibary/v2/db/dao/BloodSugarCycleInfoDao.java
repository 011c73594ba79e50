/*
 * Stores and reads blood sugar cycle assessment rows in the BLOOD_SUGAR_CYCLE_INFO SQLite table
 * through greenDAO. The query methods build a raw WHERE clause from the Properties column names,
 * add user and MAC filters only when those arguments are non-empty (escaped with sqlEscapeString),
 * order by DATE ascending and hand the clause to queryRaw. saveDataList uses queryData to decide
 * which incoming rows may overwrite stored ones. The cursor readers and bindValues address columns
 * by Properties ordinal, so the ordinals must match the column order that createTable defines.
 */
package com.renrilin.ukprotocollibary.v2.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.model.db.GlobalGreenDAO;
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

/**
 * 血糖评估
 */
public class BloodSugarCycleInfoDao extends AbstractDao<BloodSugarCycleInfo, Long> {

    /**
     * Shared by createTable, dropTable and the raw DELETE in deleteByTime.
     */
    public static final String TABLENAME = "BLOOD_SUGAR_CYCLE_INFO";

    public BloodSugarCycleInfoDao(DaoConfig config) {
        super(config);
    }

    public BloodSugarCycleInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 读取最后一条数据
     *
     * @param userID    userid
     * @param mac       mac
     * @param timeBegin 时间
     */
    public BloodSugarCycleInfo queryRecentData(String userID, String mac, long timeBegin) {
        // Column names come from Properties, so a rename there carries into every raw clause built
        // here.
        String CYCLE_END_TIME = Properties.cycleEndTime.columnName;
        String USER_ID = Properties.userID.columnName;
        String MAC = Properties.mac.columnName;
        String DATE = Properties.date.columnName;

        StringBuilder temp = new StringBuilder();
        temp.append("where (");
        // Filters on the cycle end, not the start: a cycle that began before timeBegin but ends at
        // or after it still matches.
        String temTime = CYCLE_END_TIME + " >= " + timeBegin;

        // An empty userID or mac yields "", which the later isEmpty checks use to leave that
        // filter out entirely.
        String tempUserID = TextUtils.isEmpty(userID) ? "" : " " + USER_ID + " = " + DatabaseUtils.sqlEscapeString(userID) + " ";
        String tempMAC = TextUtils.isEmpty(mac) ? "" : " " + MAC + " = " + DatabaseUtils.sqlEscapeString(mac) + " ";


        temp.append(temTime);

        if (!TextUtils.isEmpty(tempUserID)) temp.append(" and ").append(tempUserID);
        if (!TextUtils.isEmpty(tempMAC)) temp.append(" and ").append(tempMAC);

        // The closing parenthesis balances the "where (" opened above; queryRaw appends this text
        // after its own SELECT.
        temp.append(")");
        temp.append(" ORDER BY " + DATE + " ASC ");

        List<BloodSugarCycleInfo> results = queryRaw(temp.toString());
        BloodSugarCycleInfo tempBloodSugarCycleInfo = null;
        if (results != null && !results.isEmpty()) {
            // Keeps the row with the largest cycleStartTime, whatever the DATE order. For example,
            // start times 100, 300 and 200 give 300. The strict comparison keeps the earlier row
            // on a tie. No match returns null.
            for (BloodSugarCycleInfo temp1 : results) {
                if (tempBloodSugarCycleInfo == null)
                    tempBloodSugarCycleInfo = temp1;
                else {
                    if (tempBloodSugarCycleInfo.cycleStartTime < temp1.cycleStartTime) {
                        tempBloodSugarCycleInfo = temp1;
                    }
                }
            }
        }
        return tempBloodSugarCycleInfo;
    }

    /**
     * 读取单条数据
     *
     * @param beginTime 时间
     */
    private BloodSugarCycleInfo queryData(String userID, String mac, long beginTime) {
        String CYCLE_START_TIME = Properties.cycleStartTime.columnName;
        String USER_ID = Properties.userID.columnName;
        String MAC = Properties.mac.columnName;
        String DATE = Properties.date.columnName;

        StringBuilder temp = new StringBuilder();
        temp.append("where (");
        // Exact match on the cycle start. With userID given this hits at most one row, because
        // (cycleStartTime, userID) is the table key.
        String temTime = CYCLE_START_TIME + " = " + beginTime;

        String tempUserID = TextUtils.isEmpty(userID) ? "" : " " + USER_ID + " = " + DatabaseUtils.sqlEscapeString(userID) + " ";
        String tempMAC = TextUtils.isEmpty(mac) ? "" : " " + MAC + " = " + DatabaseUtils.sqlEscapeString(mac) + " ";


        temp.append(temTime);

        if (!TextUtils.isEmpty(tempUserID)) temp.append(" and ").append(tempUserID);
        if (!TextUtils.isEmpty(tempMAC)) temp.append(" and ").append(tempMAC);

        temp.append(")");
        temp.append(" ORDER BY " + DATE + " ASC ");

        List<BloodSugarCycleInfo> results = queryRaw(temp.toString());
        BloodSugarCycleInfo tempBloodSugarCycleInfo = null;
        // Rows here share one cycleStartTime, so the strict comparison never swaps. An empty
        // userID can match several users, and the first row in DATE order is returned.
        if (results != null && !results.isEmpty()) {
            for (BloodSugarCycleInfo temp1 : results) {
                if (tempBloodSugarCycleInfo == null)
                    tempBloodSugarCycleInfo = temp1;
                else {
                    if (tempBloodSugarCycleInfo.cycleStartTime < temp1.cycleStartTime) {
                        tempBloodSugarCycleInfo = temp1;
                    }
                }
            }
        }
        return tempBloodSugarCycleInfo;
    }

    /**
     * 存储或更新列表，本地已存数据的 dayStatusList 大于新数据时跳过，否则用新数据覆盖
     */
    public void saveDataList(List<BloodSugarCycleInfo> temp) {
        // A null or empty list writes nothing.
        if (temp != null && !temp.isEmpty()) {
            List<BloodSugarCycleInfo> list = new ArrayList<>();
            for (BloodSugarCycleInfo aTemp : temp) {
                // The mac argument is null, so the lookup ignores MAC. An empty userID also drops
                // the user filter, so any user's row at that start time is compared.
                BloodSugarCycleInfo oldBloodSugarCycleInfo = queryData(aTemp.userID, null, aTemp.cycleStartTime);
                // Equal counts still overwrite: stored 5 and incoming 5 is replaced, while stored
                // 6 and incoming 5 is skipped. Entries in the same list are checked only against
                // stored rows, not against each other.
                if (oldBloodSugarCycleInfo == null || oldBloodSugarCycleInfo.dayStatusList <= aTemp.dayStatusList)
                    list.add(aTemp);
            }
            // Replacement matches on the primary key (cycleStartTime, userID), the pair looked up
            // above, so a stored row from another MAC is kept by the same rule.
            insertOrReplaceInTx(list);
        }
    }


    /**
     * 读取列表
     *
     * @param userID      userid
     * @param mac         mac
     * @param timeBegin   开始时间，0 表示查询当前时间之前的全部
     * @param timePeriod  时间范围
     * @param defaultSize 条数，0 表示查询全部
     */
    public List<BloodSugarCycleInfo> queryDataList(String userID, String mac, long timeBegin, long timePeriod, int defaultSize) {
        String CYCLE_START_TIME = Properties.cycleStartTime.columnName;
        String USER_ID = Properties.userID.columnName;
        String MAC = Properties.mac.columnName;
        String DATE = Properties.date.columnName;

        StringBuilder temp = new StringBuilder();
        temp.append("where (");

        String temTime;
        // A timeBegin of 0 ignores timePeriod and takes every cycle that started up to the current
        // clock time.
        if (timeBegin == 0) {
            temTime = CYCLE_START_TIME + " <= " + System.currentTimeMillis();
        } else {
            // Both bounds are inclusive. For example, timeBegin 1000 and timePeriod 500 match
            // start times 1000 through 1500.
            temTime = CYCLE_START_TIME + " >= " + timeBegin + " and " + CYCLE_START_TIME + " <= " + (timeBegin + timePeriod);
        }


        String tempUserID = TextUtils.isEmpty(userID) ? "" : " " + USER_ID + " = " + DatabaseUtils.sqlEscapeString(userID) + " ";
        String tempMAC = TextUtils.isEmpty(mac) ? "" : " " + MAC + " = " + DatabaseUtils.sqlEscapeString(mac) + " ";


        temp.append(temTime);

        if (!TextUtils.isEmpty(tempUserID)) temp.append(" and ").append(tempUserID);
        if (!TextUtils.isEmpty(tempMAC)) temp.append(" and ").append(tempMAC);

        temp.append(")");
        temp.append(" ORDER BY " + DATE + " ASC ");
        //限制返回的条数
        String sizeString = defaultSize == 0 ? "" : " LIMIT " + defaultSize;
        temp.append(sizeString);

        return queryRaw(temp.toString());
    }

    /**
     * 删除某一段时间范围的数据
     */
    public void deleteByTime(String userID, String mac, long beginTime, long timePeriod) {
        String CYCLE_START_TIME = Properties.cycleStartTime.columnName;
        String USER_ID = Properties.userID.columnName;
        String MAC = Properties.mac.columnName;
        // Same inclusive range as queryDataList, but with no timeBegin of 0 shortcut; 0 here means
        // the range starts at 0.
        String temTime = CYCLE_START_TIME + " >= " + beginTime + " and " + CYCLE_START_TIME + " <= " + (beginTime + timePeriod);

        StringBuilder temp = new StringBuilder();
        temp.append("DELETE FROM " + TABLENAME + " WHERE ");
        temp.append(temTime);

        // Without a userID or mac, every user's or device's rows in the range are deleted.
        if (!TextUtils.isEmpty(userID)) temp.append(" and ").append(USER_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(userID)).append(" ");
        if (!TextUtils.isEmpty(mac)) temp.append(" and ").append(MAC).append(" = ").append(DatabaseUtils.sqlEscapeString(mac)).append(" ");

        // Runs on the database from GlobalGreenDAO, not on this DAO's own session.
        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(temp.toString());
    }

    public static void createTable(Database db) {
        // IF NOT EXISTS lets this run again on an existing database. The composite key lets the
        // same start time appear once per user. MAC is the only nullable text column.
        String tem = "create table IF NOT EXISTS " + TABLENAME + "\n" +
                "(\n" +
                Properties.cycleStartTime.columnName + " bigint not null ,\n" +
                Properties.userID.columnName + " varchar(256) not null ,\n" +
                Properties.mac.columnName + " varchar(256) ,\n" +
                Properties.date.columnName + " varchar(50) not null ,\n" +
                Properties.valueTime.columnName + " bigint ,\n" +
                Properties.cycleEndTime.columnName + " bigint not null ,\n" +
                Properties.evaluationResult.columnName + " int not null ,\n" +
                Properties.dayStatusList.columnName + " int not null ,\n" +
                " primary key (" + Properties.cycleStartTime.columnName + ", " + Properties.userID.columnName + ")\n" +
                ");";
        db.execSQL(tem);
    }

    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS " + TABLENAME;
        db.execSQL(sql);
    }


    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO's update operations on this entity.
        return true;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is read from the column at offset, which is cycleStartTime because its ordinal
        // is 0.
        return cursor.getLong(offset);
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected BloodSugarCycleInfo readEntity(Cursor cursor, int offset) {
        // DATE is not read back; bindValues derives it from cycleStartTime on every write.
        BloodSugarCycleInfo entity = new BloodSugarCycleInfo();
        entity.cycleStartTime = cursor.getLong(offset + Properties.cycleStartTime.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.valueTime = cursor.getLong(offset + Properties.valueTime.ordinal);
        entity.cycleEndTime = cursor.getLong(offset + Properties.cycleEndTime.ordinal);
        entity.evaluationResult = cursor.getInt(offset + Properties.evaluationResult.ordinal);
        entity.dayStatusList = cursor.getInt(offset + Properties.dayStatusList.ordinal);
        return entity;
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected void readEntity(Cursor cursor, BloodSugarCycleInfo entity, int offset) {
        // Same mapping as the creating form above, filling an existing instance in place.
        entity.cycleStartTime = cursor.getLong(offset + Properties.cycleStartTime.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.valueTime = cursor.getLong(offset + Properties.valueTime.ordinal);
        entity.cycleEndTime = cursor.getLong(offset + Properties.cycleEndTime.ordinal);
        entity.evaluationResult = cursor.getInt(offset + Properties.evaluationResult.ordinal);
        entity.dayStatusList = cursor.getInt(offset + Properties.dayStatusList.ordinal);
    }

    @Override
    protected Long getKey(BloodSugarCycleInfo entity) {
        // Only cycleStartTime serves as greenDAO's key, while the table key also includes userID.
        return entity.cycleStartTime;
    }

    @Override
    protected boolean hasKey(BloodSugarCycleInfo entity) {
        // A stored row with the entity's key makes save an update, not a second insert.
        return load(entity.cycleStartTime) != null;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, BloodSugarCycleInfo entity) {
        // greenDAO's update binds through this form; the values are those of the SQLite form.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected void bindValues(SQLiteStatement stmt, BloodSugarCycleInfo entity) {
        // Clearing first stops values from a previous bind on a reused statement from leaking into
        // this one.
        stmt.clearBindings();
        // SQLite parameters are 1-based, so ordinal 0 binds to parameter 1.
        stmt.bindLong(1 + Properties.cycleStartTime.ordinal, entity.cycleStartTime);
        // Null or empty IDs and MACs are bound as "", which satisfies the USER_ID not-null
        // constraint.
        stmt.bindString(1 + Properties.userID.ordinal, TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        stmt.bindString(1 + Properties.mac.ordinal, TextUtils.isEmpty(entity.deviceMac) ? "" : entity.deviceMac);
        // DATE, the column every query sorts by, is always derived from cycleStartTime here, so it
        // tracks the cycle start.
        stmt.bindString(1 + Properties.date.ordinal, DateUtil.toTime2(entity.cycleStartTime));
        stmt.bindLong(1 + Properties.valueTime.ordinal, entity.valueTime);
        stmt.bindLong(1 + Properties.cycleEndTime.ordinal, entity.cycleEndTime);
        stmt.bindLong(1 + Properties.evaluationResult.ordinal, entity.evaluationResult);
        stmt.bindLong(1 + Properties.dayStatusList.ordinal, entity.dayStatusList);
    }

    @Override
    protected Long updateKeyAfterInsert(BloodSugarCycleInfo entity, long rowId) {
        // The rowId is ignored because the key is the stored start time, not the SQLite row ID.
        return entity.cycleStartTime;
    }

    /**
     * Each ordinal is both the cursor offset in readEntity and the bind position minus one in
     * bindValues, and each column name is used in the raw SQL above.
     */
    public static class Properties {

        /**
         * The true flag marks this as greenDAO's single primary-key property.
         */
        public final static Property cycleStartTime = new Property(0, Long.class, "cycleStartTime", true, "CYCLE_START_TIME");
        public final static Property userID = new Property(1, String.class, "userID", false, "USER_ID");
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property date = new Property(3, Date.class, "date", false, "DATE");
        public final static Property valueTime = new Property(4, Long.class, "valueTime", false, "VALUE_TIME");
        public final static Property cycleEndTime = new Property(5, Long.class, "cycleEndTime", false, "CYCLE_END_TIME");
        public final static Property evaluationResult = new Property(6, int.class, "evaluationResult", false, "EVALUATION_RESULT");
        public final static Property dayStatusList = new Property(7, int.class, "dayStatusList", false, "DAY_STATUS_LIST");
    }


}
