package com.valravia.photopicker.photointerface;

/**
 * Lets an item supply the object it uses as its photo source.
 */
public interface GalleryPhotoInterface {

    Object getPhotoResource();
}
