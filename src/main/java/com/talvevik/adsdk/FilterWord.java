/*
 * Read-only filter word: a name, plus optional second-level options.
 */
package com.talvevik.adsdk;

import java.util.List;

public interface FilterWord {
    String getName();

    boolean hasSecondOptions();

    List getOptions();
}
