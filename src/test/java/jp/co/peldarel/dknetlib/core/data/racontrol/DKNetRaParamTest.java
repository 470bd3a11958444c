/*
 * Checks air conditioner capability answers built from stored adapter data, with no network. A
 * fake device supplies only a unique key. The store helper splits an answer string into a map,
 * wraps it as typed data, decodes it and puts it into a DataManager. A ParamManager linked to that
 * DataManager then builds the capability object the app queries. A second unit with nothing stored
 * checks the defaults.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.DataManager;
import jp.co.peldarel.dknetlib.core.IDKNetRaParam;
import jp.co.peldarel.dknetlib.core.ParamManager;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.dk.data.DKRaDataConverter;

@RunWith(RobolectricTestRunner.class)
public class DKNetRaParamTest {

    private static IDevice device(final String key) {
        return new IDevice() {
            @Override
            public String getUniqueKey() {
                return key;
            }
        };
    }

    /** Stores an adapter answer ("k=v,k=v") the way RequestManager does: decoded, then kept. */
    private static void store(DataManager dm, IDevice unit, DataType type, String answer) {
        HashMap<String, String> map = new HashMap<>();
        // Each pair needs an '='. A pair without one throws ArrayIndexOutOfBoundsException, and a
        // value containing '=' is cut short: "a=b=c" stores a→b.
        for (String pair : answer.split(",")) {
            map.put(pair.split("=")[0], pair.split("=")[1]);
        }
        DKNetData data = new DKNetData();
        data.setType(type);
        data.fromMap(map);
        // Data is decoded before being kept, as for live answers, so the managers see the
        // converted values.
        dm.set(unit, new DKRaDataConverter().decode(data));
    }

    @Test
    public void capabilitiesFromModelInfo() {
        DataManager dm = new DataManager();
        ParamManager pm = new ParamManager();
        // The ParamManager reads stored answers from this DataManager, so it is linked before
        // getRa.
        pm.setDataManager(dm);
        IDevice unit = device("ra-param-test");
        // Each store call replaces or adds the data of one type for this unit.
        store(dm, unit, DataType.DKBasicInfo, "ret=OK,type=aircon,reg=eu,en_hol=0");
        store(dm, unit, DataType.DKModelInfo, "ret=OK,type=N,humd=1,s_humd=1,en_scdltmr=2,en_frate=1,en_frate_auto=1,"
                + "en_frate_silent=0,frate_steps=3,en_fdir=1,s_fdir=1,en_spmode=6,cmlmt_l=18.0,cmlmt_h=32.0,"
                + "hmlmt_l=10.0,hmlmt_h=30.0,en_rtemp_a=0,en_cleaning=1");
        store(dm, unit, DataType.DKSensorInfo, "ret=OK,htemp=24.5,hhum=-,otemp=-");
        store(dm, unit, DataType.DKControlInfo, "ret=OK,pow=1,mode=3,stemp=25.0,f_rate=A");

        IDKNetRaParam ra = pm.getRa(unit);
        assertTrue(ra.hasHoliday() && ra.hasNewScheduleTimer() && ra.hasClean() && ra.hasStreamer());
        assertTrue(ra.hasIndoorTemperatureSensor());
        assertFalse(ra.hasIndoorHumiditySensor() || ra.hasWashing() || ra.isColdOnlyDevice());
        assertTrue(ra.getModeValues().hasValue(DKNetRaDriveModeType.Humidity.getCode()));
        // The answer's 18.0 comes back as 180, a value in tenths of a degree.
        assertEquals(180, ra.getTemperatureRange(DKNetRaDriveModeType.Cool).getMin());
        assertEquals(300, ra.getTemperatureRange(DKNetRaDriveModeType.Auto).getMax());
        assertArrayEquals(new Object[]{10, 1, 3, 5}, ra.getFanSpeedValues(DKNetRaDriveModeType.Cool).getValues().toArray());
        assertArrayEquals(new Object[]{0, 1}, ra.getAirFlowDirectionValues(DKNetRaDriveModeType.Cool).getValues().toArray());
        assertArrayEquals(new Object[]{0, 12}, ra.getSpecialModeValues(DKNetRaDriveModeType.Cool).getValues().toArray());
        assertEquals(0, ra.getHumidityValues(DKNetRaDriveModeType.Heat).getDefaultValue());
        // Fan mode's humidity default is -9, the same value the unknown unit returns below as its
        // range maximum.
        assertEquals(-9, ra.getHumidityValues(DKNetRaDriveModeType.Fan).getDefaultValue());

        // A unit with nothing stored gets the empty map: every answer says "has nothing".
        IDKNetRaParam none = pm.getRa(device("ra-param-test-unknown"));
        assertFalse(none.hasFanSpeed() || none.hasHoliday() || none.hasScheduleTimer() || none.hasClean());
        // With no data, each value set falls back to the Unknown code of its type.
        assertEquals(DKNetRaDriveModeType.Unknown.getCode(), none.getModeValues().getDefaultValue());
        assertEquals(DKNetRaFanSpeedType.Unknown.getCode(), none.getFanSpeedValues(DKNetRaDriveModeType.Auto).getDefaultValue());
        assertEquals(DKNetRaSpecialModeType.Unknown.getCode(), none.getSpecialModeValues(DKNetRaDriveModeType.Auto).getDefaultValue());
        assertEquals(-9, none.getTemperatureRange(DKNetRaDriveModeType.Cool).getMax());
    }
}
