/*
 * Shows the element's "items" array as an expandable two-level list. An item whose "type" is
 * "group" (in any case) starts a group, and each following item becomes one of its children; items
 * before the first group go into a nameless leading group. The adapter builds its groups and child
 * lists once, on the first createView, and serves every row as a plain text view showing the
 * entry's "name".
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

//分组列表
public class GroupListView extends AppElemBase
{
    ExpandableListView listView=null;

	public GroupListView(MainAppPage page, String type, JsonUtil data)
	{
		super(page, type, data);
	}

	@Override
	public ViewGroup createView(View container)
	{
        // Cached, so the adapter and its grouping are built only on the first call.
        if(listView!=null) return listView;

        listView = (ExpandableListView)page.inflateLayout(R.layout.e_grouplistview);
        applyLayout(listView);

        GroupListAdapter adapter=new GroupListAdapter();
        listView.setAdapter(adapter);
        return listView;
	}

    class GroupListAdapter extends BaseExpandableListAdapter
    {
        List<JsonUtil> groups=new ArrayList<>();
        /**
         * Holds one child list per group, indexed like groups; it stays null when items is empty.
         */
        List<JsonUtil>[] children=null;

        GroupListAdapter()
        {
            List<JsonUtil> items=data.getList("items");
            // An empty array leaves groups empty, so the list shows nothing.
            if(items.isEmpty()) return;

            int index=0;
            boolean needCreate=false;

            //创建组
            if(!items.get(0).optString("type","").equalsIgnoreCase("group"))
            {
                groups.add(null);
                needCreate=true;
            }
            for(JsonUtil item:items)
                if(item.optString("type","").equalsIgnoreCase("group"))
                    groups.add(item);

            if(groups.isEmpty()) return;

            //创建元素
            children=new ArrayList[groups.size()];
            // index points at the current group's slot; starting at -1 lets the first group item
            // move it to 0 when there is no leading nameless group.
            if(needCreate)
            {
                children[0]=new ArrayList();
            }
            else index=-1;

            for(JsonUtil item:items)
                if(item.optString("type","").equalsIgnoreCase("group"))
                    children[++index]=new ArrayList();
                else children[index].add(item);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            // A recycled row is reused, but still takes this child's name.
            TextView tv=convertView!=null?(TextView)convertView:new TextView(page.getContext());
            JsonUtil child=(JsonUtil)getChild(groupPosition, childPosition);
            tv.setText(child.optString("name",""));
            return tv;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            TextView tv=convertView!=null?(TextView)convertView:new TextView(page.getContext());
            JsonUtil group=groups.get(groupPosition);
            // The leading nameless group shows the literal text "null".
            if(group==null) tv.setText("null");
            else tv.setText(group.optString("name",""));
            return tv;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return children[groupPosition].get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // IDs are positions, which stay stable because groups and children change only in the
            // constructor.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            return children[groupPosition].size();
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }
    }
}
