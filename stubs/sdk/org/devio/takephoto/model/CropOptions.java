// Stand-in for the TakePhoto library, which no registry serves: the options of a crop. The app
// sets none, and the stand-in's crop (CropActivity) is free-form, so there is nothing to hold.
package org.devio.takephoto.model;

public class CropOptions {

    private CropOptions() {
    }

    public static class Builder {

        public CropOptions create() {
            return new CropOptions();
        }
    }
}
