/*
 * Draws one row of a data list from a JSON record: an optional group header, an edit-mode
 * checkbox, an image from a local file, a title and a description. DataListView's adapter builds
 * the row once through createView and then passes it a fresh copy of the record through update on
 * each bind. Checkbox changes are written into that copy and reported to the owning list by the
 * record's "pos".
 */
package com.lorvidor.storelib.page.e;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.BaseListItem;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.util.FileUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import java.io.File;

//数据列表项

public class DataListItem extends BaseListItem
{
	static int layoutId=R.layout.e_dataitem;
	
	TextView titleView,descView,groupNameView;
	ImageView imageView;
    LinearLayout groupLayout;
    CheckBox checkBox;

    @Override
    public void onClick()
    {
        if(data==null) return;
        JsonUtil next=data.getJson("next");
        // A record without a "next" object does nothing when clicked.
        if(next==null) return;
        StoreUtils.getUIService().handleParams(next.toJson());
    }

    @Override
	public ViewGroup createView(View container)
	{
		// A non-null result from the base class ends here with the stored container, skipping the
		// view lookups and listener setup below.
		if(super.createView(container)!=null) return this.container;
        container=this.container;

		groupLayout=container.findViewById(R.id.dataitem_group);

        checkBox=container.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The parent is cast to DataListView, so this row must be owned by one; "pos" is
                // the adapter position that list put into the record when binding.
                data.putBoolean("isChecked",isChecked);
                ((DataListView)parent).setItemChecked(data.getInt("pos"),isChecked);
            }
        });

        groupNameView = container.findViewById(R.id.dataitem_groupName);
		imageView=container.findViewById(R.id.dataitem_image);
		titleView=container.findViewById(R.id.dataitem_title);
		descView=container.findViewById(R.id.dataitem_desc);

		update(data);
		return this.container;
	}

    @Override
    public void update(JsonUtil data)
    {
        super.update(data);
        if(data==null) return;

        if(this.data.getBoolean("isGroup"))
        {
            groupLayout.setVisibility(View.VISIBLE);
            groupNameView.setText(this.data.optString("group",""));
        }else
        groupLayout.setVisibility(View.GONE);

        if(this.data.getBoolean("isEditMode"))
        {
            checkBox.setVisibility(View.VISIBLE);
            // Calling setChecked with a changed state also fires the listener set in createView,
            // which writes the same value back and notifies the list.
            checkBox.setChecked(this.data.getBoolean("isChecked"));
        } else
        checkBox.setVisibility(View.GONE);

        String image=this.data.optString("image","");
        if(StringUtil.isEmpty(image)) imageView.setVisibility(View.GONE);
        else {
            // "image" is a file path; when the file is missing the image is hidden.
            File imgFile=FileUtil.getFile(image);
            if(imgFile.exists()) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ResUtils.getDrawableFromFile(imgFile));
            } else imageView.setVisibility(View.GONE);
        }
        titleView.setText(this.data.optString("title", ""));
        descView.setText(this.data.optString("desc", ""));
    }

	protected DataListItem(MainAppPage page, String type, JsonUtil data)
	{
		super(page, type, data, layoutId);
	}
}
