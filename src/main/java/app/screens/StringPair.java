/*
 * Immutable pair of strings; ItemAdapter receives these when the RF remote list is refilled.
 */
package app.screens;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
