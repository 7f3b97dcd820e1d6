// Stand-in for the QQ wallet open SDK (not served; its packages as the app names them): the base of
// its responses, with the result code and message and the API they answer.
package response;

import android.os.Bundle;

public class OpenResponse {
    public int retCode = -9999999;
    public String retMsg;
    public String apiName;
    public int apiMark;

    public void fromBundle(Bundle bundle) {
        retCode = bundle.getInt("_mqqpay_baseresp_retcode", -9999999);
        retMsg = bundle.getString("_mqqpay_baseresp_retmsg");
        apiName = bundle.getString("_mqqpay_baseapi_apiname");
        apiMark = bundle.getInt("_mqqpay_baseapi_apimark");
    }

    public boolean isSuccess() {
        return retCode == 0;
    }

    public boolean checkParams() {
        return retCode != -9999999;
    }
}
