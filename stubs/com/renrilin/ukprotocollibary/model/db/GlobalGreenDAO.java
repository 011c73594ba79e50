// Stand-in for the wristband library (not served by any registry): the library's one SQLite database, opened as
// greenDAO's StandardDatabase. Its session creates the DAOs and their tables; the sleep and sport tables hold the
// records that a sync received.
package com.renrilin.ukprotocollibary.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerSleepPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerStepPacket;
import com.renrilin.ukprotocollibary.model.sleep.SleepData;
import com.renrilin.ukprotocollibary.model.sport.SportData;
import com.renrilin.ukprotocollibary.v2.db.dao.BloodSugarCycleInfoDao;
import com.renrilin.ukprotocollibary.v2.db.dao.BloodSugarInfoDao;
import com.renrilin.ukprotocollibary.v2.db.dao.HeartRateVariabilityInfoDao;
import com.renrilin.ukprotocollibary.v2.db.dao.SleepInfoDao;
import com.renrilin.ukprotocollibary.v2.db.dao.UricAcidInfoDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalGreenDAO {
    private static GlobalGreenDAO instance;
    private final StandardDatabase database;
    private final DaoSession daoSession;

    private GlobalGreenDAO(Context context) {
        database = new StandardDatabase(context.openOrCreateDatabase("wristband.db", Context.MODE_PRIVATE, null));
        database.execSQL("create table IF NOT EXISTS SPORT_DATA (YEAR int not null, MONTH int not null, DAY int not null, "
                + "STEP_OFFSET int not null, MODE int not null, STEP_COUNT int not null, ACTIVE_TIME int not null, "
                + "CALORY int not null, DISTANCE int not null, primary key (YEAR, MONTH, DAY, STEP_OFFSET))");
        database.execSQL("create table IF NOT EXISTS SLEEP_DATA (YEAR int not null, MONTH int not null, DAY int not null, "
                + "MINUTES int not null, MODE int not null, primary key (YEAR, MONTH, DAY, MINUTES))");
        daoSession = new DaoSession(database);
    }

    /** Opens the database of the application; WristbandManager.initSDK calls it. */
    public static synchronized void init(Context context) {
        if (instance != null) instance.database.close();
        instance = new GlobalGreenDAO(context);
    }

    public static synchronized GlobalGreenDAO getInstance() {
        return instance;
    }

    public SQLiteDatabase getSQLDatabase() {
        return database.getSQLiteDatabase();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void saveSportData(ApplicationLayerStepPacket packet) {
        for (ApplicationLayerStepPacket.StepItem item : packet.stepsItems) {
            database.execSQL("insert or replace into SPORT_DATA values (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{packet.year,
                    packet.month, packet.day, item.offset, item.mode, item.stepCount, item.activeTime, item.calory, item.distance});
        }
    }

    public void saveSleepData(ApplicationLayerSleepPacket packet) {
        for (ApplicationLayerSleepPacket.SleepItem item : packet.sleepItems) {
            database.execSQL("insert or replace into SLEEP_DATA values (?, ?, ?, ?, ?)",
                    new Object[]{packet.year, packet.month, packet.day, item.minutes, item.mode});
        }
    }

    public List<SportData> loadSportDataByDate(int year, int month, int day) {
        List<SportData> list = new ArrayList<>();
        try (Cursor cursor = query("SPORT_DATA", "STEP_OFFSET", year, month, day)) {
            while (cursor.moveToNext()) {
                SportData data = new SportData();
                data.year = cursor.getInt(0);
                data.month = cursor.getInt(1);
                data.day = cursor.getInt(2);
                data.offset = cursor.getInt(3);
                data.mode = cursor.getInt(4);
                data.stepCount = cursor.getInt(5);
                data.activeTime = cursor.getInt(6);
                data.calory = cursor.getInt(7);
                data.distance = cursor.getInt(8);
                list.add(data);
            }
        }
        return list;
    }

    public List<SleepData> loadSleepDataByDate(int year, int month, int day) {
        List<SleepData> list = new ArrayList<>();
        try (Cursor cursor = query("SLEEP_DATA", "MINUTES", year, month, day)) {
            while (cursor.moveToNext()) {
                SleepData data = new SleepData();
                data.year = cursor.getInt(0);
                data.month = cursor.getInt(1);
                data.day = cursor.getInt(2);
                data.minutes = cursor.getInt(3);
                data.mode = cursor.getInt(4);
                list.add(data);
            }
        }
        return list;
    }

    private Cursor query(String table, String order, int year, int month, int day) {
        return database.rawQuery("select * from " + table + " where YEAR = ? and MONTH = ? and DAY = ? order by " + order,
                new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)});
    }

    /** Creates each DAO of the library and its table. */
    public static class DaoSession extends AbstractDaoSession {
        private final Map<Class<?>, AbstractDao<?, ?>> daos = new HashMap<>();

        DaoSession(Database db) {
            super(db);
            add(db, BloodSugarCycleDataDao.class);
            add(db, HeartRateVariabilityDataDao.class);
            add(db, SleepData2Dao.class);
            add(db, TemperatureDataDao.class);
            add(db, UricAcidDataDao.class);
            add(db, BloodSugarCycleInfoDao.class);
            add(db, BloodSugarInfoDao.class);
            add(db, HeartRateVariabilityInfoDao.class);
            add(db, SleepInfoDao.class);
            add(db, UricAcidInfoDao.class);
        }

        private void add(Database db, Class<? extends AbstractDao<?, ?>> type) {
            try {
                type.getMethod("createTable", Database.class).invoke(null, db);
                daos.put(type, type.getConstructor(DaoConfig.class, AbstractDaoSession.class).newInstance(new DaoConfig(db, type), this));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings("unchecked")
        public <D extends AbstractDao<?, ?>> D dao(Class<D> type) {
            return (D) daos.get(type);
        }
    }
}
