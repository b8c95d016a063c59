package com.valravia.kousuan.robolectric;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * The host's part of a device's dex: lists the app's classes, so that ARouter finds its route tables
 * as it does on a device. The app's classes are the class folder that holds ARouter's routes package.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws IOException {
        return new DexFile(sourcePathName);
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources(ROUTES);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if (!"file".equals(url.getProtocol())) {
                continue;
            }
            Path root;
            try {
                root = Paths.get(url.toURI()).getParent().getParent().getParent().getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.map(path -> root.relativize(path).toString())
                        .filter(name -> name.endsWith(".class"))
                        .forEach(name -> names.add(name.substring(0, name.length() - 6).replace(File.separatorChar, '.')));
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}
