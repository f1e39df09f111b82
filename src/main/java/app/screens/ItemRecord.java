/*
 * Holds two fixed strings plus a mutable checked flag that starts false.
 */
package app.screens;

public final class ItemRecord {
    public final String first;
    public final String second;

    public boolean checked = false;

    public ItemRecord(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
