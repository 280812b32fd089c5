/* Stand-in for UMeng's OnGetOaidListener (com.umeng:common), which no public registry serves. */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
