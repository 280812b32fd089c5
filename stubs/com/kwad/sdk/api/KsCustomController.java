/* Stand-in for Kuaishou ad SDK's KsCustomController (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

public abstract class KsCustomController {
    public boolean canReadLocation() {
        return true;
    }
}
