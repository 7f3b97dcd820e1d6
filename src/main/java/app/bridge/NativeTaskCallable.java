/*
 * Runs one of two blocking image reads for the bridge and returns the bytes. Type 0 renders a
 * named app resource to PNG through the app handler; type 1 reads a whole file from a path. Both
 * log failures at WARN and return null instead of throwing, so a null result means not found or
 * unreadable.
 */
package app.bridge;

import android.app.Application;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import app.context.AppContext;
import kotlin.jvm.internal.Intrinsics;
import app.log2.Logger2;

/**
 * One Callable for the bridge's image reads. Only the matching constructor sets type, so target
 * and arg always have that constructor's parameter types. Checked exceptions leave unchanged
 * through sneakyThrow.
 */
public final class NativeTaskCallable implements Callable {
   /**
    * Selects the branch in call; the default branch serves type 1.
    */
   public final int type;
   public final Object target;
   public final Object arg;

   public NativeTaskCallable(AppMethodHandler handler, String name) {
      this.type = 0;
      this.target = handler;
      this.arg = name;
   }

   public NativeTaskCallable(BridgeMethodHandler handler, String path) {
      this.type = 1;
      this.target = handler;
      this.arg = path;
   }

   @Override
   public final Object call() throws IOException, InterruptedException, ExecutionException {
      try {
         int type = this.type;
         FileInputStream stream = null;
         Object result = null;
         switch(type) {
         case 0: {
            // looks the image up as drawable first, then as mipmap
            AppMethodHandler handler = (AppMethodHandler)this.target;
            String name = (String)this.arg;
            Intrinsics.checkNotNullParameter(handler, "this$0");

            try {
               Application application = AppContext.getApplication();
               Intrinsics.checkNotNull(application);
               Resources resources = application.getResources();
               // A name in the launcher-icon table uses its mapped id directly and skips the
               // by-name lookup.
               Integer iconId = (Integer)LauncherIconMap.launcherIcons.get(name);
               int identifier;
               if (iconId == null) {
                  Application app = AppContext.getApplication();
                  Intrinsics.checkNotNull(app);
                  identifier = resources.getIdentifier(name, "drawable", app.getPackageName());
               } else {
                  identifier = iconId;
               }

               // getIdentifier returns 0 when nothing matches, so 0 means the drawable lookup
               // failed and mipmap is tried; if both give 0, the result stays null.
               if (identifier == 0) {
                  Application app = AppContext.getApplication();
                  Intrinsics.checkNotNull(app);
                  identifier = resources.getIdentifier(name, "mipmap", app.getPackageName());
               }

               if (identifier != 0) {
                  result = handler.drawableResourceToPng(identifier);
               }
            } catch (Exception e) {
               // Failures such as a missing application context or a rendering error are logged
               // with the name, and null is returned.
               Object[] logArgs = new Object[]{name, e};
               Logger2.delegate.log(Log.WARN, "flutter", "getNativeImage(%s)", logArgs);
            }

            return result;
         }
         default: {
            // type 1
            BridgeMethodHandler handler = (BridgeMethodHandler)this.target;
            String path = (String)this.arg;
            Intrinsics.checkNotNullParameter(handler, "this$0");
            // A null or empty path returns null without touching the file system.
            if (path != null && path.length() > 0) {
               try {
                  File file = new File(path);
                  // The buffer is sized from the file's length at call time, cast to int. A
                  // missing file has length 0 and then fails on open, which lands in the catch.
                  byte[] bytes = new byte[(int)file.length()];
                  stream = new FileInputStream(file);
                  stream.read(bytes);
                  return bytes;
               } catch (Exception e) {
                  Object[] logArgs = new Object[]{path, e};
                  Logger2.delegate.log(Log.WARN, "flutter", "getNativeImage(%s)", logArgs);
                  return result;
               } finally {
                  // The stream is closed on both the success and failure paths; a close failure
                  // propagates through sneakyThrow.
                  if (stream != null) {
                     stream.close();
                  }
               }
            }

            return result;
         }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // rethrows checked exceptions unchanged without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
