/*
 * Pins the Joda clock to an instant that falls on different calendar days in UTC and in Jakarta,
 * then runs every filter preset against one listener. Each preset must report the first and last
 * day of its period in call order, and the manager must keep only the last range applied.
 */
package com.dalrilix.kedaimaster.managers;

import static org.junit.Assert.assertEquals;

import com.dalrilix.kedaimaster.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;

public class DateFilterManagerTest extends AppTest {

    private final DateFilterManager filter = new DateFilterManager();
    private final List<String> told = new ArrayList<>();
    /**
     * The listener records only the start and end as "start..end" and ignores the label, so the
     * assertions check dates alone.
     */
    private final DateFilterManager.OnDateRangeSelectedListener listener =
            (start, end, label) -> told.add(start + ".." + end);

    @After
    public void releaseTheClock() {
        // Restores the system clock so the fixed instant does not leak into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void rangesAreWholePeriodsInJakartaTime() {
        // Saturday 14 Feb 2026, 18:30 UTC is already Sunday 15 Feb, 01:30 in Jakarta.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 2, 14, 18, 30, DateTimeZone.UTC).getMillis());

        filter.applyFilterToday(listener);
        filter.applyFilterYesterday(listener);
        filter.applyFilterWeek(listener);
        filter.applyFilterMonth(listener);
        filter.applyFilterYear(listener);

        // The expected week runs from Monday 9 to Sunday 15 Feb, so it ends on the Jakarta
        // "today". February 2026 has 28 days.
        assertEquals(List.of("2026-02-15..2026-02-15", "2026-02-14..2026-02-14", "2026-02-09..2026-02-15",
                "2026-02-01..2026-02-28", "2026-01-01..2026-12-31"), told);
        // The getters reflect only the last preset called, the year.
        assertEquals("2026-01-01", filter.getCurrentFilterStart());
        assertEquals("2026-12-31", filter.getCurrentFilterEnd());
    }
}
