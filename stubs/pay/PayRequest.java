// Stand-in for the QQ wallet open SDK (not served): the pay request the app fills and hands to
// QqWalletApi.execApi.
package pay;

import android.text.TextUtils;

public class PayRequest {
    public String appId;
    public String callbackScheme;
    public String serialNumber;
    public String tokenId;
    public String pubAcc;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** A request QQ can take names the app, its order token, the merchant and a signature. */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(sig) && timeStamp > 0;
    }
}
