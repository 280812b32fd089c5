package selvidor;

import android.view.View;
import android.widget.AdapterView;

import com.talvevik.adsdk.FilterWord;

public final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    public final DislikeDialog dialog;

    public FilterItemClickListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The dialog is dismissed on every tap, even when there is no callback. The callback gets the
     * position, the item's name and true.
     */
    @Override
    public final void onItemClick(final AdapterView parent, View view, int position, long id) {
        dialog.dismiss();
        if (dialog.callback == null) {
            return;
        }
        FilterWord item = (FilterWord) parent.getAdapter().getItem(position);
        item.getName();
        this.dialog.callback.onSelected(position, item.getName(), true);
    }
}
