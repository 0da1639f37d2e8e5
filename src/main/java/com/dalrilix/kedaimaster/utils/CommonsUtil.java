/*
 * Static helpers used across the app for three groups of work: date and time strings built with
 * SimpleDateFormat in the device's default time zone, lenient parsing and formatting of numbers
 * written with Indonesian separators, and mapping of short codes to display labels. Each date
 * method creates its own formatter per call, and those that parse return null on a ParseException.
 * The numeric parsers return 0 instead of throwing, and CartManager relies on safeParseDouble to
 * total prices. randomPhotoName combines getDateNow with randomAlphaNumeric.
 */
package com.dalrilix.kedaimaster.utils;

import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonsUtil {

    public static String countDiffTime(String sTime1, String sTime2) {
        // "HH" is the 24-hour field. The result is unpadded, so "10:05" minus "08:30" is 5700000
        // ms, giving "1:35". When the first time is earlier, both parts come out negative, as in
        // "-1:-35". A time that does not parse gives null.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = format.parse(sTime1);
            date2 = format.parse(sTime2);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        long mills = date1.getTime() - date2.getTime();
        int hours = (int) (mills / (1000 * 60 * 60));
        int mins = (int) (mills / (1000 * 60)) % 60;
        return hours+":"+mins;
    }
    /**
     * The pattern comes from the caller; input that does not match it yields null.
     */
    public static Date stringToDate(String sDate, String oldFormat) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(oldFormat);
            return format.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Converts from day-month-year with a time to year-month-day with a time, returning null when
     * the input does not match the first pattern.
     */
    public static String reformatDate(String sDate) {
        try {
            SimpleDateFormat oldFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date date = oldFormat.parse(sDate);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same target pattern as the one-argument form, but the input pattern is given by the caller.
     */
    public static String reformatDate(String sDate, String oldF) {
        try {
            SimpleDateFormat oldFormat = new SimpleDateFormat(oldF);
            Date date = oldFormat.parse(sDate);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String reformatDate(String sDate, String oldF, String newF) {
        try {
            SimpleDateFormat oldFormat = new SimpleDateFormat(oldF);
            Date date = oldFormat.parse(sDate);
            SimpleDateFormat format = new SimpleDateFormat(newF);
            return format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A seconds-resolution timestamp from getDateNow, an underscore, 20 random characters and the
     * .jpg extension.
     */
    public static String randomPhotoName() {
        return getDateNow() + "_" + randomAlphaNumeric(20) + ".jpg";
    }

    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Each character is drawn from the 36 upper-case letters and digits; Math.random is below 1,
     * so the index stays in 0 to 35. A count of 0 gives an empty string.
     */
    public static String randomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder();
        while (count-- != 0) {
            int index = (int) (Math.random() * ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(index));
        }
        return builder.toString();
    }

    public static String getMonthPeriodNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(new Date());
    }

    public static String getDateNow() {
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyHHmmss");
        return format.format(new Date());
    }

    /**
     * Keeps only digits and minus signs, so "Rp 15.000" becomes 15000 and "1,5" becomes 15. Text
     * with no digits, a stray inner minus or a value outside int range ends in the catch and
     * returns 0.
     */
    public static int safeParseInt(String valueStr) {
        if (valueStr == null) return 0;
        try {
            // Hapus titik dan koma jika ada (pemisah ribuan Indonesia)
            String clean = valueStr.replaceAll("[^\\d-]", "");
            if (clean.isEmpty()) return 0;
            return Integer.parseInt(clean);
        } catch (Exception e) {
            return 0;
        }
    }

    public static double safeParseDouble(String valueStr) {
        if (valueStr == null) return 0.0;
        try {
            // Koma diubah jadi titik desimal, lalu hapus karakter selain angka, titik, dan minus.
            // With a decimal comma the dots are thousands separators: "15.000,50" is 15000.5.
            String grouped = valueStr.contains(",") ? valueStr.replace(".", "") : valueStr;
            // Without a comma a dot stays a decimal point, so "15.000" parses as 15.0, while
            // "1.000.000" leaves two dots, fails to parse and returns 0.0.
            String clean = grouped.replace(",", ".").replaceAll("[^\\d.-]", "");
            if (clean.isEmpty()) return 0.0;
            return Double.parseDouble(clean);
        } catch (Exception e) {
            return 0.0;
        }
    }

    public static String getDateNow(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date());
    }

    public static String printDate(Date date, String targetFormat) {
        SimpleDateFormat format = new SimpleDateFormat(targetFormat);
        return format.format(date);
    }

    /**
     * Identical in output to getDateNow(String); both format the current time with the caller's
     * pattern.
     */
    public static String getDateNowUser(String sFormat) {
        SimpleDateFormat format = new SimpleDateFormat(sFormat);
        return format.format(new Date());
    }

    public static String getDateNowUser() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    public static String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }
    public static String getTimeNowUser() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * The year comes from the Time object and the rest from Calendar; month and day are padded to
     * two digits but hour, minute and second are not, so 9 hours 5 minutes reads "9:5".
     */
    public static String dateNow() {
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        Calendar cal = Calendar.getInstance();
        int month_x = cal.get(Calendar.MONTH)+1;
        int day_x = cal.get(Calendar.DATE);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        String mbulan = "";
        String mtanggal = "";

        if (month_x<10){
            mbulan = "0"+month_x;
        }else{
            mbulan = String.valueOf(month_x);
        }

        if (day_x<10){
            mtanggal = "0"+day_x;
        }else{
            mtanggal = String.valueOf(day_x);
        }

        return today.year+"-"+mbulan+"-"+mtanggal+" "+hours+":"+minute+":"+second;

    }

    /**
     * The string must hold epoch milliseconds in decimal; Long.valueOf throws
     * NumberFormatException for anything else, and no exception is caught here.
     */
    public static String printDate(String sDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        return format.format(new Date(Long.valueOf(sDate)));
    }

    public static String printDate(String sDate, String targetFormat) {
        return CommonsUtil.printDate(new Date(Long.valueOf(sDate)), targetFormat);
    }

    public static String formatDateString(String sDate, String oldFormat, String newFormat) {
        try {
            SimpleDateFormat oldDateFormat = new SimpleDateFormat(oldFormat);
            Date date = oldDateFormat.parse(sDate);
            SimpleDateFormat newDateFormat = new SimpleDateFormat(newFormat);
            return newDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatDateString(Date date, String newFormat) {
        DateFormat dateFormat = new SimpleDateFormat(newFormat);
        return dateFormat.format(date);
    }

    public static String getDateNowFormal() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * Several codes share a label: 0 and 100, 1, 101, 2 and 102, 3 and 103, 4 and 104, and also 95
     * and 97. Any unlisted code falls back to the clear-skies label.
     */
    public static String cuacaToString(String initial) {
        String res = "";
        if (initial.equals("0")||initial.equals("100")) {
            res = "Cerah / Clear Skies";
        }
        else if (initial.equals("1")||initial.equals("101")) {
            res = "Cerah Berawan / Partly Cloudy";
        }
        else if (initial.equals("2")||initial.equals("102")) {
            res = "Cerah Berawan / Partly Cloudy";
        }
        else if (initial.equals("3")||initial.equals("103")) {
            res = "Berawan / Mostly Cloudy";
        }
        else if (initial.equals("4")||initial.equals("104")) {
            res = "Berawan Tebal / Overcast";
        }
        else if (initial.equals("5")) {
            res = "Udara Kabur / Haze";
        }
        else if (initial.equals("10")) {
            res = "Asap / Smoke";
        }
        else if (initial.equals("45")) {
            res = "Kabut / Fog";
        }
        else if (initial.equals("60")) {
            res = "Hujan Ringan / Light Rain";
        }
        else if (initial.equals("61")) {
            res = "Hujan Sedang / Rain";
        }
        else if (initial.equals("63")) {
            res = "Hujan Lebat / Heavy Rain";
        }
        else if (initial.equals("80")) {
            res = "Hujan Lokal / Isolated Shower";
        }
        else if (initial.equals("95")) {
            res = "Hujan Petir / Severe Thunderstorm";
        }
        else if (initial.equals("97")) {
            res = "Hujan Petir / Severe Thunderstorm";
        }else{
            res = "Cerah / Clear Skies";
        }
        return res;
    }

    /**
     * Maps the sixteen compass abbreviations to English names; "VARIABLE" and any unmatched text
     * keep the default "berubah-ubah". A null argument throws from the string switch.
     */
    public static String mataAnginToString(String initial) {
        String res = "berubah-ubah";
        switch (initial) {
            case "N":
                res = "North";
                break;
            case "NNE":
                res = "North-Northeast";
                break;
            case "NE":
                res = "Northeast";
                break;
            case "ENE":
                res = "East-Northeast";
                break;
            case "E":
                res = "East";
                break;
            case "ESE":
                res = "East-Southeast";
                break;
            case "SE":
                res = "Southeast";
                break;
            case "SSE":
                res = "South-Southeast";
                break;
            case "S":
                res = "South";
                break;
            case "SSW":
                res = "South-Southwest";
                break;
            case "SW":
                res = "Southwest";
                break;
            case "WSW":
                res = "West-Southwest";
                break;
            case "W":
                res = "West";
                break;
            case "WNW":
                res = "West-Northwest";
                break;
            case "NW":
                res = "Northwest";
                break;
            case "NNW":
                res = "North-Northwest";
                break;
            case "VARIABLE":
                res = "berubah-ubah";
                break;
        }
        return res;
    }

    /**
     * Joins with the delimiter placed only between elements, so an empty array gives "" and a
     * single element gives it unchanged.
     */
    public static String implode(String[] ary, String delim) {
        String out = "";
        for(int i=0; i<ary.length; i++) {
            if(i!=0) { out += delim; }
            out += ary[i];
        }
        return out;
    }

    /**
     * Network type constants not listed here keep the "UNKNOWN" label.
     */
    public static String getNetworkType(int net) {
        String result = "UNKNOWN";

        switch (net) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                result = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                result = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                result = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                result = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                result = "UNKNOWN";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                result = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                result = "EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                result = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                result = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                result = "EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                result = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                result = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                result = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                result = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                result = "LTE";
                break;
        }

        return result;
    }

    /**
     * Starts from the default locale's currency format and only swaps its symbols, so the number
     * of fraction digits shown still follows that locale.
     */
    public static String rupiahFormat(int val) {
        DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
        formatRp.setCurrencySymbol("Rp. ");
        formatRp.setMonetaryDecimalSeparator(',');
        formatRp.setGroupingSeparator('.');

        kursIndonesia.setDecimalFormatSymbols(formatRp);
        return kursIndonesia.format(val);
    }

    /**
     * The buffer is sized from the file length, and Base64.DEFAULT inserts line breaks into long
     * output.
     */
    private static String encodeFileToBase64Binary(File file) throws Exception {
        FileInputStream fileInputStreamReader = new FileInputStream(file);
        byte[] bytes = new byte[(int) file.length()];
        fileInputStreamReader.read(bytes);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Format angka menjadi format rupiah: 15000 -> "15.000"
     */
    public static String formatCurrency(double value) {
        try {
            // The id-ID locale groups thousands with dots, and with both fraction limits at 0 the
            // value is rounded half-even: 1234567.8 gives "1.234.568" and 15000.5 gives "15.000".
            NumberFormat nf = NumberFormat.getInstance(new Locale("id", "ID"));
            nf.setMinimumFractionDigits(0);
            nf.setMaximumFractionDigits(0);
            return nf.format(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    /**
     * Helper untuk convert string ke double dengan aman
     */
    private double toDouble(String val) {
        try {
            return Double.parseDouble(val);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Format angka string menjadi rupiah
     * Overload method formatCurrency yang menerima String
     */
    public static String formatCurrency(String value) {
        // Double.parseDouble uses a dot as the decimal point, so "15000" becomes "15.000" but
        // "15.000" becomes "15". Text that fails to parse, including null, is returned unchanged.
        try {
            double val = Double.parseDouble(value);
            return formatCurrency(val);
        } catch (Exception e) {
            return value;
        }
    }
}
