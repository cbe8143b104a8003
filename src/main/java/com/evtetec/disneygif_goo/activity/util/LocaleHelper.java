/*
 * Chooses the app's display locale from the device locale and applies it both to the process
 * default and to the context's resources. On its first call, applyLocale lazily fills two static
 * tables: one keyed by the full locale string (for example fr_BE), which is consulted first, and
 * one keyed by upper-case country code. Anything that matches neither falls back to defaultPair.
 * The chosen Locale is cached in currentLocale and reused by later calls that pass a
 * Configuration, while a call with a null config always recomputes from the resources' own
 * configuration.
 */
package com.evtetec.disneygif_goo.activity.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleHelper {
    /**
     * Exact-match table keyed by Locale.toString(), for example "fr_BE". It is checked before the
     * country table.
     */
    private static Map<String, Pair<String, String>> localeByVariant;
    /**
     * Table keyed by upper-case two-letter country code, consulted only when the variant table has
     * no entry.
     */
    private static Map<String, Pair<String, String>> localeByCountry;
    /**
     * Last locale chosen by applyLocale, reused only when a non-null Configuration is passed.
     */
    private static Locale currentLocale;

    /**
     * Pairs of language (first) and country (second) used as table values. Several countries share
     * one pair; for example, AT and DE both map to deDe.
     */
    private static Pair<String, String> enUs = new Pair<String, String>("en", "US");
    private static Pair<String, String> frFr = new Pair<String, String>("fr", "FR");
    private static Pair<String, String> enGb = new Pair<String, String>("en", "GB");
    private static Pair<String, String> enAu = new Pair<String, String>("en", "AU");
    private static Pair<String, String> enNz = new Pair<String, String>("en", "NZ");
    private static Pair<String, String> deDe = new Pair<String, String>("de", "DE");
    private static Pair<String, String> esEs = new Pair<String, String>("es", "ES");
    private static Pair<String, String> itIt = new Pair<String, String>("it", "IT");
    private static Pair<String, String> viVn = new Pair<String, String>("vi", "VN");
    private static Pair<String, String> thTh = new Pair<String, String>("th", "TH");
    private static Pair<String, String> tlPh = new Pair<String, String>("tl", "PH");
    /**
     * Indonesian uses "in", the code java.util.Locale has traditionally used for that language.
     */
    private static Pair<String, String> inId = new Pair<String, String>("in", "ID");


    /**
     * Public and mutable, and read on every lookup miss, so reassigning it changes the fallback
     * for locales that are not in either table.
     */
    public static Pair<String, String> defaultPair = enUs;

    /**
     * Writes the chosen locale into Locale.setDefault, the configuration and the resources. With a
     * null config it edits resources.getConfiguration() in place; otherwise it sets the locale
     * field on the passed object.
     */
    public static void applyLocale(final Context context, final Configuration config) {
        // The null checks make both tables one-time, so edits to these entries only affect a
        // process that has not yet called applyLocale.
        if(localeByVariant == null) {
            localeByVariant = new HashMap<>();
            // Belgian, Swiss and Luxembourg French all resolve to fr_FR. Without these entries,
            // fr_BE would fall through to the country table and get enGb through BE.
            localeByVariant.put("fr_BE", frFr);
            localeByVariant.put("fr_CH", frFr);
            localeByVariant.put("fr_LU", frFr);
            // German in Switzerland and Luxembourg goes to de_DE, whereas any other language in CH
            // or LU falls through to enGb.
            localeByVariant.put("de_CH", deDe);
            localeByVariant.put("de_LU", deDe);
        }
        if(localeByCountry == null) {
            localeByCountry = new HashMap<>();
            // Keys are taken from the pairs' country fields, so France is matched by FR and the
            // United Kingdom by GB.
            localeByCountry.put(frFr.second, frFr);
            localeByCountry.put(enGb.second, enGb);

            // Most of the countries below map to en_GB. The exceptions are AT, DE, IT and ES,
            // which get native-language pairs, and AU and NZ, which get their own English
            // variants.
            localeByCountry.put("AL", enGb); // Albania
            localeByCountry.put("DZ", enGb); // Algeria
            localeByCountry.put("AD", enGb); // Andorra
            localeByCountry.put("AO", enGb); // Angola
            localeByCountry.put("AT", deDe); // Austria
            localeByCountry.put("AU", enAu); // Australia
            localeByCountry.put("BH", enGb); // Bahrain
            localeByCountry.put("BY", enGb); // Belarus
            localeByCountry.put("BE", enGb); // Belgium
            localeByCountry.put("BJ", enGb); // Benin
            localeByCountry.put("BA", enGb); // Bosnia and Herzegovina
            localeByCountry.put("BW", enGb); // Botswana
            localeByCountry.put("BG", enGb); // Bulgaria
            localeByCountry.put("BF", enGb); // Burkina
            localeByCountry.put("BI", enGb); // Burundi
            localeByCountry.put("CM", enGb); // Cameroon
            localeByCountry.put("CV", enGb); // Cabo Verde
            localeByCountry.put("CF", enGb); // Central African Republic
            localeByCountry.put("TD", enGb); // Chad
            localeByCountry.put("KM", enGb); // Comoros
            localeByCountry.put("HR", enGb); // Croatia
            localeByCountry.put("CY", enGb); // Cyprus
            localeByCountry.put("CZ", enGb); // Czech Republic
            localeByCountry.put("CD", enGb); // Congo-Kinshasa
            localeByCountry.put("DE", deDe); // Germany
            localeByCountry.put("DK", enGb); // Denmark
            localeByCountry.put("DJ", enGb); // Djibouti
            localeByCountry.put("EG", enGb); // Egypt
            localeByCountry.put("GQ", enGb); // Equatorial Guinea
            localeByCountry.put("ER", enGb); // Eritrea
            localeByCountry.put("EE", enGb); // Estonia
            localeByCountry.put("ET", enGb); // Ethiopia
            localeByCountry.put("FO", enGb); // Faroe Islands
            localeByCountry.put("FI", enGb); // Finland
            localeByCountry.put("GA", enGb); // Gabon
            localeByCountry.put("GM", enGb); // Gambia
            localeByCountry.put("GE", enGb); // Georgia
            localeByCountry.put("GH", enGb); // Ghana
            localeByCountry.put("GI", enGb); // Gibraltar
            localeByCountry.put("GR", enGb); // Greece
            localeByCountry.put("GG", enGb); // Guernsey
            localeByCountry.put("GN", enGb); // Guinea
            localeByCountry.put("GW", enGb); // Guinea-Bissau
            localeByCountry.put("HU", enGb); // Hungary
            localeByCountry.put("IS", enGb); // Iceland
            localeByCountry.put("IE", enGb); // Ireland
            localeByCountry.put("IM", enGb); // Isle of Man
            localeByCountry.put("IL", enGb); // Israel
            localeByCountry.put("IT", itIt); // Italy
            localeByCountry.put("CI", enGb); // Cote d'Ivoirie
            localeByCountry.put("JE", enGb); // Jersey
            localeByCountry.put("JO", enGb); // Jordan
            localeByCountry.put("KE", enGb); // Kenya
            localeByCountry.put("KW", enGb); // Kuwait
            localeByCountry.put("LV", enGb); // Latvia
            localeByCountry.put("LB", enGb); // Lebanon
            localeByCountry.put("LS", enGb); // Lesotho
            localeByCountry.put("LR", enGb); // Liberia
            localeByCountry.put("LY", enGb); // Libya
            localeByCountry.put("LI", enGb); // Liechtenstein
            localeByCountry.put("LT", enGb); // Lithuania
            localeByCountry.put("LU", enGb); // Luxembourg
            localeByCountry.put("MK", enGb); // Macedonia
            localeByCountry.put("MG", enGb); // Madagascar
            localeByCountry.put("MW", enGb); // Malawi
            localeByCountry.put("ML", enGb); // Mali
            localeByCountry.put("MT", enGb); // Malta
            localeByCountry.put("MR", enGb); // Mauritania
            localeByCountry.put("MU", enGb); // Mauritius
            localeByCountry.put("MD", enGb); // Moldova
            localeByCountry.put("MC", enGb); // Monaco
            localeByCountry.put("ME", enGb); // Montenegro
            localeByCountry.put("MA", enGb); // Morocco
            localeByCountry.put("MZ", enGb); // Mozambique
            localeByCountry.put("NA", enGb); // Namibia
            localeByCountry.put("NL", enGb); // Netherlands
            localeByCountry.put("NE", enGb); // Niger
            localeByCountry.put("NG", enGb); // Nigeria
            localeByCountry.put("NO", enGb); // Norway
            localeByCountry.put("NZ", enNz); // New Zealand
            localeByCountry.put("OM", enGb); // Oman
            localeByCountry.put("PL", enGb); // Poland
            localeByCountry.put("PT", enGb); // Portugal
            localeByCountry.put("QA", enGb); // Qatar
            localeByCountry.put("RO", enGb); // Romania
            localeByCountry.put("RW", enGb); // Rwanda
            localeByCountry.put("SM", enGb); // San Marino
            localeByCountry.put("ST", enGb); // São Tomé and Príncipe
            localeByCountry.put("SA", enGb); // Saudi Arabia
            localeByCountry.put("SN", enGb); // Senegal
            localeByCountry.put("RS", enGb); // Serbia
            localeByCountry.put("SK", enGb); // Slovakia
            localeByCountry.put("SI", enGb); // Slovenia
            localeByCountry.put("ZA", enGb); // South Africa
            localeByCountry.put("ES", esEs); // Spain
            localeByCountry.put("SZ", enGb); // Swaziland
            localeByCountry.put("SE", enGb); // Sweden
            localeByCountry.put("CH", enGb); // Switzerland
            localeByCountry.put("SY", enGb); // Syria
            localeByCountry.put("TZ", enGb); // Tanzania
            localeByCountry.put("TG", enGb); // Togo
            localeByCountry.put("TN", enGb); // Tunisia
            localeByCountry.put("TR", enGb); // Turkey
            localeByCountry.put("UG", enGb); // Uganda
            localeByCountry.put("UA", enGb); // Ukraine
            localeByCountry.put("AE", enGb); // United Arab Emirates
            localeByCountry.put("EH", enGb); // Western Sahara
            localeByCountry.put("ZM", enGb); // Zambia
            localeByCountry.put("ZW", enGb); // Zimbabwe

            // SG and MY share en_GB, while VN, TH, PH and ID each get their own language pair.
            localeByCountry.put("SG", enGb); // Singapore
            localeByCountry.put("MY", enGb); // Malaysia
            localeByCountry.put("VN", viVn); // Vietnam
            localeByCountry.put("TH", thTh); // Thailand
            localeByCountry.put("PH", tlPh); // Philippines
            localeByCountry.put("ID", inId); // Indonesia
        }
        final Resources resources = context.getResources();

        // The cache is honoured only when a config is passed, so a null config forces a fresh
        // lookup even when currentLocale is already set.
        Locale l = config != null ? currentLocale : null;
        final Configuration newConfig = config != null ? config : resources.getConfiguration();
        if (l == null) {
            // Exact lookup on the full string; for example, "de_CH" maps to deDe. A locale whose
            // string carries a variant suffix will not match here and has to rely on the country
            // table.
            Pair<String, String> mapped = localeByVariant.get(newConfig.locale.toString());
            if(mapped == null) {
                // Country fallback on the upper-cased code. For example, de_AT misses the variant
                // table and maps through AT to deDe, while pt_PT maps through PT to enGb.
                mapped = localeByCountry.get(newConfig.locale.getCountry().toUpperCase());
            }
            if(mapped == null) {
                // Countries not listed in either table, such as US or JP, end up with defaultPair.
                mapped = defaultPair;
            }
            // The new Locale carries only the language and country from the pair, and it is stored
            // so that later calls that pass a config reuse it.
            l = currentLocale = new Locale(mapped.first, mapped.second);
            Log.d(LocaleHelper.class.getSimpleName(), "Mapped:" + newConfig.locale.toString() + " to:" + currentLocale.toString());
        }
        // The JVM default is set first, then the configuration's locale, and finally
        // updateConfiguration pushes the change into the Resources so that later resource lookups
        // use the mapped locale.
        Locale.setDefault(l);
        newConfig.locale = l;
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    }
}
