/*
 * Checks that the three FileUtils sorts reorder a list in place by name, date and size, and that
 * the boolean reverses each order. The three files get name, modification time and size orders
 * that all differ, so every assertion can tell the sorts apart.
 */
package com.brireza.searcheverything.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Writes size NUL chars, so a larger size gives a longer file, then sets the modification time
     * in milliseconds.
     */
    private File file(String name, int size, long modified) throws IOException {
        File file = temp.newFile(name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(new char[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void sortsByNameDateAndSizeEachReversible() throws IOException {
        File apple = file("apple.txt", 30, 2_000_000_000_000L);
        // The capital B checks that names compare without case: a plain compareTo would put
        // "Banana.txt" before "apple.txt", because 'B' is 66 and 'a' is 97.
        File banana = file("Banana.txt", 10, 3_000_000_000_000L);
        File cherry = file("cherry.txt", 20, 1_000_000_000_000L);
        List<File> files = new ArrayList<>(Arrays.asList(cherry, apple, banana));

        // Each call sorts the same list in place, so later asserts start from the previous order.
        FileUtils.sortFiles(files, false);
        assertEquals(Arrays.asList(apple, banana, cherry), files);
        FileUtils.sortFiles(files, true);
        assertEquals(Arrays.asList(cherry, banana, apple), files);
        FileUtils.sortFilesByDate(files, false);
        // Times 1, 2 and 3 trillion ms give cherry, apple, banana.
        assertEquals(Arrays.asList(cherry, apple, banana), files);
        FileUtils.sortFilesByDate(files, true);
        assertEquals(Arrays.asList(banana, apple, cherry), files);
        FileUtils.sortFilesBySize(files, false);
        // Sizes 10, 20 and 30 give banana, cherry, apple.
        assertEquals(Arrays.asList(banana, cherry, apple), files);
        FileUtils.sortFilesBySize(files, true);
        assertEquals(Arrays.asList(apple, cherry, banana), files);
    }
}
