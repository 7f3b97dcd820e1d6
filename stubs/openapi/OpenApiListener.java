// Stand-in for the QQ wallet open SDK (not served): receives QQ's answer from handleIntent.
package openapi;

import response.OpenResponse;

public interface OpenApiListener {
    void onOpenResponse(OpenResponse response);
}
