/* Stand-in for ByteDance DP (short-video content) SDK's IDPWidget, which no public registry serves. */
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
