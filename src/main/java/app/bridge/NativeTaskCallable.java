package app.bridge;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;
import io.flutter.plugins.firebase.crashlytics.FlutterError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import app.context.AppContext;
import app.firebase.tasks.FirebaseInitializer;
import app.firebase.tasks.InitTask;
import calls.MethodCallData;
import crashreport.CrashlyticsHandler;
import firebase.FirebaseApp;
import firebase.FirebaseOptions;
import intrinsics.Intrinsics;
import app.log2.Logger2;
import mapping.MessageMapper;
import measurement.AnalyticsConnector;
import routing.MethodRouter;
import store.FileStore;
import store.FileTarget;
import store.StoredData;
import tasks.Tasks;

/**
 * One Callable for several unrelated background jobs. Only the matching constructor sets type, so
 * target and arg always have that constructor's parameter types. Checked exceptions leave
 * unchanged through sneakyThrow.
 */
public final class NativeTaskCallable implements Callable {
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

   public NativeTaskCallable(FileStore store, StoredData data) {
      this.type = 2;
      this.target = store;
      this.arg = data;
   }

   public NativeTaskCallable(FirebaseInitializer initializer, Map arguments) {
      this.type = 3;
      this.target = initializer;
      this.arg = arguments;
   }

   public NativeTaskCallable(CrashlyticsHandler handler, Map arguments) {
      this.type = 4;
      this.target = handler;
      this.arg = arguments;
   }

   public NativeTaskCallable(MessageMapper mapper, MethodCallData callData) {
      this.type = 5;
      this.target = mapper;
      this.arg = callData;
   }

   public NativeTaskCallable(MethodRouter.Delegate delegate, String name) {
      this.type = 6;
      this.target = delegate;
      this.arg = name;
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
               // Names found in the launcher icon map resolve to a fixed id; other names are
               // looked up by resource name, and getIdentifier returns 0 when nothing matches.
               Integer iconId = (Integer)LauncherIconMap.launcherIcons.get(name);
               int identifier;
               if (iconId == null) {
                  Application app = AppContext.getApplication();
                  Intrinsics.checkNotNull(app);
                  identifier = resources.getIdentifier(name, "drawable", app.getPackageName());
               } else {
                  identifier = iconId;
               }

               if (identifier == 0) {
                  Application app = AppContext.getApplication();
                  Intrinsics.checkNotNull(app);
                  identifier = resources.getIdentifier(name, "mipmap", app.getPackageName());
               }

               // With no match the result stays null. Lookup or conversion failures are logged and
               // also return null rather than throwing.
               if (identifier != 0) {
                  result = handler.drawableResourceToPng(identifier);
               }
            } catch (Exception e) {
               Object[] logArgs = new Object[]{name, e};
               Logger2.delegate.log(5, "flutter", "getNativeImage(%s)", logArgs);
            }

