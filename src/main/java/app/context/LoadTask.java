/*
 * Packs three blocking jobs into one Callable: invoking a no-argument function, reading two
 * license texts into one string, or resolving a host name. Each constructor fixes the type code
 * together with its target, and call switches on that code to cast the target back. Any throwable
 * leaves call unchanged through sneakyThrow, so checked exceptions pass despite the
 * IOException-only signature.
 */
package app.context;

import com.bilibili.comic.intl.ComicLicenseActivity;
import com.bilibili.comic.intl.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.concurrent.Callable;


import app.cache.IoUtils;
import io.flutter.FlutterInjector;
import function.NullaryFunction;
import java.io.StringWriter;

/**
 * Callable that runs one fixed load on its target, chosen by type.
 */
public final class LoadTask implements Callable {

  /**
   * 0 runs a function, 1 reads licenses and 2 resolves a host; any value besides 0 and 1 takes the
   * lookup branch.
   */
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
          StringWriter writer = new StringWriter();
          // A license source that cannot be read is skipped.
          try (InputStream stream = activity.getAssets()
              .open(FlutterInjector.instance().flutterLoader().getLookupKeyForAsset("LICENSE"))) {
            IoUtils.copyWithCharset(stream, writer, "UTF-8");
            // The separator is in the same try as the asset copy, so it is written only when that
            // copy finished without an exception.
            writer.getBuffer().append((CharSequence) "\n--------------------------------------------------------------------------------\n");
          } catch (IOException e) {
          }
          try (InputStream stream = activity.getResources().openRawResource(R.raw.license)) {
            IoUtils.copyWithCharset(stream, writer, "UTF-8");
          } catch (IOException e) {
          }
          // Empty when neither source could be read.
          return writer.toString();
        }
        default:
          // Type 2: a blocking name lookup; an unknown host throws.
          return InetAddress.getByName((String) this.target);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public LoadTask(ComicLicenseActivity target) {
    this.type = 1;
    this.target = target;
  }

  public LoadTask(String target) {
    this.type = 2;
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
