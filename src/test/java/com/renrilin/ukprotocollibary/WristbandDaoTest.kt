/*
 * Tests the library's greenDAO DAOs under Robolectric, one test per DAO, through three shared
 * helpers that every test feeds with lambdas and method references. timeKeyed inserts three
 * records out of time order and checks filtering by user, mac, time range and count, with an
 * optional delete. keyedByTime runs timeKeyed and then checks save and entity delete on DAOs keyed
 * by time. cycles checks how the cycle DAOs merge saves, look up a recent cycle, optionally clear,
 * and delete by range. Values are read back as Ints or Long lists, so one helper serves several
 * entity types.
 */
package com.renrilin.ukprotocollibary

import com.renrilin.ukprotocollibary.model.db.BloodSugarCycleDataDao
import com.renrilin.ukprotocollibary.model.db.GlobalGreenDAO
import com.renrilin.ukprotocollibary.model.db.HeartRateVariabilityDataDao
import com.renrilin.ukprotocollibary.model.db.SleepData2Dao
import com.renrilin.ukprotocollibary.model.db.TemperatureDataDao
import com.renrilin.ukprotocollibary.model.db.UricAcidDataDao
import com.renrilin.ukprotocollibary.v2.db.dao.BloodSugarCycleInfoDao
import com.renrilin.ukprotocollibary.v2.db.dao.BloodSugarInfoDao
import com.renrilin.ukprotocollibary.v2.db.dao.HeartRateVariabilityInfoDao
import com.renrilin.ukprotocollibary.v2.db.dao.SleepInfoDao
import com.renrilin.ukprotocollibary.v2.db.dao.UricAcidInfoDao
import com.renrilin.ukprotocollibary.v2.db.entity.BloodSugarCycleInfo
import com.renrilin.ukprotocollibary.v2.db.entity.BloodSugarInfo
import com.renrilin.ukprotocollibary.v2.db.entity.HeartRateVariabilityInfo
import com.renrilin.ukprotocollibary.v2.db.entity.SleepInfo
import com.renrilin.ukprotocollibary.v2.db.entity.UricAcidInfo
import com.renrilin.ukprotocollibary.v2.entity.JWHeartRateVariabilityInfo
import com.renrilin.ukprotocollibary.v2.entity.JWSleepInfo
import com.renrilin.ukprotocollibary.v2.entity.JWTemperatureInfo
import org.greenrobot.greendao.AbstractDao
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each DAO of the first commit stores and queries its records in the library's database. */
@RunWith(RobolectricTestRunner::class)
class WristbandDaoTest {
    /**
     * Runs before every test, so the SDK is initialised with the Robolectric application before
     * dao() reads GlobalGreenDAO's session.
     */
    @Before
    fun open() = WristbandManager.getInstance().initSDK(RuntimeEnvironment.getApplication())

    /**
     * Looks up a DAO by its class in the session that GlobalGreenDAO holds. The bound on D limits
     * callers to greenDAO DAO classes, and the DAO comes back typed as asked.
     */
    private fun <D : AbstractDao<*, *>> dao(type: Class<D>): D = GlobalGreenDAO.getInstance().daoSession.dao(type)

    /** Three records (time, user, mac, value); each query and a delete select by range, user and mac, in time order. */
    private fun <T> timeKeyed(insert: (Long, String, String, Int) -> Unit, query: (String, String, Long, Long, Int) -> List<T>,
                              value: (T) -> Int, delete: ((String, String, Long, Long) -> Unit)? = null) {
        // The records are inserted out of time order, and each value equals the record's place by
        // time (1000→1, 2000→2, 3000→3). Each expected list below therefore shows both which
        // records match and that results come back sorted by time. The last check counts every
        // stored record, so the table must hold nothing else at the start.
        insert(3000, "u2", "A", 3)
        insert(1000, "u1", "A", 1)
        insert(2000, "u1", "B", 2)
        // User u1 with an empty mac matches both macs. The range 500 to 2000 keeps the records at
        // 1000 and 2000, so the upper bound is inclusive.
        assertEquals(listOf(1, 2), query("u1", "", 500, 2000, 0).map(value))
        // An empty user matches anyone, and a range of 0 and 0 applies no time filter. Only mac A
        // is checked, which gives the records at 1000 and 3000.
        assertEquals(listOf(1, 3), query("", "A", 0, 0, 0).map(value))
        // A last argument of 1 returns only the earliest record, where 0 returned all of them.
        assertEquals(listOf(1), query("", "", 0, 0, 1).map(value))
        // This runs only for DAOs that pass a delete. It must remove the single u1 record on mac B
        // (time 2000) and nothing else.
        delete?.invoke("u1", "B", 1500, 1000)
        // Without a delete, all three records remain; with one, values 1 and 3 remain.
        assertEquals(if (delete == null) listOf(1, 2, 3) else listOf(1, 3), query("", "", 0, 0, 0).map(value))
    }

