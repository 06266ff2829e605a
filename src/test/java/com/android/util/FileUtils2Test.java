/*
 * Drives FileUtils2 and Md5Utils against real files in a temporary folder, with Robolectric
 * supplying the app context for the cache directory and the process id. Each test writes its own
 * inputs through write, which also creates parent folders. Results are read back as UTF-8 text and
 * compared whole.
 */
package com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class FileUtils2Test {
    /**
     * The MD5 of the three bytes abc, which the first test writes and hashes.
     */
    private static final String ABC_MD5 = "900150983cd24fb0d6963f7d28e17f72";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        // Names may contain folders, so the parent is made before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void md5OfAWrittenFileIsCheckedAndAMatchingFileIsNotOutdated() throws IOException {
        File file = write("abc.bin", "abc");
        assertEquals(ABC_MD5, Md5Utils.calculateMd5(file));
        // checkMd5 accepts the digest in upper case, so the comparison ignores case.
        assertTrue(Md5Utils.checkMd5(ABC_MD5.toUpperCase(), file));
        // verifyMd5 takes a path rather than a File; a wrong digest gives false.
        assertFalse(Md5Utils.verifyMd5("0123", file.getPath()));
        // A missing file gives false rather than an exception.
        assertFalse(Md5Utils.checkMd5(ABC_MD5, new File(folder.getRoot(), "missing")));

        // isFileOutdated is the inverse of a matching digest: it is true for a wrong digest, an
        // empty one or a missing file.
        assertFalse(FileUtils2.isFileOutdated(file.getPath(), ABC_MD5));
        assertTrue(FileUtils2.isFileOutdated(file.getPath(), "0123"));
        assertTrue(FileUtils2.isFileOutdated(file.getPath(), ""));
        assertTrue(FileUtils2.isFileOutdated(new File(folder.getRoot(), "missing").getPath(), ABC_MD5));
    }

    @Test
    public void mergesAndJoinsFilesInOrder() throws IOException {
        List<String> parts = Arrays.asList(write("1", "one,").getPath(), write("2", "two,").getPath(),
                write("3", "three").getPath());
        File merged = write("merged", "old");
        // The target already holds the text old, which the merge replaces; the parts are appended
        // in list order.
        assertTrue(FileUtils2.mergeFiles(parts, merged.getPath()));
        assertEquals("one,two,three", read(merged));

        File joined = new File(folder.getRoot(), "joined");
        // concatenateFiles creates a target that does not exist yet and gives the same joined
        // text.
        FileUtils2.concatenateFiles(parts, joined.getPath());
        assertEquals("one,two,three", read(joined));

        File single = write("single", "only");
        File renamed = new File(folder.getRoot(), "renamed");
        // With one part, the merge renames it into place, so the source no longer exists
        // afterwards.
        assertTrue(FileUtils2.mergeFiles(Collections.singletonList(single.getPath()), renamed.getPath()));
        assertEquals("only", read(renamed));
        assertFalse(single.exists());

        // An empty list has nothing to merge and returns false.
        assertFalse(FileUtils2.mergeFiles(Collections.<String>emptyList(), merged.getPath()));
    }

    @Test
    public void movesCopiesAndCreatesFilesWithTheirParents() throws IOException {
        File moved = new File(folder.getRoot(), "a/b/moved.txt");
        // moveFile makes the missing a/b folders and returns non-null on success; a missing source
        // gives null.
        assertNotNull(FileUtils2.moveFile(write("src.txt", "data").getPath(), moved));
        assertEquals("data", read(moved));
        assertNull(FileUtils2.moveFile(new File(folder.getRoot(), "missing").getPath(), moved));

        File copy = new File(folder.getRoot(), "c/d/copy.txt");
        // The true flag carries the source's modification time over to the copy, and the copy's
        // c/d folders are made as well.
        FileUtils2.copyFileContents(moved, copy, true);
        assertEquals("data", read(copy));
        assertEquals(moved.lastModified(), copy.lastModified());
        try {
            // Copying onto an existing directory must throw IOException; reaching the next line
            // fails the test.
            FileUtils2.copyFileContents(moved, folder.getRoot(), false);
            throw new AssertionError("copied onto a directory");
        } catch (IOException expected) {
        }

        File created = FileUtils2.createFileWithParents(new File(folder.getRoot(), "e/f/new.txt").getPath());
        assertTrue(created.isFile());
        // An empty path yields null instead of a file.
        assertNull(FileUtils2.createFileWithParents(""));
    }

    @Test
    public void listsTheCacheByExtension() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File cache = context.getCacheDir();
        Files.write(new File(cache, "a.so").toPath(), new byte[1]);
        Files.write(new File(cache, "b.txt").toPath(), new byte[1]);
        // A file named only .so has the extension but no base name, and the so listing leaves it
        // out.
        Files.write(new File(cache, ".so").toPath(), new byte[1]);
        List<File> files = FileUtils2.listCacheFilesByExtension(context, "so");
        assertEquals(Collections.singletonList(new File(cache, "a.so")), files);
        // A null extension lists every file, so all three count.
        assertEquals(3, FileUtils2.listCacheFilesByExtension(context, null).size());
    }

    @Test
    public void findsTheLibrariesThisProcessHasNotLoaded() throws IOException {
        // Makes android.os.Process report the pid of the JVM running this test, whose memory map
        // does hold libjvm.so.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        String jvm = null;
        for (String line : Files.readAllLines(new File("/proc/self/maps").toPath())) {
            if (line.endsWith("libjvm.so")) {
                // Each map line ends with the mapped file's absolute path, which begins at the
                // first slash.
                jvm = line.substring(line.indexOf('/'));
            }
        }
        assertNotNull(jvm);
        assertTrue(FileUtils2.isLibraryLoaded("libjvm.so"));
        assertFalse(FileUtils2.isLibraryLoaded("libnotloaded.so"));

        LibraryInfo loaded = new LibraryInfo();
        loaded.path = jvm;
        LibraryInfo notLoaded = new LibraryInfo();
        notLoaded.path = new File(folder.getRoot(), "libnotloaded.so").getPath();
        // Only the entry whose path is not mapped comes back; an empty input gives null rather
        // than an empty list.
        assertEquals(Collections.singletonList(notLoaded), FileUtils2.findNotLoadedLibs(Arrays.asList(loaded, notLoaded)));
        assertNull(FileUtils2.findNotLoadedLibs(Collections.<LibraryInfo>emptyList()));
    }

    @Test
    public void deletesOnlyTheListedLibrariesWhoseMd5Matches() throws IOException {
        LibraryInfo matching = new LibraryInfo();
        matching.path = write("liba.so", "abc").getPath();
        matching.md5 = ABC_MD5;
        LibraryInfo changed = new LibraryInfo();
        changed.path = write("libb.so", "abd").getPath();
        changed.md5 = ABC_MD5;
        // Both entries record the same digest, but only liba.so holds abc, so only liba.so is
        // deleted.
        FileUtils2.deleteSoFiles(Arrays.asList(matching, changed));
        assertFalse(new File(matching.path).exists());
        assertTrue(new File(changed.path).exists());
    }
}
