/*
 * Shows a section title with an optional next button; tapping the button forwards the element's
 * whole JSON to the UI service's handleParams. The align field sets the title alignment, and
 * hasNext, true by default, decides whether the button appears.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

public class AppNext extends AppElemBase implements View.OnClickListener {
    LinearLayout root=null;
    LinearLayout nextButton;
    TextView titleView;

    public AppNext(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }

    @Override
    public ViewGroup createView(View view) {
        if (root!=null) return root;

        root=(LinearLayout) page.inflateLayout(R.layout.e_appnext);
        applyLayout(root);

        titleView=root.findViewById(R.id.title_name);
        nextButton=root.findViewById(R.id.next_btn);

        titleView.setText(data.getString("title"));
        String align=data.getString("align");
        // No align uses gravity alignment; left, right and center match in any case, and any other
        // value leaves the alignment as the layout set it.
        if (StringUtil.isEmpty(align)) {
            titleView.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
        } else {
            if (align.equalsIgnoreCase("left")) {
                titleView.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
            } else if (align.equalsIgnoreCase("right")) {
                titleView.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
            } else if (align.equalsIgnoreCase("center")) {
                titleView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            }
        }

        boolean hasNext=data.getBoolean("hasNext",true);
        // A hidden button gets no listener, so onClick is only reached when hasNext is true.
        if (!hasNext) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setOnClickListener(this);
        }

        return root;
    }

    @Override
    public void onClick(View view) {
        if (data==null) return;

        StoreUtils.getUIService().handleParams(data.toJson());
    }
}
