/*
 * Rebuilds a new file from an old file and a patch file held wholly in memory. A 32-byte header is
 * checked first: an eight-byte signature, then three lengths read with StreamUtils.readLong for
 * control size, diff size and new file size. The patch body is then split into control, diff and
 * extra sections that are consumed in step. Each control record drives one round: write diff bytes
 * summed with old bytes, write raw extra bytes, then move the old-file position. The outcome is
 * kept in a local result code, and any code other than 1 ends in an IOException carrying it.
 */
package app.patch;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

@SuppressLint("long2int")
public class PatchApplier {

    // Result codes:
    // 1  success
    // 2  missing or truncated patch data
    // 3  old file empty or too small
    // 4  no output file
    public static void applyPatch(File pathFile, File newFile, File patchFile) throws IOException {
        // pathFile is the old file; it is opened read-only and closed by the outer finally
        // whatever happens.
        final RandomAccessFile input = new RandomAccessFile(pathFile, "r");
        // Starting at 3 means an empty old file ends as code 3 without touching newFile.
        int result = 3;
        try {
        if (input.length() > 0) {
            if (newFile == null) {
                result = 4;
            } else if ((patchFile != null) && (patchFile.length() > 0)) {
                // The whole patch is loaded at once, so its length is narrowed to an int.
                int patchSize = (int) patchFile.length();
                byte[] patch = new byte[patchSize];
                final InputStream patchInputStream = new FileInputStream(patchFile);
                try {
                    StreamUtils.readFully(patchInputStream, patch, 0, patchSize);
                } finally {
                    patchInputStream.close();
                }

                int oldSize = (int) input.length();
                if (oldSize > 0) {
                    if (patchSize > 0) {
                        // Reduces to oldSize > 4; smaller old files leave result at 3.
                        if (oldSize + 0 - 2 > 2) {
                            // Checked before the signature so header reads at offsets up to 31
                            // stay inside the array.
                            if (patchSize < 32) {
                                throw new IOException("Header.len < 32");
                            }
                            if ((patch[0] != 66) || (patch[1] != 83) || (patch[2] != 68) || (patch[3] != 73) || (patch[4] != 70) || (patch[5] != 70) || (patch[6] != 52) || (patch[7] != 48)) {
                                throw new IOException("Invalid header signature");
                            }
                            final long controlLength = StreamUtils.readLong(patch, 8);
                            final long diffLength = StreamUtils.readLong(patch, 16);
                            final long newSize = StreamUtils.readLong(patch, 24);

                            // These checks keep every section inside the patch: control fits after
                            // the header, diff fits after control, and the remainder is the extra
                            // section.
                            if ((controlLength < 0) || (diffLength < 0) || (newSize < 0)
                                    || (controlLength > patchSize - 32L)
                                    || (diffLength > patchSize - 32L - controlLength)) {
                                throw new IOException("Invalid header lengths");
                            }
                            final long extraLength = patchSize - 32L - controlLength - diffLength;
                            final InputStream controlStream = StreamUtils.slice(patch, 32L, controlLength);
                            final InputStream diffStream = StreamUtils.slice(patch, 32L + controlLength, diffLength);
                            final InputStream extraStream = StreamUtils.slice(patch, 32L + controlLength + diffLength, -1L);
                            // newFile is created or truncated here, before any block is applied.
                            final OutputStream newOutputStream = new FileOutputStream(newFile);
                            try {
                                // Set up front; each failed check below replaces it with 2 and
                                // breaks out of the loop.
                                result = 1;
                                int currentPos = 0;
                                int currentOldPos = 0;
                                final int[] control = new int[3];
                                final long[] controlValues = new long[3];
                                final byte[] buffer = new byte[8];
                                // Example: with newSize 6 and one control record (4, 2, 0), four
                                // summed bytes and two extra bytes take currentPos from 0 to 6,
                                // and the loop ends.
                                while (currentPos < newSize) {
                                    for (int i = 0; i <= 2; ++i) {
                                        // Each record is three 8-byte values: bytes to take from
                                        // diff, bytes to take from extra, and a signed shift of
                                        // the old-file position.
                                        StreamUtils.readBlock(controlStream, buffer, 0L, 8L);
                                        controlValues[i] = StreamUtils.readLong(buffer, 0);
                                    }

                                    // Counts must be non-negative and no larger than their
                                    // sections, and the shift must fit in an int before the
                                    // narrowing cast below.
                                    if ((controlValues[0] < 0) || (controlValues[0] > diffLength)
                                            || (controlValues[1] < 0) || (controlValues[1] > extraLength)
                                            || (controlValues[2] < Integer.MIN_VALUE) || (controlValues[2] > Integer.MAX_VALUE)) {
                                        result = 2;
                                        break;
                                    }
                                    for (int i = 0; i <= 2; ++i) {
                                        control[i] = (int) controlValues[i];
                                    }

                                    // Summing in long keeps a count near Integer.MAX_VALUE from
                                    // overflowing past the output-size check.
                                    if ((long) control[0] + currentPos > newSize) {
                                        result = 2;
                                        break;
                                    }

                                    final byte[] diff = new byte[control[0]];
                                    if (!StreamUtils.readFully(diffStream, diff, 0, control[0])) {
                                        result = 2;
                                        break;
                                    }

                                    final byte[] oldBuffer = new byte[control[0]];
                                    // Reads at the current old position; a short read, such as one
                                    // near the end of the old file, fails with 2.
                                    if (input.read(oldBuffer, 0, control[0]) < control[0]) {
                                        result = 2;
                                        break;
                                    }

                                    // Bytes add with wraparound: diff 3 plus old 10 gives 13, and
                                    // 127 plus 1 gives -128.
                                    for (int i = 0; i < control[0]; ++i) {
                                        if (((currentOldPos + i) >= 0) && ((currentOldPos + i) < oldSize)) {
                                            diff[i] += oldBuffer[i];
                                        }
                                    }

                                    newOutputStream.write(diff);
                                    currentPos += control[0];
                                    currentOldPos += control[0];

                                    // Same output bound for the extra bytes, which are written
                                    // without any old-file sum.
                                    if ((long) control[1] + currentPos > newSize) {
                                        result = 2;
                                        break;
                                    }

                                    final byte[] extra = new byte[control[1]];
                                    if (!StreamUtils.readFully(extraStream, extra, 0, control[1])) {
                                        result = 2;
                                        break;
                                    }

                                    newOutputStream.write(extra);
                                    newOutputStream.flush();

                                    currentPos += control[1];
                                    // The shift may be negative: for (4, 2, -4) the old position
                                    // advances 4 with the diff and then returns, so the next round
                                    // reads the same old bytes again.
                                    currentOldPos += control[2];
                                    // The seek puts the file pointer at currentOldPos, because the
                                    // read above advanced it only by control[0].
                                    input.seek(currentOldPos);
                                }
                                // the block streams are only closed when every block was applied
                                if (result == 1) {
                                    controlStream.close();
                                    diffStream.close();
                                    extraStream.close();
                                }
                            } finally {
                                input.close();
                                newOutputStream.close();
                            }
                        }
                    } else {
                        result = 2;
                    }
                }
            } else {
                result = 2;
            }
        }
        } finally {
            input.close();
        }

        // Codes 2, 3 and 4 all surface here; code 1 returns normally.
        if (result != 1) throw new IOException("patchLessMemory failed: " + result);
    }
}
