package imaging;

import bolts.Continuation;
import bolts.Task;

import app.webview.bridge.BaseBridgeHandler;
import app.webview.bridge.SaveImageTask;

/**
 * Runs after the storage permission request of saveImageToPhotosAlbum: saves the image off the
 * main thread (SaveImageTask answers the page).
 */
public final class SaveImageCallback implements Continuation<Void, Task<Object>> {
    public final BaseBridgeHandler host;
    public final String url;
    public final String data;
    public final String callbackId;

    public SaveImageCallback(BaseBridgeHandler host, String url, String data, String callbackId) {
        this.host = host;
        this.url = url;
        this.data = data;
        this.callbackId = callbackId;
    }

    @Override
    public Task<Object> then(Task<Void> permissions) {
        return Task.callInBackground(new SaveImageTask(host, url, data, permissions, callbackId));
    }
}
