/* Stand-in for the Baidu Map SDK: the language of the map's labels. */
package com.baidu.mapapi.map;

public enum MapLanguage {
    CHINESE, ENGLISH
}
