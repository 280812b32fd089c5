/* Stand-in for Kuaishou ad SDK's KsInitCallback (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
