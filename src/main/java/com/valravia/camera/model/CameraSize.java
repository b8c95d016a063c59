package com.valravia.camera.model;

/**
 * Width and height of the photo being prepared for upload, in pixels.
 */
public class CameraSize {

    public int width;

    public int height;

    /**
     * Sets both fields together; neither value is checked for being positive.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
