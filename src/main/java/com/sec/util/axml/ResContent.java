package com.sec.util.axml;

/**
 * One entry of a resource table: its type, its name and, for a plain value, that value as text
 * (a string, or the number a value holds; files are their path in the apk).
 */
public class ResContent {

    private final String type;
    private final String name;
    private final String value;

    public ResContent(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** "@type/name=value", or "@type/name" for an entry without a plain value such as a style. */
    @Override
    public String toString() {
        return "@" + type + "/" + name + (value == null ? "" : "=" + value);
    }
}
