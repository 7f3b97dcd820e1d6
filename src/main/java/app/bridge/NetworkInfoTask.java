/*
 * Runs one of three jobs picked by an integer mode, with one shared preset instance per mode. Mode
 * 0 makes a blocking HTTP GET to an IP echo service and returns the body text. Mode 1 reads a JSON
 * account file from app storage and reshapes its token fields into a single access_token cookie
 * that lasts one hour. Failures never leave call(): mode 0 logs them and returns "error", and mode
 * 1 returns a bundle whose cookies were never set.
 */
package app.bridge;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import app.cookies.CookieBundle;
import app.context.AppContext;
import httpclient.HttpClientProvider;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.log2.Logger2;
import app.util.io.FileUtils;
import storage.DirectoryProvider;
import app.webbridge.CookieBuilder;

/**
 * Callable whose result depends on the mode:
 * 0 fetches the client's public IP address, 1 builds the access-token cookie
 * bundle from the stored account info, any other mode returns null.
 */
public final class NetworkInfoTask implements Callable<Object> {

    /**
     * Shared presets for modes 0, 1 and 2. Mode 2 falls through to the default branch.
     */
    public static final NetworkInfoTask ipTask = new NetworkInfoTask(0);
    public static final NetworkInfoTask accountTask = new NetworkInfoTask(1);
    public static final NetworkInfoTask idleTask = new NetworkInfoTask(2);

    /**
     * Only 0 and 1 do work. Any other value makes call() return null.
     */
    public final int mode;

    public NetworkInfoTask(int mode) {
        this.mode = mode;
    }

    @Override
    public Object call() {
        switch (mode) {
            case 0: {

                // Fetch the client's public IP address

                String clientIp = "";
                // Declared outside the try so the finally block can close the response even when
                // reading the body throws.
                Response ipResp = null;
                try {
                    final Request.Builder builder = new Request.Builder();
                    // The IP echo service; the system property "ip.echo" points runs and tests at a local one.
                    builder.url(System.getProperty("ip.echo", "https://api64.ipify.org/"));
                    final Request req = builder.build();
                    // execute() is synchronous and blocks the calling thread until a response
                    // arrives or the call fails.
                    ipResp = HttpClientProvider.get().newCall(req).execute();
                    if (ipResp.isSuccessful()) {
                        final ResponseBody body = ipResp.body();
                        if (body != null) {
                            // The whole body is returned as sent, with no trimming, so any
                            // trailing newline from the service is kept.
                            clientIp = body.string();
                        }
                    }
                } catch (Throwable t) {
                    // Catches Throwable, so Errors raised during the call are also turned into the
                    // "error" result.
                    Logger2.error("Get client ip failed!", t);
                    clientIp = "error";
                } finally {
                    if (ipResp != null) {
                        // Closing releases the underlying connection. Body reads are already
                        // finished at this point.
                        ipResp.close();
                    }
                }
                return clientIp;
            }

            case 1: {

                // Rebuild the access-token cookie from the saved account file
                final CookieBundle bundle = new CookieBundle();
                // Domains are set before the try, so even a failed or empty read returns a bundle
                // that has its domains filled in.
                bundle.domains = CookieBuilder.DOMAINS;

                try {
                    final File accountFile = new File(DirectoryProvider.forContext(AppContext.getApplication()), "accountInfo");
                    // A missing file gives "", which skips the whole cookie build, leaving the
                    // cookies field untouched.
                    String accountJson = accountFile.exists() ? FileUtils.readFileToString(accountFile) : "";

                    if (!accountJson.isEmpty()) {
                        JSONObject root = new JSONObject(accountJson);
                        JSONObject tokenInfo = root.optJSONObject("tokenInfo");
                        // optString falls back to "", so missing keys end up as empty strings in
                        // the cookie instead of failing.
                        String area = root.optString("domainKey", "");
                        String loginType = root.optString("loginType", "");

                        // Without a tokenInfo object, both tokens become "" and the cookie is
                        // still produced.
                        String accessToken = tokenInfo != null ? tokenInfo.optString("accessToken", "") : "";
                        String refreshToken = tokenInfo != null ? tokenInfo.optString("refreshToken", "") : "";

                        JSONObject tokenJson = new JSONObject();
                        tokenJson.put("accessToken", accessToken);
                        tokenJson.put("refreshToken", refreshToken);
                        tokenJson.put("area", area);
                        tokenJson.put("loginType", loginType);

                        ArrayList<CookieBundle.CookieEntry> cookies = new ArrayList<>();
                        CookieBundle.CookieEntry entry = new CookieBundle.CookieEntry();
                        entry.name = "access_token";
                        // The cookie value is the JSON text of the four fields accessToken,
                        // refreshToken, area and loginType, not a bare token.
                        entry.value = tokenJson.toString();
                        // Expiry is in epoch seconds, one hour ahead. For example, 5000 ms gives
                        // 5000/1000 + 3600 = 3605.
                        entry.expires = (System.currentTimeMillis() / 1000) + 3600;

                        cookies.add(entry);
                        bundle.cookies = cookies;
                    }
                } catch (Exception e) {
                    // Read or parse failures are only printed, and the bundle is returned without
                    // cookies.
                    e.printStackTrace();
                }

                return bundle;
            }

            default:
                return null;
        }
    }
}
