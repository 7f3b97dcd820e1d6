package app.webview.log;

public final class AttrIds {

    /**
     * Two attribute resource ids kept as raw ints; any access by index depends on this order.
     */
    public static final int[] attrIds = {
            2130903378,
            2130903579
    };
}
