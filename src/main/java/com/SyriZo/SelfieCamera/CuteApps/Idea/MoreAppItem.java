package com.SyriZo.SelfieCamera.CuteApps.Idea;

/**
 * One entry of the more-apps lists (JSON fields name, logo, package, image).
 */
public class MoreAppItem {
    private String name;
    private String logo;
    private String packageName;
    private String image;

    public MoreAppItem(String name, String logo, String packageName, String image) {
        this.name = name;
        this.logo = logo;
        this.packageName = packageName;
        this.image = image;
    }

    public String getTitle() {
        return name;
    }

    public String getIconUrl() {
        return logo;
    }

    // Used when the logo is empty.
    public String getFallbackIconUrl() {
        return image;
    }

    public String getPackageName() {
        return packageName;
    }
}
