/*
 * Tracks a single visible flag from resume, pause and hide events. The first time it turns true,
 * loadData is called; every later change goes to onVisibilityChanged.
 */
package com.lorvidor.ad;

import androidx.fragment.app.Fragment;

/**
 * Loads its data the first time it becomes visible (resumed and not hidden); later visibility
 * changes go to onVisibilityChanged.
 */
public abstract class BaseFragment extends Fragment {
    private boolean visible = false;
    private boolean loaded = false;

    protected abstract void loadData();

    protected void onVisibilityChanged(boolean visible) {
    }

    public boolean isFragmentVisible() {
        return visible;
    }

    private void setFragmentVisible(boolean visible) {
        // Duplicate reports are dropped, so a pause followed by a hide gives a single false.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (visible && !loaded) {
            loaded = true;
            loadData();
        } else {
            onVisibilityChanged(visible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setFragmentVisible(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        setFragmentVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being shown counts as visible only while resumed, so unhiding a paused fragment keeps it
        // invisible until onResume.
        setFragmentVisible(!hidden && isResumed());
    }
}
