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
    private boolean compressed;
    private FromType fromType;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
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

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public FromType getFromType() {
        return fromType;
    }
}
