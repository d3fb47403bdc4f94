/*
 * Callbacks a fragment implements so ImmersionDelegate can drive its lazy loading.
 */
package app.immersion;

public interface ImmersionOwner {


    boolean needsLoad();

    void loadData();

    void onFirstVisible();

    void onVisible();

    void onInvisible();

    void onLazyInit();



}
