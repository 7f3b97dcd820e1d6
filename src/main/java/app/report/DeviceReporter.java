/*
 * Reports device identifiers to a remote report service and sends a log request, both through the
 * static backend, which must be a ReportServiceClient. reportDevice runs the call on its own
 * thread, polls the static ReportServiceClient.lastReport for the answer, then copies that answer
 * into a DeviceResponse.
 */
package app.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import app.model.DeviceInfo;
import app.model.DeviceResponse;
import app.rpc.ReportServiceApi;
import app.rpc.ReportServiceClient;
import app.rpc.ReportTask;
import app.util.TransportUtils;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceReporter implements Poster {
    public static Poster reporter;
    /**
     * Must be set before either method runs; a null value throws NullPointerException.
     */
    public static ReportServiceApi backend;

    @Override
    public DeviceResponse reportDevice(DeviceInfo request) throws InterruptedException {
        // Fills the request from the DeviceInfo, with bizType fixed at "1" and the four
        // identifiers placed in bizData.
        DataReportRequest reportRequest = new DataReportRequest();
        reportRequest.os = request.os;
        reportRequest.rpcVersion = request.rpcVersion;
        reportRequest.bizType = "1";
        HashMap<String, String> bizDataMap = new HashMap<>();
        reportRequest.bizData = bizDataMap;
        reportRequest.bizData.put("apdid", request.apdid);
        reportRequest.bizData.put("apdidToken", request.apdidToken);
        reportRequest.bizData.put("umidToken", request.umidToken);
        reportRequest.bizData.put("dynamicKey", request.dynamicKey);
        reportRequest.deviceData = request.deviceData;
        ReportServiceApi reportServiceApi = backend;
        Objects.requireNonNull(reportServiceApi);
        ReportServiceClient reportServiceClient = (ReportServiceClient) reportServiceApi;
        DeviceResponse result = null;
        if (reportServiceClient.dataReportService != null) {
            // Clears the shared result first, so that the poll below waits for this call's answer
            // and not an earlier one.
            ReportServiceClient.lastReport = null;
            Thread t = new Thread(new ReportTask(reportServiceClient, reportRequest));
            t.start();
            // Poll for the asynchronous result for up to five minutes
            int noResTimer = 300000;
            // Checks every 50 ms, at most 6001 times, until ReportTask sets lastReport; an
            // interrupt ends the wait with InterruptedException.
            while (ReportServiceClient.lastReport == null && noResTimer >= 0) {
                Thread.sleep(50);
                noResTimer -= 50;
            }
        }
        DataReportResult reportResult = ReportServiceClient.lastReport;
        DeviceResponse response = new DeviceResponse();
        // No answer gives null; otherwise the success flag and result code are copied, plus any
        // result data fields.
        if (reportResult != null) {
            response.success = reportResult.success;
            response.resultCode = reportResult.resultCode;
            if (reportResult.resultData != null) {
                response.apdid = reportResult.resultData.get("apdid");
                response.apdidToken = reportResult.resultData.get("apdidToken");
                response.dynamicKey = reportResult.resultData.get("dynamicKey");
                response.timeInterval = reportResult.resultData.get("timeInterval");
                response.webrtcUrl = reportResult.resultData.get("webrtcUrl");
                response.reserved = "";
                String drmSwitch = reportResult.resultData.get("drmSwitch");
                // The first and third characters of drmSwitch become separate flags; for example
                // "101" gives "1" and "1", while a two-character value sets only the first.
                if (TransportUtils.isNotBlank(drmSwitch)) {
                    if (drmSwitch.length() > 0) {
                        response.drmFirstFlag = "" + drmSwitch.charAt(0);
                    }
                    if (drmSwitch.length() >= 3) {
                        response.drmThirdFlag = "" + drmSwitch.charAt(2);
                    }
                }
                // apseDegrade is set only when the key is present, even if its value is null.
                if (reportResult.resultData.containsKey("apse_degrade")) {
                    response.apseDegrade = reportResult.resultData.get("apse_degrade");
                }
            }
            return response;
        }
        return result;
    }

    @Override
    public boolean uploadLog(String serialNumber) throws JSONException {
        ReportServiceApi reportServiceApi = backend;
        Objects.requireNonNull(reportServiceApi);
        ReportServiceClient reportServiceClient = (ReportServiceClient) reportServiceApi;
        boolean result = false;
        if (!TransportUtils.isBlank(serialNumber) && reportServiceClient.bugTrackService != null) {
            String gzipBase64Result = null;
            try {
                gzipBase64Result = reportServiceClient.bugTrackService.logCollect(TransportUtils.gzipBase64(serialNumber));
            } catch (Throwable t) {
            }
            if (!TransportUtils.isBlank(gzipBase64Result)) {
                JSONObject gzipJsonObj = new JSONObject(gzipBase64Result);
                result = (boolean) gzipJsonObj.get("success");
            }
        }
        return result;
    }
}
