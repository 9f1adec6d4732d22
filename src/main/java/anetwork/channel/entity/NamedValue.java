/*
 * Immutable name and value pair used as a request Param, where the name must be present and the
 * value may be null.
 */
package anetwork.channel.entity;

import anetwork.channel.Param;

public class NamedValue implements Param {
    private final String name;
    private final String value;

    public NamedValue(final String name, final String value) {
        super();
        // Rejecting null here means name() never returns null.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String name() {
        return this.name;
    }

    @Override
    public String value() {
        return this.value;
    }
}
