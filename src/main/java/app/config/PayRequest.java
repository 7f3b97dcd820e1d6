/*
 * Plain mutable holder for pay request fields; enabled starts as true.
 */
package app.config;

public class PayRequest {
    public String appId;
    public boolean enabled = true;
    public String nonce;
    public String sign;
    public String timestamp;
}
