/*
 * Holds the sixteen uppercase hexadecimal digit characters in order, so index 10 gives 'A'.
 */
package push;

public class HexDigits {
  public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
}
