/*
 * Holds one on/off option row. title stays fixed, while label and image switch between the on and
 * off pairs in setActive. A new item shows the off image with an empty label until setActive is
 * called.
 */
package app.screens;

public final class ToggleItem {

    public int image;

    public String label;

    public final String title;
    public final String onLabel;
    public final String offLabel;
    public final int offImage;
    public final int onImage;

    public ToggleItem(final String title, final String onLabel, final String offLabel, final int onImage, final int offImage) {
        super();
        this.label = "";
        this.title = title;
        this.onLabel = onLabel;
        this.offLabel = offLabel;
        this.offImage = offImage;
        this.onImage = onImage;
        this.image = offImage;
    }

    public final void setActive(final boolean active) {
        if (active) {
            this.label = this.onLabel;
            this.image = this.onImage;
        } else {
            this.label = this.offLabel;
            this.image = this.offImage;
        }
    }

}
