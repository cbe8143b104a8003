/*
 * Picks one app locale from a fixed set of language-country pairs and forces it onto the JVM
 * default and the app resources. applyLocale fills two static lookup tables on first use. It then
 * resolves the device locale in order: an exact full-locale override, then the upper-cased country
 * code, then en_US. The result is cached in currentLocale. A call with a non-null configuration
 * reuses that cache, while a null configuration reads the resources' current configuration and
 * maps again. All state is static and shared by every caller.
 */
package com.evtetec.disneygif_goo.activity.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleMapper {
    /**
     * Each pair is (language, country) and becomes a Locale via new Locale(first, second); the
     * country half also serves as the map key for France and Great Britain.
     */
    private static Pair<String, String> englishUs = new Pair<>("en", "US");
    private static Pair<String, String> frenchFrance = new Pair<>("fr", "FR");
    private static Pair<String, String> englishGb = new Pair<>("en", "GB");
    private static Pair<String, String> englishAu = new Pair<>("en", "AU");
    private static Pair<String, String> englishNz = new Pair<>("en", "NZ");
    private static Pair<String, String> germanGermany = new Pair<>("de", "DE");
    private static Pair<String, String> spanishSpain = new Pair<>("es", "ES");
    private static Pair<String, String> italianItaly = new Pair<>("it", "IT");
    private static Pair<String, String> vietnamese = new Pair<>("vi", "VN");
    private static Pair<String, String> thai = new Pair<>("th", "TH");
    private static Pair<String, String> filipino = new Pair<>("tl", "PH");
    private static Pair<String, String> indonesian = new Pair<>("in", "ID");
    /**
     * Fallback used when neither table matches, for example ja_JP or any US device; it is public
     * and mutable, so reassigning it changes later mappings but not a locale already cached in
     * currentLocale.
     */
    public static Pair<String, String> defaultLocale = englishUs;

    // country code -> app locale
    private static Map<String, Pair<String, String>> countryLocales;

    // full locale string -> app locale, checked before the country map
    private static Map<String, Pair<String, String>> localeOverrides;

    /**
     * Last mapped locale; null until the first mapping runs. Once set, any call that passes a
     * configuration reuses it instead of re-reading the device locale.
     */
    private static Locale currentLocale;

    /**
     * context supplies the resources to update. configuration may be null, in which case the
     * context's own configuration is read, mapped freshly and modified in place. A non-null
     * configuration is also modified in place and takes the cached locale if one exists.
     */
    public static void applyLocale(Context context, Configuration configuration)
    {
        // The tables are built once on first use and never rebuilt; the null check keeps later
        // calls from refilling them.
        if (localeOverrides == null) {
            localeOverrides = new HashMap<>();
            // Keys are Locale.toString() forms, language_COUNTRY, so fr_BE matches here while
            // nl_BE falls through to the country table and gets en_GB.
            localeOverrides.put("fr_BE", frenchFrance);
            localeOverrides.put("fr_CH", frenchFrance);
            localeOverrides.put("fr_LU", frenchFrance);
            // German and French speakers in Switzerland and Luxembourg keep their own language
            // even though CH and LU map to en_GB below; for example de_CH becomes de_DE, but it_CH
            // becomes en_GB.
            localeOverrides.put("de_CH", germanGermany);
            localeOverrides.put("de_LU", germanGermany);
        }
        if (countryLocales == null) {
            // Keys are upper-case ISO country codes, matching the toUpperCase lookup below;
            // countries not listed, including US, fall back to defaultLocale.
            countryLocales = new HashMap<>();
            countryLocales.put(frenchFrance.second, frenchFrance);
            countryLocales.put(englishGb.second, englishGb);
            countryLocales.put("AL", englishGb); // albania
            countryLocales.put("DZ", englishGb); // algeria
            countryLocales.put("AD", englishGb); // andorra
            countryLocales.put("AO", englishGb); //angola
            countryLocales.put("AT", germanGermany); // austria
            countryLocales.put("AU", englishAu); // australia
            countryLocales.put("BH", englishGb); // bahrain
            countryLocales.put("BY", englishGb); // belarus
            countryLocales.put("BE", englishGb); // belgium
            countryLocales.put("BJ", englishGb); // benin
            countryLocales.put("BA", englishGb); // bosnia and herzegovina
            countryLocales.put("BW", englishGb); // botswana
            countryLocales.put("BG", englishGb); // bulgaria
            countryLocales.put("BF", englishGb); // burkina faso
            countryLocales.put("BI", englishGb); // burundi
            countryLocales.put("CM", englishGb); // cameroon
            countryLocales.put("CV", englishGb); // cape verde
            countryLocales.put("CF", englishGb); // central africa republic
            countryLocales.put("TD", englishGb); // chad
            countryLocales.put("KM", englishGb); // comoros
            countryLocales.put("HR", englishGb); // croatia
            countryLocales.put("CY", englishGb); // cyprus
            countryLocales.put("CZ", englishGb); // czech republic
            countryLocales.put("CD", englishGb); // democratic republic of congo
            countryLocales.put("DE", germanGermany); // germany
            countryLocales.put("DK", englishGb); // denmark
            countryLocales.put("DJ", englishGb); // djibouti
            countryLocales.put("EG", englishGb); // egypt
            countryLocales.put("GQ", englishGb); // equatorial guinea
            countryLocales.put("ER", englishGb); // eritrea
            countryLocales.put("EE", englishGb); // estonia
            countryLocales.put("ET", englishGb); // ethiopia
            countryLocales.put("FO", englishGb); // faroe islands
            countryLocales.put("FI", englishGb); // finland
            countryLocales.put("GA", englishGb); // gabon
            countryLocales.put("GM", englishGb); // gambia
            countryLocales.put("GE", englishGb); // georgia
            countryLocales.put("GH", englishGb); // ghana
            countryLocales.put("GI", englishGb); // gibraltar
            countryLocales.put("GR", englishGb); // greece
            countryLocales.put("GG", englishGb); // guernsey
            countryLocales.put("GN", englishGb); // guinea
            countryLocales.put("GW", englishGb); // guinea bissau
            countryLocales.put("HU", englishGb); // hungary
            countryLocales.put("IS", englishGb); // iceland
            countryLocales.put("IE", englishGb); // ireland
            countryLocales.put("IM", englishGb); // isle of man
            countryLocales.put("IL", englishGb); // israel
            countryLocales.put("IT", italianItaly); // italy
            countryLocales.put("CI", englishGb); // ivory coast
            countryLocales.put("JE", englishGb); // jersey
            countryLocales.put("JO", englishGb); // jordan
            countryLocales.put("KE", englishGb); // kenya
            countryLocales.put("KW", englishGb); // kuwait
            countryLocales.put("LV", englishGb); // latvia
            countryLocales.put("LB", englishGb); // lebanon
            countryLocales.put("LS", englishGb); // lesotho
            countryLocales.put("LR", englishGb); // liberia
            countryLocales.put("LY", englishGb); // libya
            countryLocales.put("LI", englishGb); // liechtenstein
            countryLocales.put("LT", englishGb); // lithuania
            countryLocales.put("LU", englishGb); // luxembourg
            countryLocales.put("MK", englishGb); // macedonia
            countryLocales.put("MG", englishGb); // madagascar
            countryLocales.put("MW", englishGb); // malawi
            countryLocales.put("ML", englishGb); // mali
            countryLocales.put("MT", englishGb); // malta
            countryLocales.put("MR", englishGb); // mauritania
            countryLocales.put("MU", englishGb); // mauritius
            countryLocales.put("MD", englishGb); // moldova
            countryLocales.put("MC", englishGb); // monaco
            countryLocales.put("ME", englishGb); // montenegro
            countryLocales.put("MA", englishGb); // morocco
            countryLocales.put("MZ", englishGb); // mozambique
            countryLocales.put("NA", englishGb); // namibia
            countryLocales.put("NL", englishGb); // netherlands
            countryLocales.put("NE", englishGb); // niger
            countryLocales.put("NG", englishGb); // nigeria
            countryLocales.put("NO", englishGb); // norway
            countryLocales.put("NZ", englishNz); // New zealand
            countryLocales.put("OM", englishGb); // oman
            countryLocales.put("PL", englishGb); // poland
            countryLocales.put("PT", englishGb); // portugal
            countryLocales.put("QA", englishGb); // qatar
            countryLocales.put("RO", englishGb); // romania
            countryLocales.put("RW", englishGb); // rwanda
            countryLocales.put("SM", englishGb); //san marino
            countryLocales.put("ST", englishGb); // sao tome and principe
            countryLocales.put("SA", englishGb); // saudi arabia
            countryLocales.put("SN", englishGb); // senegal
            countryLocales.put("RS", englishGb); // serbia
            countryLocales.put("SK", englishGb); // slovakia
            countryLocales.put("SI", englishGb); // slovenia
            countryLocales.put("ZA", englishGb); // south africa
            countryLocales.put("ES", spanishSpain); // spain
            countryLocales.put("SZ", englishGb); // swaziland
            countryLocales.put("SE", englishGb); // sweden
            countryLocales.put("CH", englishGb); // switzerland
            countryLocales.put("SY", englishGb); // syria
            countryLocales.put("TZ", englishGb); // tanzania
            countryLocales.put("TG", englishGb); // togo
            countryLocales.put("TN", englishGb); // tunisia
            countryLocales.put("TR", englishGb); // turkey
            countryLocales.put("UG", englishGb); // uganda
            countryLocales.put("UA", englishGb); // ukraine
            countryLocales.put("AE", englishGb); // united arab emirates
            countryLocales.put("EH", englishGb); // western sahara
            countryLocales.put("ZM", englishGb); // zambia
            countryLocales.put("ZW", englishGb); // zimbabwe
            countryLocales.put("SG", englishGb); // singapore
            countryLocales.put("MY", englishGb); // malaysia
            // These South-east Asian countries get their own language pair rather than en_GB,
            // unlike Singapore and Malaysia above.
            countryLocales.put("VN", vietnamese); // vietnam
            countryLocales.put("TH", thai); // thailand
            countryLocales.put("PH", filipino); // philipppines
            countryLocales.put("ID", indonesian); // indonesia
        }
        // desiredLocale stays null, which forces a fresh mapping, unless a configuration was
        // passed and a locale is already cached.
        Locale desiredLocale = null;
        if (configuration != null) {
            desiredLocale = currentLocale;
        }
        // Without a caller configuration, the live resources configuration is used and edited in
        // place; this path always remaps because desiredLocale is still null here.
        if (configuration == null) {
            configuration = context.getResources().getConfiguration();
        }
        if (desiredLocale == null) {
            // Lookup order is exact override first, then country, then default. Trace for fr_CH:
            // the override hit gives (fr, FR), and the country table is never consulted.
            Pair<String, String> mapped = localeOverrides.get(configuration.locale.toString());
            if (mapped == null) {
                // Upper-casing lets a lower-case country code still match the upper-case keys.
                mapped = countryLocales.get(configuration.locale.getCountry().toUpperCase());
            }
            if (mapped == null) {
                mapped = defaultLocale;
            }
            // The new Locale is stored both locally and in the cache, so a later call with a
            // configuration skips the lookup.
            desiredLocale = currentLocale = new Locale(mapped.first, mapped.second);
            // Logs the device locale beside the mapped one, e.g. Mapped:it_CH to:en_GB.
            Log.d(LocaleMapper.class.getSimpleName(), "Mapped:" + configuration.locale.toString() + " to:" + currentLocale.toString());
        }
        // Force the mapped locale as the default and onto the configuration
        Locale.setDefault(desiredLocale);
        configuration.locale = desiredLocale;
        // updateConfiguration pushes the edited configuration back into the Resources so later
        // string and layout lookups use the mapped locale; without it only the JVM default would
        // change.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
