/*
 * Wraps child elements in a vertically scrolling container inflated from a layout resource.
 * createView builds the scroll view once and caches it, and finds the inner linear layout that
 * addChild later fills with each child's view group. createView must therefore run before any
 * child is added.
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;

public class AppScrollView extends AppElemBase
{
	NestedScrollView scrollView=null;
    LinearLayout contentLayout = null;
	public AppScrollView(MainAppPage page, String type, JsonUtil data)
	{
		super(page, type, data);
	}

    @Override
    public void addChild(AppElemBase child)
    {
        // A child with no view group is skipped instead of being added.
        ViewGroup viewGroup=child.getViewGroup();
        if(viewGroup==null) return;
        contentLayout.addView(viewGroup);
    }

    @Override
	public ViewGroup createView(View container)
	{
        if(scrollView!=null) return scrollView;
        scrollView = (NestedScrollView)page.inflateLayout(R.layout.e_scrollview);
        applyLayout(scrollView);
        contentLayout = scrollView.findViewById(R.id.content);
        return scrollView;
	}

    @Override
    public boolean hasMoreData()
    {
        return true;
    }
}
