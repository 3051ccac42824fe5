// Stand-in for the TakePhoto library, which no registry serves: one picked image, with its
// original path and, once compressed (CompressImageImpl), the compressed file's path.
package org.devio.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum FromType {
        OTHER
    }

    private String originalPath;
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

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
