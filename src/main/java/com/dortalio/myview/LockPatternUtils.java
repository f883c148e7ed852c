/*
 * Stores a gesture pattern as a SHA-1 digest in the file gesture.key under the app's files
 * directory, and checks attempts against it. saveLockPattern overwrites the file with the digest
 * of the given cells, checkPattern digests the attempt the same way and compares it with the
 * file's bytes, savedPatternExists treats any non-empty file as a saved pattern, and clearLock
 * deletes the file.
 */
package com.dortalio.myview;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * The saved gesture pattern: only a SHA-1 hash of its cells is kept, in a private file.
 */
public class LockPatternUtils {

    private static final String LOCK_PATTERN_FILE = "gesture.key";

    private final File patternFile;

    public LockPatternUtils(Context context) {
        patternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
    }

    public boolean savedPatternExists() {
        // File.length gives 0 for a missing file, so a missing file and an empty file both mean no
        // pattern.
        return patternFile.length() > 0;
    }

    public void clearLock() {
        patternFile.delete();
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        try {
            FileOutputStream out = new FileOutputStream(patternFile);
            out.write(patternToHash(pattern));
            out.close();
        } catch (Exception e) {
        }
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        try {
            byte[] stored = new byte[(int) patternFile.length()];
            FileInputStream in = new FileInputStream(patternFile);
            int read = in.read(stored);
            in.close();
            // A short read, or any exception such as a missing file, makes the check fail rather
            // than throw.
            return read == stored.length && Arrays.equals(stored, patternToHash(pattern));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] patternToHash(List<LockPatternView.Cell> pattern) throws Exception {
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            // Each cell becomes one byte from 0 to 8, row times 3 plus column; row 1, column 2
            // gives 5, so the same cells in a different order give a different digest.
            cells[i] = (byte) (pattern.get(i).getRow() * 3 + pattern.get(i).getColumn());
        }
        return MessageDigest.getInstance("SHA-1").digest(cells);
    }
}
