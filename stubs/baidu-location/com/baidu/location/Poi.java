/* Stand-in for the Baidu location SDK: a place around a fix. */
package com.baidu.location;

public class Poi {
    /**
     * No getter exposes id, unlike the SDK's Poi, which has getId.
     */
    private final String id;
    private final String name;

    Poi(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
