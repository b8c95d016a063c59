/*
 * Subclasses FileProvider unchanged, giving the library its own provider class.
 */
package com.valravia.photopicker.provider;

import androidx.core.content.FileProvider;

public class PhotoProvider extends FileProvider {
}