    /**
     * Sleep records carry the helper's value in mode.
     */
    @Test
    fun sleepData2Dao() = dao(SleepData2Dao::class.java).let { d ->
        timeKeyed({ t, u, m, v -> d.insert(JWSleepInfo().apply { time = t; userID = u; deviceMac = m; mode = v }) }, d::queryDataList, { it.mode }, d::deleteByTime)
    }

    @Test
    fun heartRateVariabilityDataDao() = dao(HeartRateVariabilityDataDao::class.java).let { d ->
        timeKeyed({ t, u, m, v -> d.insert(JWHeartRateVariabilityInfo().apply { time = t; userID = u; deviceMac = m; value = v }) }, d::queryDataList, { it.value }, d::deleteByTime)
    }

    /**
     * Temperatures are stored as 36 plus tenths, so value 3 becomes 36.3 and reads back as
     * round((36.3 − 36) × 10) = 3; the rounding absorbs float error. wearStatus is true only for
     * value 1.
     */
    @Test
    fun temperatureDataDaoKeepsTenthsOfADegree() = dao(TemperatureDataDao::class.java).let { d ->
        timeKeyed({ t, u, m, v -> d.insert(JWTemperatureInfo().apply { time = t; userID = u; deviceMac = m; temperatureValue = 36f + v / 10f; wearStatus = v == 1 }) },
            d::queryDataList, { Math.round((it.temperatureValue - 36f) * 10) }, d::deleteByTime)
        // After the delete, the records at 1000 (value 1) and 3000 (value 3) remain in time order,
        // so only the first is worn.
        assertEquals(listOf(true, false), d.queryDataList("", "", 0, 0, 0).map { it.wearStatus })
    }

    /** Three records as [timeKeyed] stores them; save updates a stored record and inserts a new one, delete takes one by its time. */
    private fun <T> keyedByTime(d: AbstractDao<T, Long>, make: (Long, String, String, Int) -> T, query: (String, String, Long, Long, Int) -> List<T>, value: (T) -> Int) {
        // No delete is passed, so all three records stay for the save and delete checks below.
        timeKeyed({ t, u, m, v -> d.insert(make(t, u, m, v)) }, query, value)
        // Time 1000 is already stored, so save must update that record in place (value 1 becomes
        // 7) rather than add a fourth.
        d.save(make(1000, "u1", "A", 7))
        // Time 4000 is not stored, so save inserts it.
        d.save(make(4000, "u1", "A", 4))
        // This leaves the records at 1000, 2000 and 4000.
        d.delete(make(3000, "u2", "A", 3))
        // Traced: 1000 now holds 7, 2000 still holds 2, and 4000 holds 4, listed by time.
        assertEquals(listOf(7, 2, 4), query("", "", 0, 0, 0).map(value))
    }

    /**
     * SleepInfo's constructor serves directly as make, so it takes (Long, String, String, Int) in
     * the order timeKeyed passes time, user, mac and value.
     */
    @Test
    fun sleepInfoDao() = dao(SleepInfoDao::class.java).let { d -> keyedByTime(d, ::SleepInfo, d::queryDataList, { it.mode }) }

    @Test
    fun bloodSugarInfoDao() = dao(BloodSugarInfoDao::class.java).let { d -> keyedByTime(d, ::BloodSugarInfo, d::queryDataList, { it.value }) }

    @Test
    fun heartRateVariabilityInfoDao() = dao(HeartRateVariabilityInfoDao::class.java).let { d ->
        keyedByTime(d, ::HeartRateVariabilityInfo, d::queryDataList, { it.value })
    }

