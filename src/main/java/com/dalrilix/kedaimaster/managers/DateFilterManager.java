package com.dalrilix.kedaimaster.managers;

import android.util.Log;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.R;
import com.google.android.material.datepicker.MaterialDatePicker;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * DateFilterManager
 *
 * Manager untuk mengelola filter tanggal.
 * - Support quick filters (today, week, month, year, yesterday)
 * - Support custom date range dengan MaterialDateRangePicker
 * - Timezone: WIB (Asia/Jakarta)
 */
public class DateFilterManager {

    // Filter storage
    private String currentFilterStart = "";
    /**
     * Both stay "" until an apply method runs or a picker selection is confirmed.
     */
    private String currentFilterEnd = "";

    // Timezone
    private final DateTimeZone zoneWIB = DateTimeZone.forID("Asia/Jakarta");

    /**
     * Interface untuk callback saat filter tanggal berubah
     */
    public interface OnDateRangeSelectedListener {
        /**
         * Called when date range is selected
         * @param startDate Start date in "yyyy-MM-dd" format
         * @param endDate End date in "yyyy-MM-dd" format
         * @param label Display label for UI
         */
        void onDateRangeSelected(String startDate, String endDate, String label);
    }

    /**
     * Get current filter start date
     * @return Date in "yyyy-MM-dd" format
     */
    public String getCurrentFilterStart() {
        return currentFilterStart;
    }

    /**
     * Get current filter end date
     * @return Date in "yyyy-MM-dd" format
     */
    public String getCurrentFilterEnd() {
        return currentFilterEnd;
    }

    /**
     * Format LocalDate to "yyyy-MM-dd"
     */
    private String formatDateOnly(LocalDate date) {
        // Dates leave as date-only strings with no time or zone, so range ends carry no offset.
        return date.toString("yyyy-MM-dd");
    }

    /**
     * Apply filter untuk hari ini
     */
    public void applyFilterToday(OnDateRangeSelectedListener listener) {
        // "Today" is taken in Asia/Jakarta (UTC+7), not the device zone. At 18:30 UTC it is
        // already 01:30 the next day there, so the filter uses that next day.
        DateTime now = DateTime.now(zoneWIB);
        LocalDate today = now.toLocalDate();

        currentFilterStart = formatDateOnly(today);
        // Start and end are the same date, so the range is that single day.
        currentFilterEnd = formatDateOnly(today);

        // Month names in the label follow the device's default locale.
        String displayText = "Menampilkan: Hari Ini (" + today.toString("dd MMM yyyy") + ")";

        Log.d("DateFilterManager", "📆 TODAY -> start=" + currentFilterStart + ", end=" + currentFilterEnd);

        if (listener != null) {
            listener.onDateRangeSelected(currentFilterStart, currentFilterEnd, displayText);
        }
    }

    /**
     * Apply filter untuk kemarin
     */
    public void applyFilterYesterday(OnDateRangeSelectedListener listener) {
        DateTime now = DateTime.now(zoneWIB);
        // One day is subtracted before the time is dropped, still in Jakarta time.
        LocalDate yesterday = now.minusDays(1).toLocalDate();

        currentFilterStart = formatDateOnly(yesterday);
        currentFilterEnd = formatDateOnly(yesterday);

        String displayText = "Menampilkan: Kemarin (" + yesterday.toString("dd MMM yyyy") + ")";

        Log.d("DateFilterManager", "📆 YESTERDAY -> start=" + currentFilterStart + ", end=" + currentFilterEnd);

        if (listener != null) {
            listener.onDateRangeSelected(currentFilterStart, currentFilterEnd, displayText);
        }
    }

    /**
     * Apply filter untuk minggu ini
     */
    public void applyFilterWeek(OnDateRangeSelectedListener listener) {
        DateTime now = DateTime.now(zoneWIB);
        // Joda's ISO week runs from Monday (minimum) to Sunday (maximum). The range therefore
        // covers the whole week, including days not yet reached.
        LocalDate startOfWeek = now.dayOfWeek().withMinimumValue().toLocalDate();
        LocalDate endOfWeek = now.dayOfWeek().withMaximumValue().toLocalDate();

        currentFilterStart = formatDateOnly(startOfWeek);
        currentFilterEnd = formatDateOnly(endOfWeek);

        Log.d("DateFilterManager", "📆 WEEK -> start=" + currentFilterStart + ", end=" + currentFilterEnd);

        String displayText = "Menampilkan: Minggu Ini (" +
                startOfWeek.toString("dd MMM") + " - " +
                endOfWeek.toString("dd MMM yyyy") + ")";

        listener.onDateRangeSelected(currentFilterStart, currentFilterEnd, displayText);
    }

