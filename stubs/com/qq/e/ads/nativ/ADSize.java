/* Stand-in for Tencent GDT (YLH) ad SDK's ADSize, which no public registry serves. */
package com.qq.e.ads.nativ;

public class ADSize {
    /**
     * Width and height are dropped here, while in GDT they set the express ad's size.
     */
    public ADSize(int width, int height) {
    }
}
