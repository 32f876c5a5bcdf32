/* Stand-in for TakePhoto's TResult (com.jph.takephoto.model): the result of a pick, one image. */
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
