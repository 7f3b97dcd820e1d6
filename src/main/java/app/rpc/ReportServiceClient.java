/*
 * Sets up RPC client proxies for a bug-track service and a data-report service. A call
 * configuration is given the username, an h_2 built from the context becomes rpcService, and its a
 * method turns each service interface plus that configuration into a client.
 */
package app.rpc;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa_2;
import com.alipay.android.phone.mrpc.core.h_2;
import com.alipay.android.phone.mrpc.core.w_2;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class ReportServiceClient implements ReportServiceApi {

    public static ReportServiceClient instance;
    public static DataReportResult lastReport;
    public w_2 rpcService = null;
    public BugTrackMessageService bugTrackService = null;
    public DataReportService dataReportService = null;

    public ReportServiceClient(Context context, String username) {
        aa_2 callConfig = new aa_2();
        // The same configuration object is passed for both services below, so the username applies
        // to each.
        callConfig.a(username);
        rpcService = new h_2(context);
        bugTrackService = rpcService.a(BugTrackMessageService.class, callConfig);// 创建客户端的Service
        dataReportService = rpcService.a(DataReportService.class, callConfig);// 创建客户端的Service
    }
}
