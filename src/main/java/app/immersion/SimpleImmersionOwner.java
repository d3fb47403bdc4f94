/*
 * Two callbacks a fragment implements for SimpleImmersionDelegate's lazy-loading checks.
 */
package app.immersion;

public interface SimpleImmersionOwner {

    boolean needLazyLoad();

    void lazyLoad();

}
