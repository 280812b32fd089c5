/*
 * Builds a view that embeds another page inside a MainAppFrame: either the page named by the
 * pageName field, or one configured from this element's own JSON. createView inflates the frame
 * once and returns the cached frame on later calls.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

public class AppFrame extends AppElemBase {
    MainAppFrame frame=null;

    public AppFrame(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    @Override
    public ViewGroup createView(View view) {
        if (frame!=null) {
            return frame;
        }

        String pageName=data.getString("pageName","");
        if (!StringUtil.isEmpty(pageName)) {
            // a page must not embed itself
            if (pageName.equals(page.configKey)) {
                // Returning null leaves frame unset, so each later call repeats this check and
                // also returns null.
                return null;
            }
        }

        frame=(MainAppFrame) page.inflateLayout(R.layout.e_frame);
        applyLayout(frame);

        if (!StringUtil.isEmpty(pageName)) {
            frame.openPage(pageName);
        } else {
            frame.setConfigFromJson(data);
        }

        return frame;
    }
}
