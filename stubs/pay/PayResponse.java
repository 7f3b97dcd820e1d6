// Stand-in for the QQ wallet open SDK (not served): QQ's answer to a pay request, read from the
// extras QQ returns to the app's callback activity.
package pay;

import android.os.Bundle;

import response.OpenResponse;

public class PayResponse extends OpenResponse {
    public String payChannelType;
    public String transactionId;
    public String payTime;
    public String totalFee;
    public String callbackUrl;
    public String spData;
    public String serialNumber;

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        payChannelType = bundle.getString("_mqqpay_payresp_paychanneltype");
        transactionId = bundle.getString("_mqqpay_payresp_transactionid");
        payTime = bundle.getString("_mqqpay_payresp_paytime");
        totalFee = bundle.getString("_mqqpay_payresp_totalfee");
        callbackUrl = bundle.getString("_mqqpay_payresp_callbackurl");
        spData = bundle.getString("_mqqpay_payresp_spdata");
        serialNumber = bundle.getString("_mqqpay_payapi_serialnumber");
    }

    public boolean isPayByWeChat() {
        return "1".equals(payChannelType);
    }
}
