/*
 * Geocoding table of the server stand-in (see NewsServer): find_location.php looks the city, state,
 * country and zip it is sent up in this small table of well-known cities.
 */
package standin;

import java.util.Locale;

final class Places {

    /** city, states, countries, zip (or its start), latitude, longitude; alternatives split by '/'. */
    private static final String[][] TABLE = {
        {"San Francisco/SF", "CA/California", "USA/US/United States/America", "941", "37.7749", "-122.4194"},
        {"Los Angeles/LA", "CA/California", "USA/US/United States/America", "900", "34.0522", "-118.2437"},
        {"New York/New York City/NYC", "NY/New York", "USA/US/United States/America", "100", "40.7128", "-74.0060"},
        {"Chicago", "IL/Illinois", "USA/US/United States/America", "606", "41.8781", "-87.6298"},
        {"Seattle", "WA/Washington", "USA/US/United States/America", "981", "47.6062", "-122.3321"},
        {"Boston", "MA/Massachusetts", "USA/US/United States/America", "021", "42.3601", "-71.0589"},
        {"Toronto", "ON/Ontario", "Canada/CA", "M5", "43.6532", "-79.3832"},
        {"London", "England", "UK/United Kingdom/GB/Great Britain/England", "EC1", "51.5074", "-0.1278"},
        {"Paris", "Ile-de-France/IDF", "France/FR", "750", "48.8566", "2.3522"},
        {"Berlin", "Berlin/BE", "Germany/DE/Deutschland", "101", "52.5200", "13.4050"},
        {"Tokyo", "Tokyo", "Japan/JP", "100-", "35.6762", "139.6503"},
        {"Sydney", "NSW/New South Wales", "Australia/AU", "2000", "-33.8688", "151.2093"},
    };

    private Places() {
    }

    /** The reply: "`1`lat`lon`" or, on failure, four fields "`0`reason``". */
    static String find(String city, String state, String country, String zip) {
        city = norm(city);
        state = norm(state);
        country = norm(country);
        zip = norm(zip);
        if (city.length() == 0 && zip.length() == 0) { return "`0`Please enter the city``"; }
        String[] best = null;
        int bestScore = 0;
        for (int i = 0; i < TABLE.length; i++) {
            String[] p = TABLE[i];
            if (country.length() > 0 && !oneOf(country, p[2])) { continue; }
            // a zip matches by its start (the longest start wins); else the city, and the state if given
            int score = zip.length() > 0 && zip.startsWith(norm(p[3])) ? 10 + p[3].length() : 0;
            if (score == 0 && city.length() > 0 && oneOf(city, p[0]) && (state.length() == 0 || oneOf(state, p[1]))) {
                score = 1;
            }
            if (score > bestScore) {
                best = p;
                bestScore = score;
            }
        }
        if (best != null) { return "`1`" + best[4] + "`" + best[5] + "`"; }
        String where = NewsServer.clean(city + (state.length() > 0 ? ", " + state : "")
                + (country.length() > 0 ? ", " + country : ""));
        return "`0`Could not find the location " + (where.length() > 0 ? where : zip) + "``";
    }

    private static boolean oneOf(String value, String alternatives) {
        String[] alt = alternatives.split("/");
        for (int i = 0; i < alt.length; i++) {
            if (value.equals(norm(alt[i]))) { return true; }
        }
        return false;
    }

    /** Lower case, dots dropped, runs of blanks as one space; "null" as empty. */
    private static String norm(String s) {
        if (s == null || "null".equals(s)) { return ""; }
        return s.toLowerCase(Locale.ROOT).replace(".", "").replaceAll("\\s+", " ").trim();
    }
}