    /**
     * Apply filter untuk bulan ini
     */
    public void applyFilterMonth(OnDateRangeSelectedListener listener) {
        DateTime now = DateTime.now(zoneWIB);
        LocalDate startOfMonth = now.dayOfMonth().withMinimumValue().toLocalDate();
        // The maximum follows the month's length: 28 or 29 in February, 30 or 31 otherwise.
        LocalDate endOfMonth = now.dayOfMonth().withMaximumValue().toLocalDate();

        currentFilterStart = formatDateOnly(startOfMonth);
        currentFilterEnd = formatDateOnly(endOfMonth);

        String displayText = "Menampilkan: Bulan Ini (" + startOfMonth.toString("MMMM yyyy") + ")";

        listener.onDateRangeSelected(currentFilterStart, currentFilterEnd, displayText);
    }

    /**
     * Apply filter untuk tahun ini
     */
    public void applyFilterYear(OnDateRangeSelectedListener listener) {
        DateTime now = DateTime.now(zoneWIB);
        LocalDate startOfYear = now.dayOfYear().withMinimumValue().toLocalDate();
        // The day-of-year minimum and maximum give the first and last day of the current year,
        // with leap years handled by Joda.
        LocalDate endOfYear = now.dayOfYear().withMaximumValue().toLocalDate();

        currentFilterStart = formatDateOnly(startOfYear);
        currentFilterEnd = formatDateOnly(endOfYear);

        String displayText = "Menampilkan: Tahun Ini (" + startOfYear.toString("yyyy") + ")";

        listener.onDateRangeSelected(currentFilterStart, currentFilterEnd, displayText);
    }

    /**
     * Show DateRangePicker untuk custom date range
     *
     * @param fragmentManager FragmentManager untuk show dialog
     * @param listener Callback untuk handle date selection
     */
    public void showDateRangePicker(FragmentManager fragmentManager, OnDateRangeSelectedListener listener) {
        // Preselects today as both ends. todayInUtcMilliseconds is today's date at UTC midnight.
        MaterialDatePicker<Pair<Long, Long>> dateRangePicker =
                MaterialDatePicker.Builder.dateRangePicker()
                        .setTitleText("Pilih Rentang Tanggal")
                        .setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar)
                        .setSelection(new Pair<>(
                                MaterialDatePicker.todayInUtcMilliseconds(),
                                MaterialDatePicker.todayInUtcMilliseconds()
                        ))
                        .build();

        dateRangePicker.addOnPositiveButtonClickListener(selection -> {
            // Runs only when the user confirms. Dismissing the dialog leaves the current filter
            // unchanged and the listener uncalled.
            if (selection != null && selection.first != null && selection.second != null) {
                // Auto-convert UTC time ke WIB dengan mempertahankan komponen tanggal
                DateTime startDateTime = new DateTime(selection.first, DateTimeZone.UTC)
                        .withZoneRetainFields(zoneWIB);
                DateTime endDateTime = new DateTime(selection.second, DateTimeZone.UTC)
                        .withZoneRetainFields(zoneWIB);

                // A day the picker stores as 00:00 UTC stays 00:00 on the same date in Jakarta
                // time, so toLocalDate yields exactly the chosen day.
                LocalDate startDate = startDateTime.toLocalDate();
                LocalDate endDate = endDateTime.toLocalDate();

                currentFilterStart = formatDateOnly(startDate);
                currentFilterEnd = formatDateOnly(endDate);

                Log.d("DateFilterManager", "📆 CUSTOM (Material) -> start=" + currentFilterStart + ", end=" + currentFilterEnd);

                String displayText = "Menampilkan: " +
                        startDate.toString("dd MMM yyyy") + " s/d " +
                        endDate.toString("dd MMM yyyy");

                if (listener != null) {
                    listener.onDateRangeSelected(currentFilterStart, currentFilterEnd, displayText);
                }
            }
        });

        // The tag names the dialog fragment within this FragmentManager.
        dateRangePicker.show(fragmentManager, "DATE_RANGE_PICKER");
    }
}
