/*
 * Builds cookie strings for a CookieBundle entry and a domain, and holds the default domain list
 * used when tokens are cleared.
 */
package app.webbridge;

import java.util.Date;
import java.util.Locale;

import app.cookies.CookieBundle;
import java.text.SimpleDateFormat;

public class CookieBuilder {

    public static final String[] DOMAINS = {
        ".mainsite.example",
        ".reader.example",
    };

    public static String buildCookie(CookieBundle.CookieEntry cookie, String domain) {
        StringBuilder cookieString = new StringBuilder();
        long currentTime = System.currentTimeMillis();
        // expires is in seconds, and Max-Age is the seconds left from now, truncated; it turns
        // negative once the entry has expired. Example: expires 100 s ahead with 345 ms of the
        // current second gone gives (100000 − 345) / 1000 = 99.
        long expires = cookie.expires * 1000L;
        long maxAge = (expires - currentTime) / 1000L;
        cookieString.append(cookie.name);
        cookieString.append("=");
        cookieString.append(cookie.value).append("; Domain=").append(domain).append("; Max-Age=");
        cookieString.append(maxAge);

        Date expiresDate = new Date();
        expiresDate.setTime(expires);
        String expiresFormat = null;
        try {
            // Expires uses English day and month names in the default time zone; a formatting
            // failure only leaves out the Expires attribute.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            expiresFormat = format.format(expiresDate);
        } catch (Exception ignore) {

        }
        if (expiresFormat != null) {
            cookieString.append("; Expires=");
            cookieString.append(expiresFormat);
        }

        return cookieString.toString();
    }

}
