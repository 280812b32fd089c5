/*
 * A named filter word that can carry a second level of filter words. addOption creates the list on
 * first use and marks the entry as having sub-options.
 */
package selvidor;

import com.talvevik.adsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

public final class FilterOption implements FilterWord {
    public final String name;
    public boolean hasOptions;
    /**
     * Null until the first addOption, so getOptions returns null for an entry without children.
     */
    public ArrayList<FilterWord> options = null;

    public FilterOption(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasSecondOptions() {
        return hasOptions;
    }

    @Override
    public List<FilterWord> getOptions() {
        return options;
    }

    public void addOption(FilterWord option) {
        hasOptions = true;
        if (options == null) {
            options = new ArrayList<FilterWord>();
        }
        options.add(option);
    }
}
