/*
 * A list row element that inflates or adopts one LinearLayout container and keeps it. The first
 * createView builds the container, styles it with applyLayout and returns null; later calls
 * refresh the row through update and return the cached container. viewType is both the value
 * passed to the page's inflateLayout and the value reported by getViewType.
 */
package com.lorvidor.storelib.page.e.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.util.JsonUtil;

public abstract class BaseListItem extends AppElemBase {
    protected LinearLayout container = null;
    protected int          position  = -1;
    protected int viewType;

    protected BaseListItem(MainAppPage page, String type, JsonUtil data, int viewType) {
        super(page, type, data);
        this.viewType = viewType;
    }

    @Override
    public ViewGroup createView(View view) {
        if (this.container != null) {
            update(this.data);
            return this.container;
        }
        if (view != null) {
            this.container = (LinearLayout) view;
        } else {
            this.container = (LinearLayout) this.page.inflateLayout(this.viewType);
        }
        applyLayout(this.container);
        return null;
    }

    @Override
    public void update(JsonUtil data) {
        if (data == null) {
            return;
        }
        if (this.data != data) {
            this.data = data;
        }
        // The row's position is read from the data's pos key, or -1 when it is absent.
        this.position = this.data.getInt("pos", -1);
    }

    public abstract void onClick();

    @Override
    public int getViewType() {
        return this.viewType;
    }
}
