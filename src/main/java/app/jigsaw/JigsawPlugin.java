/*
 * Flutter plugin on the "jigsaw" channel that answers "isSupportWebp" with true and handles
 * "smash" by cutting a long image file into JPEG strips written to a temporary directory.
 * Splitting runs on the executor; the reply map with sizes, direction and piece list is posted
 * back through mainHandler. Both the executor and mainHandler are created in onAttachedToEngine
 * and cleared in onDetachedFromEngine, so work finishing after detach sends no reply. Strip length
 * comes from the screen's shorter side and is cached per direction for later calls.
 */
package app.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bilibili.bilipay.normal.SuccessResultRunnable;

import app.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class JigsawPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler  {

    public MethodChannel channel;

    // Prefix of marked image files; it is skipped before decoding
    public static final byte[] magicHeader = {
            11, 22, 33, 44, 44, 34, 25, 5, 7
    };

    public ExecutorService executor;
    public Handler mainHandler;
    public Context context;

    // Tile sizes for vertical and horizontal splitting, computed on first use
    public int cachedTileWidth = 0;
    public int cachedTileHeight = 0;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        //initilize channel

        channel = new MethodChannel(binding.getBinaryMessenger(), "jigsaw");
        this.channel.setMethodCallHandler(this);
        this.context = binding.getApplicationContext();

        // An executor left from an earlier attach is reused unless it is missing or already shut
        // down.
        if (executor == null || executor.isShutdown()) {
            // With an unbounded queue a ThreadPoolExecutor never grows past its single core
            // thread, so "smash" jobs run one after another.
            this.executor = new ThreadPoolExecutor(1, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                    Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        }
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        if (executor != null) {
            if (!executor.isShutdown()) {
                // shutdown lets queued jobs finish; because mainHandler is nulled below, their
                // results are dropped instead of posted.
                this.executor.shutdown();
            }
            executor = null;
        }
        mainHandler = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result completer) {
        if (call.method.equals("isSupportWebp")) {
            completer.success(Boolean.TRUE);
        } else if (call.method.equals("smash")) {

            // Expected keys: "dp" and "t" joined form the output directory, "dm" is the
            // marker-skip flag, "p" is the source path and "d" the direction.
            Map<String, Object> params = (Map<String, Object>) call.arguments;
            final String dir = StringUtils.concat((String) params.get("dp"), (String) params.get("t"));
            Boolean dm = (Boolean) params.get("dm");
            // Missing or false "dm" both give false.
            final boolean skipHeader = dm != null && dm;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> res;
                    try {
                        final File dirDict = new File(dir);
                        if (dirDict.exists()) {
                            Log.d("JigsawPlugin", "Temp dir is exist!");
                            // File.delete removes a directory only when it is empty; mkdirs then
                            // makes sure the directory exists either way.
                            dirDict.delete();
                        }
                        dirDict.mkdirs();

                        final String path = (String) params.get("p");
                        final Integer direction = (Integer) params.get("d");

                        SystemClock.elapsedRealtime();
                        res = splitImage(JigsawPlugin.this, path, direction, dir, skipHeader);
                    } catch (Exception e) {
                        Log.d("JigsawPlugin", "creating file error" + e.toString());
                        res = null;
                    }

                    // Any failure is reported as an empty map through success, so the Dart side
                    // never receives an error result.
                    final Map<String, Object> result = res == null ? Collections.EMPTY_MAP : res;
                    Handler handler = JigsawPlugin.this.mainHandler;
                    // A null handler means the plugin was detached, and no reply is sent.
                    if (handler != null) handler.post(new SuccessResultRunnable(completer, result));
                }
            });
        } else {
            completer.notImplemented();
        }
    }

    /**
     * Returns "w" and "h" (source size) and "d" (direction used); "p" is added only when the image
     * was split, and "e" holds the exception text on failure.
     */
    public static HashMap<String, Object> splitImage(JigsawPlugin plugin, String path, Integer direction, String dir, boolean skipHeader) {
        boolean skip = false;
        InputStream input = null;
        BitmapRegionDecoder decoder = null;
        Bitmap bmp = null;
        HashMap<String, Object> result = new HashMap<>();
        try {
            input = new FileInputStream(path);
            byte[] magic = new byte[magicHeader.length];
            input.read(magic);
            // When the first nine bytes match the marker the stream is left positioned after it;
            // otherwise it is reopened so decoding starts at byte zero.
            boolean skipMagicHeader = Arrays.equals(magic, magicHeader);
            if (!skipMagicHeader) {
                try {
                    input.close();
                } catch (IOException e) {
                }
                input = new FileInputStream(path);
            }

            // Read only the image bounds
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are
            // decoded.
            BitmapFactory.decodeStream(input, null, options);
            try {
                input.close();
            } catch (IOException e) {
            }

            int width = options.outWidth;
            int height = options.outHeight;
            result.put("w", width);
            result.put("h", height);

            if (direction == null) direction = 0;
            if (direction == 0) {
                // Automatic choice: an 800x3000 image is taller than wide, so it gets direction 2
                // (vertical); a 3000x800 one gets 1.
                direction = width > height ? 1 : 2;
            }
            result.put("d", direction);

            boolean isVertical = direction == 2;
            // After the swap, width is always the length along the cut axis and height the full
            // extent across it, so the loop below works for both directions.
            if (isVertical) {
                int t = width;
                width = height;
                height = t;
            }

            final int SPLIT_WIDTH;
            if (isVertical) {
                if (plugin.cachedTileWidth <= 0) {
                    plugin.cachedTileWidth = plugin.computeTileSize();
                }
                SPLIT_WIDTH = plugin.cachedTileWidth;
            } else {
                if (plugin.cachedTileHeight <= 0) {
                    plugin.cachedTileHeight = plugin.computeTileSize();
                }
                SPLIT_WIDTH = plugin.cachedTileHeight;
            }
            int SPLIT_HEIGHT = height;
            // Splitting happens only past 1.25 tiles: with a 512 tile the limit is 512 + 128 =
            // 640, so 640 stays whole and 641 is split.
            if (width > SPLIT_WIDTH + SPLIT_WIDTH / 4) {
                skip = true;
            }
            if (!skip) {
                // Images that are not split return only "w", "h" and "d", with no files written.
                return result;
            }

            // For length 3000 and tile 512 this gives 3000 / 512 + 1 = 6 candidate pieces.
            int hCount = width / SPLIT_WIDTH + 1;

            // The file is opened a third time for the region decoder, skipping the marker again so
            // the decoder sees image data.
            input = new BufferedInputStream(new FileInputStream(path));
            if (skipMagicHeader) {
                input.skip(magicHeader.length);
            }
            decoder = BitmapRegionDecoder.newInstance(input, false);

            int quality = 75;
            BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
            bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            ArrayList<Map<String, Integer>> piecesList = new ArrayList<>();

            // A last piece narrower than a quarter tile is merged into the piece before it
            boolean mergeLastPiece = width - (hCount - 1) * SPLIT_WIDTH < SPLIT_WIDTH / 4;
            for (int i = 0; i < hCount; i++) {
                Map<String, Integer> piece = new HashMap<>();
                int startX = i * SPLIT_WIDTH;
                int currentWidth = 0;
                boolean isMergedPiece = mergeLastPiece && i == hCount - 2;
                if (!isMergedPiece && i != hCount - 1) {
                    currentWidth = SPLIT_WIDTH;
                } else {
                    currentWidth = width - startX;
                }
                Rect rect;
                if (isVertical) {
                    // Vertical bands span the full image width (SPLIT_HEIGHT after the swap) and
                    // advance down the y axis.
                    rect = new Rect(0, startX, SPLIT_HEIGHT, startX + currentWidth);
                } else {
                    rect = new Rect(startX, 0, startX + currentWidth, SPLIT_HEIGHT);
                }

                bmp = decoder.decodeRegion(rect, bmpOptions);
                // Pieces are named by their index inside the output directory.
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dir + "/" + i), 16 * 1024)){

                    // The marker is copied onto each piece when the source carried it, unless the
                    // caller asked to skip it through "dm".
                    if (skipMagicHeader && !skipHeader) {
                        out.write(magicHeader);
                    }
                    bmp.compress(compressFormat, quality, out);
                } catch (Throwable t) {
                    // The bitmap is freed before rethrowing; the outer catch then records the
                    // error under "e".
                    bmp.recycle();
                    throw t;
                }

                bmp.recycle();
                // Sizes are stored in the image's own orientation, undoing the earlier swap.
                piece.put(isVertical ? "w" : "h", SPLIT_HEIGHT);
                piece.put(isVertical ? "h" : "w", currentWidth);
                piecesList.add(piece);
                if (isMergedPiece) break;
            }
            result.put("p", piecesList);

        } catch (Exception e) {
            // Keys set before the failure stay in the map next to "e"; "p" is absent because it is
            // added only after every piece is written.
            result.put("e", e.toString());
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    // input may already be closed on some paths; closing a closed stream has no
                    // effect.
                    input.close();
                } catch (IOException e) {
                }
            }
            if (decoder != null) {
                decoder.recycle();
            }
        }
        return result;
    }

    /**
     * Halving nextPow2 yields the largest power of two not above the shorter screen side: 1080
     * gives 2048 / 2 = 1024, 720 gives 512.
     */
    public final int computeTileSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return nextPow2(Math.min(screenWidth, screenHeight)) / 2;
    }

    private int nextPow2(int n) {
        // The shifts copy the highest set bit into every lower bit, so 1080 becomes 2047 and
        // adding one gives 2048.
        n |= n >> 1;
        n |= n >> 2;
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        // Java masks an int shift count to five bits, so >> 32 shifts by zero and this step leaves
        // n unchanged.
        n |= n >> 32;
        return n + 1;
    }

}
