/*
 * Calls lazyLoad on a fragment implementing SimpleImmersionOwner when it is created, visible by
 * its user-visible hint, and asking for loading. Creation, configuration changes and visibility
 * changes all route to dispatchLazyLoad, which checks those conditions. No flag limits loading to
 * one call, so the owner's needLazyLoad decides whether loading repeats.
 */
package app.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SimpleImmersionDelegate {

    public Fragment fragment;
    public SimpleImmersionOwner owner;

    public boolean isCreated;

    public SimpleImmersionDelegate(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof SimpleImmersionOwner) {
            owner = (SimpleImmersionOwner) fragment;
        } else {
            throw new IllegalArgumentException("Fragment请实现SimpleImmersionOwner接口");
        }
    }

    public void onCreated(@Nullable Bundle saveInstanceState) {
        isCreated = true;
        dispatchLazyLoad();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        dispatchLazyLoad();
    }

    public void release(){
        fragment = null;
        owner = null;
    }

    public void setVisibleHint(boolean isVisibleToUser) {
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Nothing loads before onCreated sets isCreated, or after release clears the fragment.
     */
    public final void dispatchLazyLoad() {
        if (fragment != null &&
                isCreated && fragment.getUserVisibleHint() && owner.needLazyLoad()){
            owner.lazyLoad();
        }
    }

    /**
     * The argument is not read; visibility comes from the fragment's hint.
     */
    public void onVisibilityChanged(boolean isVisibleToUser) {
        dispatchLazyLoad();
    }

}
