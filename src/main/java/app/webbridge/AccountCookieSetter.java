/*
 * Writes account cookies into the WebView CookieManager once a bolts task yields a CookieBundle,
 * or clears the access token when there is nothing to write. The single INSTANCE holds no state
 * and can be chained as a continuation. CookieBuilder turns each entry into a cookie string for
 * every domain, and the store is flushed at the end. Any Throwable is logged and not rethrown, and
 * the continuation returns null.
 */
package app.webbridge;

import android.webkit.CookieManager;

import java.util.List;

import bolts.Continuation;
import bolts.Task;
import app.cookies.CookieBundle;
import app.log2.Logger2;

public final class AccountCookieSetter implements Continuation {
    public static final AccountCookieSetter INSTANCE = new AccountCookieSetter();
    @Override
    public final Object then(Task task) {
        CookieBundle credential = (CookieBundle) task.getResult();
        try {
            CookieManager manager = CookieManager.getInstance();
            // Breaking out of this labeled block skips the clearing path below.
            setCookies:
            {
                if (credential != null) {
                    List<CookieBundle.CookieEntry> cookies = credential.cookies;
                    if (cookies != null && cookies.size() > 0) {
                        String[] domains = credential.domains;
                        if (domains != null && domains.length != 0) {
                            manager.setAcceptCookie(true);
                            // Every entry is written to every domain; for example, 2 cookies and 2
                            // domains give 4 setCookie calls.
                            for (CookieBundle.CookieEntry entry : credential.cookies) {
                                for (String domain : credential.domains) {
                                    String cookie = CookieBuilder.buildCookie(entry, domain);
                                    manager.setCookie(domain, cookie);
                                }
                            }
                            break setCookies;
                        }
                    }
                }
                // no account cookies to set: clear the access token on every domain
                String[] clearDomains = credential != null && credential.domains != null
                        ? credential.domains : CookieBuilder.DOMAINS;
                // A bundle with a domains array has only those domains cleared, so an empty array
                // clears none; a null bundle or null array falls back to DOMAINS.
                for (String domain : clearDomains) {
                    String cookie = "access_token=; Domain=" + domain;
                    manager.setCookie(domain, cookie);
                }
            }

            // flush persists the changes before the continuation returns.
            manager.flush();
        } catch (Throwable e) {
            Logger2.e("InternationBiliCookieHelper", "Set account cookies error!", e);
        }

        return null;
    }
}
