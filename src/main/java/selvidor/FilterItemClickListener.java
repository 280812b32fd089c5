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
     * The callback gets the position, the item's name and true; the dialog is then dismissed.
     */
    @Override
    public final void onItemClick(final AdapterView parent, View view, int position, long id) {
        if (dialog.callback != null) {
            FilterWord item = (FilterWord) parent.getAdapter().getItem(position);
            this.dialog.callback.onSelected(position, item.getName(), true);
        }
        dialog.dismiss();
    }
}
