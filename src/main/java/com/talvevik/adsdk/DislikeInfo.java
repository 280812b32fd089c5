/*
 * Exposes the list of filter words offered when an ad is disliked.
 */
package com.talvevik.adsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();
}
