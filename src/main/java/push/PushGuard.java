/*
 * checkInitialized always throws a RuntimeException while holding this class's lock, and
 * getInstance returns null while holding the PushClient class lock.
 */
package push;

public class PushGuard {
  public static void checkInitialized() {
    synchronized (PushGuard.class) {
      throw new RuntimeException("Must call init before using BPush");
    }
  }

  public static PushClient getInstance() {
    synchronized (PushClient.class) {
      return null;
    }
  }
}
