/*
 * Stores and reads uric acid evaluation records in the URIC_ACID_INFO table through greenDAO, one
 * row per user and cycle start time. Writes go through saveDataList, which checks each incoming
 * record against the stored one via queryData and passes the records it keeps to
 * insertOrReplaceInTx, whose statements are filled by bindValues. The query methods build a WHERE
 * clause from a time condition plus optional user and mac filters bound as arguments, and queryRaw
 * maps the rows back with readEntity. Column positions in reading, binding and table creation all
 * follow the ordinals in Properties, and createTable has to have run before any query or write.
 */
package com.renrilin.ukprotocollibary.v2.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.model.db.GlobalGreenDAO;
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
 * getKey, readKey and hasKey work with cycleStartTime alone, while the table's primary key is
 * cycleStartTime together with USER_ID, so replacement on write follows both columns.
 */
public class UricAcidInfoDao extends AbstractDao<UricAcidInfo,Long> {
    /**
     * Shared by createTable, dropTable and the raw DELETE in deleteByTime.
     */
    public static final String TABLENAME = "URIC_ACID_INFO";
    public UricAcidInfoDao(DaoConfig daoConfig){
        super(daoConfig);
    }
    public UricAcidInfoDao(DaoConfig daoConfig,AbstractDaoSession daoSession){
        super(daoConfig,daoSession);
    }
    /**
     * 保存集合，已有记录的dayStatusList更大时不覆盖
     */
    public void saveDataList(List<UricAcidInfo> dataList) {
        // A null or empty list writes nothing. Each incoming record is compared only with the
        // stored row, not with other entries in the list, so two entries for the same user and
        // cycle are both kept and the later one replaces the earlier inside the transaction.
        if (dataList != null && !dataList.isEmpty()) {
            List<UricAcidInfo> saveList = new ArrayList<>();
            
            for(UricAcidInfo data : dataList){
                // The stored row is looked up by user and cycle start, the key that the write
                // replaces on, whatever its mac.
                UricAcidInfo uInfo = queryData(data.userID,null,data.cycleStartTime);
                // Ties are saved: a stored dayStatusList of 5 is replaced by an incoming 5 or 7
                // but kept against an incoming 4. When no row is stored the record always goes
                // through.
                if(uInfo == null || uInfo.dayStatusList <= data.dayStatusList){
                    saveList.add(data);
                }
            }
            // The whole batch is written in one transaction, and rows that clash on user and cycle
            // start are replaced.
            insertOrReplaceInTx(saveList);
        }
    }
    /**
     * Finds the record whose cycle has not ended before dateTime and that started last. An empty
     * userId or mac drops that filter, so with both empty a cycle of any user can be returned.
     * Returns null when no row matches.
     */
    public UricAcidInfo queryRecentData(String userId,String mac,long dateTime){
        String columntime = Properties.cycleEndTime.columnName;
        String columnUserId = Properties.userID.columnName;
        String columnMac = Properties.mac.columnName;
        String columnDate = Properties.date.columnName;
        StringBuilder wherePart = new StringBuilder();
        StringBuilder timePart = new StringBuilder();
        StringBuilder userPart = new StringBuilder();
        StringBuilder macPart = new StringBuilder();
        List<String> args = new ArrayList<>();

        String sql = "where (";
        // dateTime goes into the SQL text as a number, while the user and mac values are bound
        // through ? arguments in the order they are appended.
        timePart.append(columntime + " >= " + dateTime);
        if(TextUtils.isEmpty(userId)){
            userPart.append("");
        } else {
            userPart.append(" " + columnUserId + " = ? ");
        }

        if(TextUtils.isEmpty(mac)){
            macPart.append("");
        } else {
            macPart.append(" " + columnMac + " = ? ");
        }
        wherePart.append(timePart.toString());
        if(!TextUtils.isEmpty(userPart.toString())){
            wherePart.append(" and " + userPart.toString());
            args.add(userId);
        }
        if(!TextUtils.isEmpty(macPart.toString())){
            wherePart.append(" and " + macPart.toString());
            args.add(mac);
        }
        sql += wherePart.toString();
        sql += ")";
        sql += " ORDER BY " + columnDate + " ASC ";
        // queryRaw puts greenDAO's select of all columns in front, which is why sql starts at the
        // where clause.
        List<UricAcidInfo> list = queryRaw(sql, args.toArray(new String[0]));
        UricAcidInfo nearestInfo = null;
        if(list != null && !list.isEmpty()) {
            // 取开始时间最晚的一条
            for (UricAcidInfo info : list) {
                // Rows come ordered by the date column, but the pick is by cycleStartTime: for
                // starts 100 and 200 the 200 row wins, and on equal starts the first row read
                // stays because the test is strict.
                if (nearestInfo == null || info.cycleStartTime > nearestInfo.cycleStartTime) {
                    nearestInfo = info;
                }
            }
        }
        return nearestInfo;
    }

