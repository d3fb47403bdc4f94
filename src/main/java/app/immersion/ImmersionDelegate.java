/*
 * Turns a fragment's lifecycle and visibility calls into lazy-loading callbacks on the fragment
 * itself, which must implement ImmersionOwner or the constructor throws. Three flags gate the
 * callbacks: isCreated allows loading and visibility events, isViewCreated makes onLazyInit run
 * once, and isDataLoaded makes onFirstVisible run once. Each decision reads the fragment's own
 * user-visible hint rather than any argument. After release, no method delivers callbacks.
 */
package app.immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class ImmersionDelegate {

    public Fragment fragment;
    public ImmersionOwner owner;

    public boolean isCreated;
    public boolean isViewCreated;
    public boolean isDataLoaded;

    public ImmersionDelegate(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof ImmersionOwner) {
            owner = (ImmersionOwner) fragment;
        } else {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
    }

    /**
     * If the fragment became visible before creation, loading and the first-visible callback
     * happen here, but onVisible is not sent.
     */
    public void onCreated(@Nullable Bundle saveInstanceState) {
        isCreated = true;
        if (fragment != null && fragment.getUserVisibleHint()){
            if (owner.needsLoad()) {
                owner.loadData();
            }
           if (!isDataLoaded) {
                owner.onFirstVisible();
                isDataLoaded = true;
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (fragment != null && fragment.getUserVisibleHint()){
            if (owner.needsLoad()) {
                owner.loadData();
            }
            owner.onVisible();
        }
    }

    public void onViewCreated(@Nullable Bundle saveInstanceState) {
        if (fragment != null && fragment.getUserVisibleHint() && !isViewCreated){
            owner.onLazyInit();
            isViewCreated = true;
        }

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

    public void onPause() {
        if (fragment != null) {
            owner.onInvisible();
        }
    }

    public void onResume() {
        if (fragment != null && fragment.getUserVisibleHint()){
            owner.onVisible();
        }
    }

    public void onVisibilityChanged(boolean isVisibleToUser) {
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                // onLazyInit always comes before the loading and visibility callbacks. If the
                // fragment becomes visible before onCreated, only onLazyInit runs now, and
                // onCreated later delivers loadData and onFirstVisible.
                if (!isViewCreated) {
                    owner.onLazyInit();
                    isViewCreated = true;
                }

                if (isCreated && fragment.getUserVisibleHint()){
                    if (owner.needsLoad()) {
                        owner.loadData();
                    }
                    if (!isDataLoaded) {
                        owner.onFirstVisible();
                        isDataLoaded = true;
                    }
                    owner.onVisible();
                }
            }
            else {
                // No onInvisible is sent before onCreated, so hiding a fragment that is not yet
                // created stays silent.
                if (isCreated) {
                    owner.onInvisible();
                }
            }
        }
    }



}
