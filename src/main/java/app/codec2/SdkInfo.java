/*
 * Holds one mutable static label, null until something assigns it.
 */
package app.codec2;

public class SdkInfo {
    public static String label;
}
