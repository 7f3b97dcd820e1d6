package upload;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.util.concurrent.TimeUnit;

import app.codec2.NeuronManager;
import neuron.dispatch.EventListener;
import neuron.dispatch.Poster;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The HTTP side of an EventPoster: the client, the callback for results, and in test mode the
 * redirect of the upload host to the proxy the redirect config names.
 */
public class ConfigHolder implements Poster {
    public final PosterState state = new PosterState();
    public final EventListener callback;
    public final boolean debugEnabled;
    public volatile boolean redirectEnabled;
    @Nullable public volatile RedirectConfig redirectConfig;
    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60000L, TimeUnit.MILLISECONDS)
            .writeTimeout(60000L, TimeUnit.MILLISECONDS)
            .readTimeout(60000L, TimeUnit.MILLISECONDS)
            .build();

    public ConfigHolder(EventListener callback) {
        this.callback = callback;
        this.debugEnabled = NeuronManager.getInstance().getConfig().enableLogging;
    }

    /** Redirects by a complete redirect config (uuid and every proxy set); false when there is none or no proxy for the host. */
    public boolean applyRedirect(Request.Builder builder, Uri uri, String authority) {
        RedirectConfig config = redirectConfig;
        if (config == null || !config.isValid()) {
            return false;
        }
        String host = config.redirect(authority);
        if (host == null) {
            return false;
        }
        redirectRequest(builder, uri, authority, host, config.uuid);
        return true;
    }

    /** Sends the request to host instead, keeping the original host and the test's uuid in headers. */
    public void redirectRequest(Request.Builder builder, Uri uri, String authority, String host, String uuid) {
        builder.url(uri.buildUpon().encodedAuthority(host).build().toString());
        builder.header("Host", authority);
        builder.header("Neuron-Redirect-Uuid", uuid);
    }
}