    /**
     * Cycles (start, value time, end, day status) of user u1 on mac A: a save keeps a stored cycle whose day status is
     * further along, whichever mac sent it; the recent query finds the latest cycle ending at or after a time; open cycles are closed; deletes.
     */
    private fun <T> cycles(make: (Long, Long, Long, Int, String) -> T, save: (List<T>) -> Unit, recent: (String, String, Long) -> T?,
                           query: (String, String, Long, Long, Int) -> List<T>, delete: (String, String, Long, Long) -> Unit,
                           read: (T) -> List<Long>, clear: ((String) -> Unit)? = null) {
        // Two cycles are saved for u1 on mac A: one starting at 1000 with day status 2, and one
        // starting at 2000 with value time 7 and status 1.
        save(listOf(make(1000, 0, 5000, 2, "A"), make(2000, 7, 9000, 1, "A")))
        // A lower status for the same cycle (1 against the stored 2) must not replace it, as the
        // next line checks.
        save(listOf(make(1000, 0, 5000, 1, "A")))
        // The range 500 to 1000 for u1 on A picks out the cycle starting at 1000, still at status
        // 2.
        assertEquals(listOf(1000L, 0, 5000, 2), read(query("u1", "A", 500, 1000, 0)[0]))
        // Status 3 is further along than 2, so this save replaces the stored cycle.
        save(listOf(make(1000, 0, 5000, 3, "A")))
        // The same cycle sent from mac B with status 1 changes nothing and adds no record; the
        // full list below still holds two cycles.
        save(listOf(make(1000, 0, 5000, 1, "B")))
        assertEquals(listOf(listOf(1000L, 0, 5000, 3), listOf(2000L, 7, 9000, 1)), query("", "", 0, 0, 0).map(read))
        // At 6000 the cycle from 1000 has already ended (at 5000), so the cycle from 2000 to 9000
        // is returned.
        assertEquals(2000L, read(recent("u1", "A", 6000)!!)[0])
        // No cycle belongs to u2, so the lookup must give null rather than throw.
        assertEquals(null, recent("u2", "", 0))
        // Only the model.db DAOs pass a clear. After clearing mac A, the cycle whose value time
        // was 0 reads -1, while the one with value time 7 is left as it was.
        if (clear != null) {
            clear("A")
            assertEquals(listOf(-1L, 7), query("", "", 0, 0, 0).map { read(it)[1] })
        }
        // The range 500 to 1000 for u1 on A removes the cycle starting at 1000, leaving only the
        // one from 2000.
        delete("u1", "A", 500, 1000)
        assertEquals(listOf(2000L), query("", "", 0, 0, 0).map { read(it)[0] })
    }

    /**
     * Inside apply, the parameter valueTime shadows the property, hence this.valueTime on the
     * left. The user is fixed at u1, the user the cycles helper queries.
     */
    private fun bloodSugarCycle(start: Long, valueTime: Long, end: Long, status: Int, mac: String) = BloodSugarCycleInfo().apply {
        cycleStartTime = start; userID = "u1"; deviceMac = mac; this.valueTime = valueTime; cycleEndTime = end; dayStatusList = status
    }

    /**
     * Same field layout as bloodSugarCycle but builds UricAcidInfo, so both entity types run the
     * same cycles script.
     */
    private fun uricAcid(start: Long, valueTime: Long, end: Long, status: Int, mac: String) = UricAcidInfo().apply {
        cycleStartTime = start; userID = "u1"; deviceMac = mac; this.valueTime = valueTime; cycleEndTime = end; dayStatusList = status
    }

    /**
     * dayStatusList is widened to Long so that read returns one List<Long> that compares equal to
     * the expected lists.
     */
    @Test
    fun bloodSugarCycleDataDao() = dao(BloodSugarCycleDataDao::class.java).let { d ->
        cycles(::bloodSugarCycle, d::saveDataList, d::queryRecentData, d::queryDataList, d::deleteByTime,
            { listOf(it.cycleStartTime, it.valueTime, it.cycleEndTime, it.dayStatusList.toLong()) }, d::clearInvalidData)
    }

    @Test
    fun uricAcidDataDao() = dao(UricAcidDataDao::class.java).let { d ->
        cycles(::uricAcid, d::saveDataList, d::queryRecentData, d::queryDataList, d::deleteByTime,
            { listOf(it.cycleStartTime, it.valueTime, it.cycleEndTime, it.dayStatusList.toLong()) }, d::clearInvalidData)
    }

    /**
     * The v2 DAOs pass no clear, so the clearing check in cycles is skipped for them.
     */
    @Test
    fun bloodSugarCycleInfoDao() = dao(BloodSugarCycleInfoDao::class.java).let { d ->
        cycles(::bloodSugarCycle, d::saveDataList, d::queryRecentData, d::queryDataList, d::deleteByTime,
            { listOf(it.cycleStartTime, it.valueTime, it.cycleEndTime, it.dayStatusList.toLong()) })
    }

    @Test
    fun uricAcidInfoDao() = dao(UricAcidInfoDao::class.java).let { d ->
        cycles(::uricAcid, d::saveDataList, d::queryRecentData, d::queryDataList, d::deleteByTime,
            { listOf(it.cycleStartTime, it.valueTime, it.cycleEndTime, it.dayStatusList.toLong()) })
    }
}