    /**
     * Looks up the stored row whose cycleStartTime equals dateTime, narrowed by userId and mac
     * when they are non-empty. With a userId the table's primary key allows at most one match.
     * Returns null when nothing matches.
     */
    private UricAcidInfo queryData(String userId,String mac,long dateTime){
        String columntime = Properties.cycleStartTime.columnName;
        String columnUserId = Properties.userID.columnName;
        String columnMac = Properties.mac.columnName;
        String columnDate = Properties.date.columnName;
        StringBuilder wherePart = new StringBuilder();
        StringBuilder timePart = new StringBuilder();
        StringBuilder userPart = new StringBuilder();
        StringBuilder macPart = new StringBuilder();
        List<String> args = new ArrayList<>();

        String sql = "where (";
        timePart.append(columntime + " = " + dateTime);
        if(TextUtils.isEmpty(userId)){
            userPart.append("");
        } else {
            userPart.append(" " + columnUserId + " = ? ");
        }

        if(TextUtils.isEmpty(mac)){
            macPart.append("");
        } else {
            macPart.append(" " + columnMac + " = ? ");
        }
        wherePart.append(timePart.toString());
        if(!TextUtils.isEmpty(userPart.toString())){
            wherePart.append(" and " + userPart.toString());
            args.add(userId);
        }
        if(!TextUtils.isEmpty(macPart.toString())){
            wherePart.append(" and " + macPart.toString());
            args.add(mac);
        }
        sql += wherePart.toString();
        sql += ")";
        sql += " ORDER BY " + columnDate + " ASC ";
        List<UricAcidInfo> list = queryRaw(sql, args.toArray(new String[0]));
        UricAcidInfo nearestInfo = null;
        if(list != null && !list.isEmpty()) {
            // 取开始时间最晚的一条
            for (UricAcidInfo info : list) {
                if (nearestInfo == null || info.cycleStartTime > nearestInfo.cycleStartTime) {
                    nearestInfo = info;
                }
            }
        }
        return nearestInfo;
    }

    /**
     * Returns records ordered by the date column. A date of 0 selects every cycle that started up
     * to the current time. Otherwise the window is inclusive at both ends, so date 1000 with
     * timeLength 500 takes starts from 1000 to 1500.
     */
    public List<UricAcidInfo> queryDataList(String userId,String mac,long date,long timeLength,int number){
        String columntime = Properties.cycleStartTime.columnName;
        String columnUserId = Properties.userID.columnName;
        String columnMac = Properties.mac.columnName;
        String columnDate = Properties.date.columnName;
        StringBuilder wherePart = new StringBuilder();
        StringBuilder timePart = new StringBuilder();
        StringBuilder userPart = new StringBuilder();
        StringBuilder macPart = new StringBuilder();
        List<String> args = new ArrayList<>();

        String sql = "where (";
        if(date == 0){
            long currentTime = System.currentTimeMillis();
            timePart.append(columntime + " <= " + currentTime);
        } else {
            timePart.append(columntime + " >= " + date + " and " + columntime + " <= " + (date + timeLength));
        }
        if(TextUtils.isEmpty(userId)){
            userPart.append("");
        } else {
            userPart.append(" " + columnUserId + " = ? ");
        }

        if(TextUtils.isEmpty(mac)){
            macPart.append("");
        } else {
            macPart.append(" " + columnMac + " = ? ");
        }
        wherePart.append(timePart.toString());
        if(!TextUtils.isEmpty(userPart.toString())){
            wherePart.append(" and " + userPart.toString());
            args.add(userId);
        }
        if(!TextUtils.isEmpty(macPart.toString())){
            wherePart.append(" and " + macPart.toString());
            args.add(mac);
        }
        sql += wherePart.toString();
        sql += ")";
        sql += " ORDER BY " + columnDate + " ASC ";
        // A number of 0 means no limit; a number of 10 keeps the first ten rows in date order.
        sql += number == 0 ? "" : (" LIMIT " + number);
        return  queryRaw(sql, args.toArray(new String[0]));
    }

    /**
     * Deletes rows whose cycleStartTime lies in the inclusive window from date to date plus
     * timeLength. An empty userId or mac widens the delete to every user or device in that window.
     */
    public void deleteByTime(String userId,String mac,long date,long timeLength){
        String columntime = Properties.cycleStartTime.columnName;
        String columnUserId = Properties.userID.columnName;
        String columnMac = Properties.mac.columnName;
        StringBuilder wherePart = new StringBuilder();
        List<Object> args = new ArrayList<>();

        String sql = "DELETE FROM " + TABLENAME + " WHERE ";
        wherePart.append(columntime + " >= " + date + " and " + columntime + " <= " + (date + timeLength));
        if(!TextUtils.isEmpty(userId)){
            wherePart.append(" and " + columnUserId + " = ? ");
            args.add(userId);
        }

        if(!TextUtils.isEmpty(mac)){
            wherePart.append(" and " + columnMac + " = ? ");
            args.add(mac);
        }

        sql += wherePart.toString();
        // The statement runs on the database from GlobalGreenDAO rather than through this DAO,
        // with the user and mac values passed as bind arguments in append order.
        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(sql, args.toArray());
    }

