package com.chat.android.continental.avatar;

/**
 * One avatar or background choice: its drawable name, its drawable id and whether it is picked.
 */
public class ImageStyles {

    private String styleName;
    private int styleImage;
    private boolean selected;

    public ImageStyles(String styleName, int styleImage, boolean selected) {
        this.styleName = styleName;
        this.styleImage = styleImage;
        this.selected = selected;
    }

    public String getStyleName() {
        return styleName;
    }

    public int getStyleImage() {
        return styleImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
