/* Stand-in for the GrowingIO Android SDK (not served): only the members this project calls. */
package com.growingio.android.sdk.collection;

/**
 * Start-up options for {@link GrowingIO}, set in a chain.
 */
public class Configuration {
    boolean trackAllFragments;
    String channel;
    boolean uploadExceptionEnable = true;

    public Configuration trackAllFragments() {
        this.trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration setUploadExceptionEnable(boolean enable) {
        this.uploadExceptionEnable = enable;
        return this;
    }
}