    /**
     * Ordinals are the column positions used when reading cursors (offset plus ordinal) and, plus
     * one, when binding statements. They must stay in the same order as the columns in
     * createTable.
     */
    public static class Properties{
        public final static Property cycleStartTime = new Property(0, Long.class, "cycleStartTime", true, "CYCLE_START_TIME"); //周期的id 
        public final static Property userID = new Property(1, String.class, "userID", false, "USER_ID");                         //用户id
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");                                    //手表mac
        public final static Property date = new Property(3, Date.class, "date", false, "DATE");                                               //记录对应的日期
        public final static Property valueTime = new Property(4, Long.class, "valueTime", false, "VALUE_TIME");                                           //记录的生成的日期
        public final static Property cycleEndTime = new Property(5, Long.class, "cycleEndTime", false, "CYCLE_END_TIME");                                 //周期的结束日期
        public final static Property evaluationResult = new Property(6, int.class, "evaluationResult", false, "EVALUATION_RESULT"); //评估的结果
        public final static Property dayStatusList = new Property(7, int.class, "dayStatusList", false, "DAY_STATUS_LIST");        //评估的天的数据，可以用大的覆盖小的
    }
    /**
     * IF NOT EXISTS makes a repeated call leave an existing table and its rows untouched. MAC may
     * be null in the schema, but bindValues always binds a string there.
     */
    public static void createTable(Database db) {
        String sql = "create table IF NOT EXISTS " + TABLENAME + "\n" +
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
        db.execSQL(sql);
    }
    /**
     * Removes the table with all its rows; createTable has to run again before the DAO is used.
     */
    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS " + TABLENAME;
        db.execSQL(sql);
    }

    /**
     * Builds a new entity from the row at offset, with the MAC column going into deviceMac. The
     * DATE column is left unread; bindValues recomputes it from cycleStartTime on each write.
     */
    @Override
    protected UricAcidInfo readEntity(Cursor cursor, int offset) {
        UricAcidInfo info = new UricAcidInfo();
        info.cycleStartTime = cursor.getLong(offset + Properties.cycleStartTime.ordinal);
        info.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        info.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        info.valueTime = cursor.getLong(offset + Properties.valueTime.ordinal);
        info.cycleEndTime = cursor.getLong(offset + Properties.cycleEndTime.ordinal);
        info.evaluationResult = cursor.getInt(offset + Properties.evaluationResult.ordinal);
        info.dayStatusList = cursor.getInt(offset + Properties.dayStatusList.ordinal);
        return info;
    }

    /**
     * The key is read from the first column because cycleStartTime has ordinal 0.
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    /**
     * Refills an existing entity with the same column mapping as the other readEntity, so both
     * must change together when columns change.
     */
    @Override
    protected void readEntity(Cursor cursor, UricAcidInfo entity, int offset) {
        entity.cycleStartTime = cursor.getLong(offset + Properties.cycleStartTime.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.valueTime = cursor.getLong(offset + Properties.valueTime.ordinal);
        entity.cycleEndTime = cursor.getLong(offset + Properties.cycleEndTime.ordinal);
        entity.evaluationResult = cursor.getInt(offset + Properties.evaluationResult.ordinal);
        entity.dayStatusList = cursor.getInt(offset + Properties.dayStatusList.ordinal);
    }

    /**
     * SQLite bind indices start at 1, hence ordinal plus one. A null or empty userID or mac is
     * stored as an empty string, which keeps the not-null USER_ID column satisfied. The DATE text
     * comes from DateUtil.toTime2 applied to cycleStartTime, not from a field of the entity.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, UricAcidInfo entity) {
        stmt.clearBindings();

        stmt.bindLong(Properties.cycleStartTime.ordinal + 1, entity.cycleStartTime);
        stmt.bindString(Properties.userID.ordinal + 1,TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        stmt.bindString(Properties.mac.ordinal + 1,TextUtils.isEmpty(entity.deviceMac) ? "" : entity.deviceMac);
        stmt.bindString(Properties.date.ordinal + 1, DateUtil.toTime2(entity.cycleStartTime));
        stmt.bindLong(Properties.valueTime.ordinal + 1, entity.valueTime);
        stmt.bindLong(Properties.cycleEndTime.ordinal + 1, entity.cycleEndTime);
        stmt.bindLong(Properties.evaluationResult.ordinal + 1, entity.evaluationResult);
        stmt.bindLong(Properties.dayStatusList.ordinal + 1,entity.dayStatusList);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, UricAcidInfo entity) {
        // greenDAO's update binds through this form; the values are those of the SQLite form.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    /**
     * The SQLite row id is ignored, and the entity's cycleStartTime is reported as its key.
     */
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
        // A stored row with the entity's key makes save an update, not a second insert.
        return load(entity.cycleStartTime) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
