/* Stand-in for TakePhoto's TImage (com.jph.takephoto.model): the file path of a picked, cropped image. */
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
