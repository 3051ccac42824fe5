package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * Stand-in for TakePhoto's image model (org.devio.takephoto.model.TImage), which no registry
 * serves: an image file's original and compressed paths. Only the members the app calls; the
 * working takephoto replacement (DESIGN section 6) takes this file over.
 */
public class TImage implements Serializable {
    private final String originalPath;
    private String compressPath;

    private TImage(String path) {
        this.originalPath = path;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public enum FromType {
        CAMERA, OTHER
    }
}
