/*
 * A picker row with setters that return this for chaining; getText gives OptionItem the name, so
 * the tag is carried but never shown.
 */
package bean;

import option.OptionItem;

/**
 * One picker row: the name shown and the tag the caller keeps.
 */
public class RegisterBean implements OptionItem {
    private String name;
    private String tag;

    public String getName() {
        return name;
    }

    public RegisterBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public RegisterBean setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String getText() {
        return name;
    }
}
