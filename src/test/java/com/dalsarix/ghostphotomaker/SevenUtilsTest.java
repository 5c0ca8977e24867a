/*
 * Checks SevenUtils' ad-gating rules against the clock. A remote value in the ParamManager
 * singleton overrides the local rules. Those rules count days from CommonData.endTime, add days
 * for some install channels, and need a second counted launch a day after the first. The helpers
 * set each input directly: a timestamp text some days back, the channel metadata the package
 * manager serves, and the private remote field by reflection.
 */
package com.dalsarix.ghostphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.yyes.CommonData;
import com.yyes.ParamManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class SevenUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                .format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
    }

    private void setChannel(String channel) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    private static void setRemoteValue(String value) throws Exception {
        Field field = ParamManager.class.getDeclaredField("channelIsOpen");
        field.setAccessible(true);
        field.set(ParamManager.getInstance(), value);
    }

    /**
     * The remote field and endDay are statics that tests change, so each test ends by restoring
     * the empty remote value and the 30 days the other tests start from.
     */
    @After
    public void resetStatics() throws Exception {
        setRemoteValue("");
        SevenUtils.endDay = 30;
    }

    @Test
    public void remoteValueWinsOverLocalRules() throws Exception {
        assertEquals(SevenUtils.showAd, SevenUtils.isload(app));
        setRemoteValue("3");
        assertEquals(SevenUtils.showAdNoInt, SevenUtils.isload(app));
    }

    @Test
    public void isload2AddsTheChannelsDays() {
        CommonData.endTime = daysAgo(2);
        assertTrue(SevenUtils.isload2(app));
        setChannel("huawei");
        assertFalse(SevenUtils.isload2(app));
        CommonData.endTime = daysAgo(6);
        assertTrue(SevenUtils.isload2(app));
    }

    @Test
    public void localRulesHideAdsUntilTheirDatesPass() {
        CommonData.endTime = daysAgo(2);
        assertFalse(SevenUtils.isEndDay(app));
        SevenUtils.endDay = 1;
        assertTrue(SevenUtils.isEndDay(app));

        CommonData.endTime = daysAgo(-1);
        assertEquals(SevenUtils.hindAd, SevenUtils.isload(app));
    }

    @Test
    public void baiduAdShowNeedsTwoCountsADayApart() {
        assertFalse(SevenUtils.isBaiduAdShow(app));
        // A second call on the same day leaves the count at 1.
        assertFalse(SevenUtils.isBaiduAdShow(app));
        assertEquals(1, SPUtils.getHuaweiNum(app));

        // The stored time is in seconds; 25 * 3600 = 90,000 s puts the first count 25 hours back,
        // past a day of 86,400 s.
        SPUtils.setHuaweiTime(app, (System.currentTimeMillis() / 1000 - 25 * 3600) + "");
        assertTrue(SevenUtils.isBaiduAdShow(app));
        assertEquals(2, SPUtils.getHuaweiNum(app));
    }

    @Test
    public void getTimeParsesLocalTimeAndGivesZeroForBadText() {
        // GregorianCalendar months count from zero, so 3 matches the 4 in the text, which is read
        // as local time.
        long expected = new GregorianCalendar(2024, 3, 18, 18, 0, 0).getTimeInMillis() / 1000;
        assertEquals(expected, SevenUtils.getTime("2024-4-18-18-00-00"));
        assertEquals(0, SevenUtils.getTime("18.04.2024"));
    }
}
