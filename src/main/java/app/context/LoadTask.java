package app.context;

import com.bilibili.comic.intl.ComicLicenseActivity;
import com.bilibili.comic.intl.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.IoUtils;
import crash.CrashMonitor;
import crash.CrashStatus;
import flutter.FlutterInstaller;
import function.NullaryFunction;
import jobs.JobQueue;
import remote.RemoteFetcher;
import storage.ConfigFileStorage;
import storage.ConfigRecord;
import textio.TextWriter;

/**
 * Callable that runs one fixed load on its target, chosen by type; the default branch handles type
 * 6.
 */
public final class LoadTask implements Callable {

  public final int type;

  public final Object target;

  @Override
  public final Object call() throws IOException {
    try {
      switch (this.type) {
        case 0:
          return ((NullaryFunction) this.target).invoke();
        case 1: {
          ComicLicenseActivity activity = (ComicLicenseActivity) this.target;
          TextWriter writer = new TextWriter();
          // A license source that cannot be read is skipped.
          try (InputStream stream = activity.getAssets()
              .open(FlutterInstaller.getInstance().loader.getAssetKey("LICENSE"))) {
            IoUtils.copy(stream, writer, "UTF-8");
            writer.builder.append((CharSequence) "\n--------------------------------------------------------------------------------\n");
          } catch (IOException e) {
          }
          try (InputStream stream = activity.getResources().openRawResource(R.raw.license)) {
            IoUtils.copy(stream, writer, "UTF-8");
          } catch (IOException e) {
          }
          return writer.toString();
        }
        case 2:
          // Blocking name lookup; an unknown host throws.
          return InetAddress.getByName((String) this.target);
        case 3:
          return ((RemoteFetcher) this.target).fetch();
        case 4: {
          ConfigFileStorage storage = (ConfigFileStorage) this.target;
          // Holding the storage monitor keeps this read from interleaving with other code that
          // locks the same storage.
          synchronized (storage) {
            FileInputStream stream = null;
            try {
              stream = storage.context.openFileInput(storage.fileName);
              int available = stream.available();
              byte[] bytes = new byte[available];
              stream.read(bytes, 0, available);
              String json = new String(bytes, "UTF-8");
              return ConfigRecord.fromJson(new JSONObject(json));
            } catch (JSONException | FileNotFoundException e) {
              return null;
            } finally {
              // The stream is closed on every path, including the early returns.
              if (stream != null) {
                stream.close();
              }
            }
          }
        }
        case 5: {
          CrashMonitor monitor = (CrashMonitor) this.target;
          boolean didCrashOnPreviousExecution = FirebaseCrashlytics.getInstance()
              .didCrashOnPreviousExecution();
          return new CrashStatus(monitor, didCrashOnPreviousExecution);
        }
        default:
          return JobQueue.drain(((JobQueue.Task) this.target).queue);
      }
    } catch (Throwable thrown) {
      // Any Throwable leaves unchanged, checked ones included, despite the IOException-only
      // signature.
      throw sneakyThrow(thrown);
    }
  }

  public LoadTask(ComicLicenseActivity target) {
    this.type = 1;
    this.target = target;
  }

  public LoadTask(CrashMonitor target) {
    this.type = 5;
    this.target = target;
  }

  public LoadTask(RemoteFetcher target) {
    this.type = 3;
    this.target = target;
  }

  public LoadTask(ConfigFileStorage target) {
    this.type = 4;
    this.target = target;
  }

  public LoadTask(String target) {
    this.type = 2;
    this.target = target;
  }

  public LoadTask(JobQueue.Task target) {
    this.type = 6;
    this.target = target;
  }

  public LoadTask(NullaryFunction target) {
    this.type = 0;
    this.target = target;
  }

  // Rethrows any exception of a task unchanged, checked ones included.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
