package app.util.ui;

public class SharedState {

    /**
     * Mutable global that starts empty and has no synchronization.
     */
    public static String text = "";

}
