/* Stand-in for Kuaishou ad SDK's KsFeedPage (com.kwad.sdk.api), which no public registry serves. */
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public interface KsFeedPage {
    Fragment getFragment();
}
