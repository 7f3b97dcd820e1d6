/*
 * Plain holder for a pay result: an int code and a message.
 */
package app.config;

public class PayResponse {
    public int code;
    public String message;
}
