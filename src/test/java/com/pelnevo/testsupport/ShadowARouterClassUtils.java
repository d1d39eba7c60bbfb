package com.pelnevo.testsupport;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter finds its generated route classes by listing the APK's dex files; under Robolectric
 * there are none, so this lists the package on the JVM class path instead.
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowARouterClassUtils {
    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        // A set, so a class found in two class-path entries is named once.
        Set<String> names = new HashSet<>();
        String dir = packageName.replace('.', '/');
        // Every class-path entry holding the package is returned, whether a directory or a jar.
        Enumeration<URL> urls = ShadowARouterClassUtils.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.toURI()).listFiles();
                // listFiles gives null when the path is not a readable directory.
                if (files == null) continue;
                for (File f : files) {
                    String n = f.getName();
                    // Only direct children are taken; subpackage folders do not end in .class. Six
                    // characters drop ".class", so Foo.class becomes packageName.Foo.
                    if (n.endsWith(".class")) names.add(packageName + "." + n.substring(0, n.length() - 6));
                }
            } else if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String n = entries.nextElement().getName();
                    // Requiring no further '/' after the package keeps entries of subpackages out.
                    if (n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0) {
                        names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }
}
