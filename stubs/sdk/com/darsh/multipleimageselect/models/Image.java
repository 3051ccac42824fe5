// Stand-in for the multiple-image-select library's image model, which no registry serves: one
// picked image of the device's gallery (posted to the screens as ArrayList<Image>).
package com.darsh.multipleimageselect.models;

public class Image {
    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }
}
