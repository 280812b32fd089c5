/*
 * List adapter that shows a DislikeDialog's flattened filter words as rows. It reads the dialog's
 * filterWords on each call, so the count and the items follow that list.
 */
package selvidor;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvevik.adsdk.FilterWord;

public final class DislikeAdapter extends BaseAdapter {

    public final DislikeDialog owner;

    public DislikeAdapter(DislikeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        // A null list shows as an empty list.
        return owner.filterWords == null ? 0 : owner.filterWords.size();
    }

    @Override
    public final Object getItem(int position) {
        return owner.filterWords == null ? null : owner.filterWords.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        FilterWord filterWord = (FilterWord) getItem(position);

        // Each call builds a new TextView with 40-pixel padding on all sides and the filter word's
        // name centered in black.
        TextView text = new TextView(owner.getContext());
        text.setPadding(40, 40, 40, 40);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setText(filterWord.getName());
        return text;
    }
}
