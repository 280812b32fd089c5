/*
 * Shows a titled vertical container. The text field, styled by applyTextStyle, becomes the header,
 * which is hidden when that text is empty. hasMoreData lets the end flag stop further data
 * requests for this element.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

public class AppLayout extends AppElemBase {

    LinearLayout root=null;
    TextView titleView;

    public AppLayout(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    @Override
    public ViewGroup createView(View view) {
        if (root!=null) return root;

        root=(LinearLayout) page.inflateLayout(R.layout.e_layout);
        titleView=root.findViewById(R.id.layout_title);

        applyLayout(root);
        applyTextStyle(titleView);

        String title=data.getString("text");
        // A missing text field hides the title so no empty line takes space.
        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        return root;
    }

    @Override
    public boolean hasMoreData() {
        //是否需要继续请求这个元素数据,默认true
        boolean end=data.getBoolean("end",false);
        // end true means no more data; when end is absent it defaults to false, so more data is
        // requested.
        return !end;
    }
}
