/*
 * Builds small zip files in a temporary folder and extracts them with UnzipUtility into its "out"
 * folder. The first archive mixes directory entries, a top-level file, a file whose parent folders
 * have no entries of their own, and an empty nested folder. The second holds a single "../" entry,
 * which must cause an IOException and write nothing beside the target.
 */
package net.solrivo.bfickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnzipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Names ending in "/" become directory entries with no data. Every other entry holds "data of
     * " plus its name, so each extracted file can be matched to its entry.
     */
    private File zip(String... entries) throws IOException {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) out.write(("data of " + name).getBytes());
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void extractsFoldersAndFilesAndRefusesEntriesOutsideTheTarget() throws Exception {
        File dest = new File(tmp.getRoot(), "out");
        // The target is passed with a trailing slash. "pages/sub/page.html" comes without any
        // "pages/" or "pages/sub/" entry, so extraction must create the missing parent folders
        // itself.
        new UnzipUtility().unzip(zip("skin/", "skin/style.css", "index.html", "pages/sub/page.html", "font/bold/").getPath(), dest.getPath() + "/");
        assertEquals("data of pages/sub/page.html", new String(Files.readAllBytes(new File(dest, "pages/sub/page.html").toPath())));
        assertTrue(new File(dest, "font/bold").isDirectory());
        assertEquals("data of skin/style.css", new String(Files.readAllBytes(new File(dest, "skin/style.css").toPath())));
        assertEquals("data of index.html", new String(Files.readAllBytes(new File(dest, "index.html").toPath())));

        try {
            // With the target at tmp/out, "../evil.txt" would resolve to tmp/evil.txt, the file
            // checked below.
            new UnzipUtility().unzip(zip("../evil.txt").getPath(), dest.getPath() + "/");
            fail("an entry outside the target was extracted");
        } catch (IOException expected) {
            assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        }
    }
}