            return result;
         }
         case 1: {
            BridgeMethodHandler handler = (BridgeMethodHandler)this.target;
            String path = (String)this.arg;
            Intrinsics.checkNotNullParameter(handler, "this$0");
            // A null or empty path returns null without touching the file system. Read failures
            // are logged and also return null.
            if (path != null && path.length() > 0) {
               try {
                  File file = new File(path);
                  byte[] bytes = new byte[(int)file.length()];
                  stream = new FileInputStream(file);
                  stream.read(bytes);
                  return bytes;
               } catch (Exception e) {
                  Object[] logArgs = new Object[]{path, e};
                  Logger2.delegate.log(5, "flutter", "getNativeImage(%s)", logArgs);
                  return result;
               } finally {
                  if (stream != null) {
                     stream.close();
                  }
               }
            }

            return result;
         }
         case 2: {
            FileStore store = (FileStore)this.target;
            StoredData data = (StoredData)this.arg;
            FileTarget fileTarget = store.fileTarget;
            // Writes are serialized on the file target so concurrent saves cannot interleave. Mode
            // 0 (MODE_PRIVATE) replaces the previous contents.
            synchronized(fileTarget) {
               FileOutputStream output = fileTarget.context.openFileOutput(fileTarget.fileName, 0);

               try {
                  // Stores data.toString() encoded as UTF-8.
                  output.write(data.toString().getBytes("UTF-8"));
               } finally {
                  output.close();
               }
            }

            return null;
         }
         case 3: {
            FirebaseInitializer initializer = (FirebaseInitializer)this.target;
            Map arguments = (Map)this.arg;
            Objects.requireNonNull(initializer);
            // appName, options, apiKey and appId are required. A missing one throws
            // NullPointerException, and an empty apiKey or appId fails the precondition. The other
            // options may be null.
            Object value = arguments.get("appName");
            Objects.requireNonNull(value);
            String appName = (String)value;
            value = arguments.get("options");
            Objects.requireNonNull(value);
            Map options = (Map)value;
            value = options.get("apiKey");
            Objects.requireNonNull(value);
            String apiKey = (String)value;
            Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.");
            value = options.get("appId");
            Objects.requireNonNull(value);
            String appId = (String)value;
            Preconditions.checkNotEmpty(appId, "ApplicationId must be set.");
            String databaseUrl = (String)options.get("databaseURL");
            String senderId = (String)options.get("messagingSenderId");
            String projectId = (String)options.get("projectId");
            String storageBucket = (String)options.get("storageBucket");
            String trackingId = (String)options.get("trackingId");
            FirebaseOptions firebaseOptions = new FirebaseOptions(appId, apiKey, databaseUrl, trackingId, senderId, storageBucket, projectId);

            try {
               // Looper.prepare throws if this thread already has a looper; that is ignored
               // because either way the thread has one before initialization.
               Looper.prepare();
            } catch (Exception ignored) {
            }

            FirebaseApp app = FirebaseApp.initializeApp(initializer.context, firebaseOptions, appName);
            // Blocks this worker until the init task finishes on the plugin's thread pool, then
            // returns its map.
            return (Map)Tasks.await(Tasks.call(FlutterFirebasePlugin.cachedThreadPool, new InitTask(app, 0)));
         }
         case 4: {
            CrashlyticsHandler handler = (CrashlyticsHandler)this.target;
            Map arguments = (Map)this.arg;
            Objects.requireNonNull(handler);
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // exception, information, stackTraceElements and fatal are required, and reason is
            // optional. A missing fatal throws when it is unboxed.
            Object value = arguments.get("exception");
            Objects.requireNonNull(value);
            String exceptionText = (String)value;
            String reason = (String)arguments.get("reason");
            value = arguments.get("information");
            Objects.requireNonNull(value);
            String information = (String)value;
            boolean fatal = (Boolean)arguments.get("fatal");
            FlutterError error;
            if (reason != null) {
               StringBuilder builder = new StringBuilder();
               builder.append("thrown ");
               builder.append(reason);
               // E.g. exception "Bad state" with reason "during layout" stores "thrown during
               // layout" and builds the message "Bad state. Error thrown during layout.".
               crashlytics.setCustomKey("flutter_error_reason", builder.toString());
               builder = new StringBuilder();
               builder.append(exceptionText);
               builder.append(". Error thrown ");
               builder.append(reason);
               builder.append(".");
               String message = builder.toString();
               error = new FlutterError(message);
            } else {
               error = new FlutterError(exceptionText);
            }

            // Fatal errors also log an analytics event stamped in seconds, e.g. 1700000000123 ms
            // becomes 1700000000.
            if (fatal) {
               FirebaseApp app = FirebaseApp.getInstance();
               app.checkNotDeleted();
               AnalyticsConnector connector = app.componentRuntime.get(AnalyticsConnector.class);
               Bundle bundle = new Bundle();
               long timestamp = System.currentTimeMillis() / 1000L;
               bundle.putInt("fatal", 1);
               bundle.putLong("timestamp", timestamp);
               crashlytics.setCustomKey("com.firebase.crashlytics.flutter.fatal", timestamp);
               connector.logEvent("clx", "_ae", bundle);
            }

            crashlytics.setCustomKey("flutter_error_exception", exceptionText);
            ArrayList elements = new ArrayList();
            value = arguments.get("stackTraceElements");
            Objects.requireNonNull(value);

            // Frames that cannot be built, such as those with a missing or non-numeric line, are
            // logged and skipped, so the trace may be shorter than what was sent. A null class
            // becomes "".
            for (Map elementMap : (List<Map>)value) {
               StackTraceElement element;
               try {
                  String file = (String)elementMap.get("file");
                  String line = (String)elementMap.get("line");
                  String className = (String)elementMap.get("class");
                  String methodName = (String)elementMap.get("method");
                  if (className == null) {
                     className = "";
                  }

                  Objects.requireNonNull(line);
                  int lineNumber = Integer.parseInt(line);
                  element = new StackTraceElement(className, methodName, file, lineNumber);
               } catch (Exception e) {
                  Log.e("FLTFirebaseCrashlytics", "Unable to generate stack trace element from Dart error.");
                  element = null;
               }

               if (element != null) {
                  elements.add(element);
               }
            }

            error.setStackTrace((StackTraceElement[])elements.toArray(new StackTraceElement[0]));
            // An empty information string adds no log line.
            if (!information.isEmpty()) {
               crashlytics.log(information);
            }

            crashlytics.recordException(error);
            return null;
         }
         case 5: {
            MessageMapper mapper = (MessageMapper)this.target;
            MethodCallData callData = (MethodCallData)this.arg;
            Map map = mapper.toMap(callData);
            // The mapper's map is copied before "parameters" is added, so the map returned by
            // toMap is left unchanged.
            HashMap copy = new HashMap(map);
            copy.put("parameters", mapper.encodeParameters(callData.getArguments()));
            return copy;
         }
         default: {
            // Every type above 5 lands here, but only the delegate constructor sets one (6).
            MethodRouter.Delegate delegate = (MethodRouter.Delegate)this.target;
            String name = (String)this.arg;
            return MethodRouter.resolve(delegate.this$0, name);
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
