/*
 * Dialog that offers reasons for disliking an ad. The constructor flattens the DislikeInfoImpl's
 * filter words into filterWords. DislikeAdapter displays that list, and FilterItemClickListener
 * handles a picked row. Any dismiss reports onCancel to the callback if one is set.
 */
package selvidor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvevik.adsdk.DislikeInfo;
import com.talvevik.adsdk.FilterWord;
import com.talvevik.adsdk.R;
import com.talvevik.adsdk.XCAdDislike;

import java.util.ArrayList;
import java.util.List;

public final class DislikeDialog extends Dialog implements XCAdDislike {

    public final DislikeInfo info;
    public XCAdDislike.DislikeInteractionCallback callback;
    public final ArrayList<FilterWord> filterWords;

    public DislikeDialog(Context context, DislikeInfoImpl info) {
        super(context);

        this.info = info;
        List<FilterWord> filterWords = info.getFilterWords();
        this.filterWords = flattenFilterWords(filterWords);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view;
        try {
            // If the layout cannot be inflated, the dialog stays without content instead of
            // failing.
            if ((view = inflater.inflate(R.layout.dislikedialog, null)) == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ListView myList = findViewById(R.id.my_list);
        myList.setAdapter(new DislikeAdapter(this));
        myList.setOnItemClickListener(new FilterItemClickListener(this));
    }

    /**
     * onCancel follows every dismiss while a callback is set, so the callback hears about each
     * close of the dialog.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Each word that has second options is replaced by its own options, flattened again, so only
     * leaf words are listed. For A and B, where B has options C and D, the result is A, C, D,
     * without B.
     */
    public static ArrayList<FilterWord> flattenFilterWords(List<FilterWord> rawFilterWords) {
        ArrayList<FilterWord> list = new ArrayList<>();

        if (rawFilterWords != null) {
            for (FilterWord filterWord : rawFilterWords) {
                if (filterWord.hasSecondOptions()) {
                    List<FilterWord> options = filterWord.getOptions();
                    list.addAll(flattenFilterWords(options));
                } else {
                    list.add(filterWord);
                }
            }
        }

        return list;
    }
}
