package com.evtetec.disneygif_goo.service.database;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateFormats {
    /**
     * Minute precision with a numeric zone offset such as +0100; seconds are not kept.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");
}
