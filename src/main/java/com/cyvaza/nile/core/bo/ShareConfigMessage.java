package com.cyvaza.nile.core.bo;

/**
 * Look of the message share card: colours as hex without '#', the bottom image's url and,
 * once downloaded, its local path.
 */
public class ShareConfigMessage {
    private int version;
    private String bgColor;
    private String timeColor;
    private String nameColor;
    private String idColor;
    private String bodyColor;
    private String image;
    private String localImagePath;

    public int getVersion() {
        return version;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTimeColor() {
        return timeColor;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getIdColor() {
        return idColor;
    }

    public String getBodyColor() {
        return bodyColor;
    }

    public String getImage() {
        return image;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
