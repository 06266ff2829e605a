/*
 * Checks that NativeLibCopier copies every .so file under a source folder into the app's private
 * libs folder, keeping subfolders. It also checks that a later call copies nothing more.
 */
package com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeLibCopierTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name) throws IOException {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        // Each file's content is its own relative name, so a copied file shows which source it
        // came from.
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    @Test
    public void copiesNestedLibrariesIntoTheAppsLibsFolderOnce() throws IOException {
        write("src/libmain.so");
        write("src/armeabi/libabi.so");
        write("src/readme.txt");
        Context context = RuntimeEnvironment.getApplication();
        File libs = context.getDir("libs", Context.MODE_PRIVATE);

        // The source path ends in a slash; readme.txt is not a library and stays behind.
        NativeLibCopier.copyLibrariesIfNeeded(context, folder.getRoot() + "/src/", "libmain.so");
        assertTrue(new File(libs, "libmain.so").isFile());
        assertEquals("src/armeabi/libabi.so", new String(Files.readAllBytes(new File(libs, "armeabi/libabi.so").toPath())));
        assertFalse(new File(libs, "readme.txt").exists());

        write("src/libnew.so");
        // With libmain.so already present, this second call leaves the newly added libnew.so
        // uncopied.
        NativeLibCopier.copyLibrariesIfNeeded(context, folder.getRoot() + "/src/", "libmain.so");
        assertFalse(new File(libs, "libnew.so").exists());
        // A missing source folder is reported as -1.
        assertEquals(-1, NativeLibCopier.copyLibrariesFromDir(folder.getRoot() + "/missing/", libs.getPath()));
    }
}
