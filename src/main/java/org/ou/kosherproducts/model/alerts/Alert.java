/*
 * Holds one alert shown to users, either a general notice or a newly certified product, with its
 * date formatted two ways: a long localized form for display and a fixed year-month-day form for
 * ordering.
 */
package org.ou.kosherproducts.model.alerts;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Alert implements Serializable {
    public final String id;
    public final String title;
    public final String header;
    public final String secondaryHeader;
    public final String details1;
    public final String details2;
    public final AlertType type;
    /**
     * Private and read only through the two formatters below.
     */
    private final Date mDate;

    /**
     * Uses the device's default locale, so the same date can read differently on different phones.
     */
    public String getDateDisplay() {
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
        return df.format(this.mDate);
    }

    /**
     * The zero-padded year-month-day pattern makes plain string order match date order, and the US
     * locale keeps the output independent of device settings.
     */
    public String getDateAlphabetical() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(this.mDate);
    }

    public Alert(String id, String title, String header, String secondaryHeader, String details1, String details2,
                 Date date, AlertType alertType) {
        this.id = id;
        this.title = title;
        this.header = header;
        this.mDate = date;
        this.secondaryHeader = secondaryHeader;
        this.details1 = details1;
        this.details2 = details2;
        this.type = alertType;
    }

    public enum AlertType {
        GENERAL,
        NEWLY_CERTIFIED
    }
}
