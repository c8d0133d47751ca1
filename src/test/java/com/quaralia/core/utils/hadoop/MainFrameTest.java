/*
 * Tests how a keytab file dropped onto MainFrame is handled, without a real drag gesture. The drop
 * helper wraps one file in a Transferable that offers only the Java file-list flavor and hands it
 * straight to the keytab field's transfer handler. The test first drops random binary content and
 * expects its Base64 text in the result field. It then drops a second file named user.txt and
 * expects that text to stay as it was.
 */
package com.quaralia.core.utils.hadoop;

import static org.junit.Assert.assertEquals;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.swing.TransferHandler.TransferSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainFrameTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 拖入一个文件：只提供java文件列表格式 */
    private static void drop(MainFrame frame, File file) {
        // Offers only javaFileListFlavor, and getTransferData ignores the requested flavor and
        // returns a one-element list, so the handler sees exactly one file.
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                List<File> list = Arrays.asList(file);
                return list;
            }
        };
        // Calling importData with a TransferSupport built for the field runs the same import path
        // as a drop, without a window, mouse or clipboard.
        frame.keytabField.getTransferHandler().importData(new TransferSupport(frame.keytabField, files));
    }

    @Test
    public void droppedKeytabShowsBase64() throws Exception {
        MainFrame frame = new MainFrame();
        try {
            byte[] keytab = new byte[5000];
            // Seed 7 makes the 5000 bytes the same on every run. 5000 bytes make 1666 full groups
            // of three plus 2 spare bytes, which encode to 6668 Base64 characters ending in one
            // '='.
            new Random(7).nextBytes(keytab);
            File file = tmp.newFile("user.keytab");
            Files.write(file.toPath(), keytab);
            drop(frame, file);
            String expected = Base64.getEncoder().encodeToString(keytab);
            assertEquals(expected, frame.resultField.getText());

            File other = tmp.newFile("user.txt");
            Files.write(other.toPath(), new byte[] { 1, 2, 3 });
            drop(frame, other);
            // Compared with the first file's encoding, so the drop of user.txt must leave the
            // earlier result untouched.
            assertEquals(expected, frame.resultField.getText());
        }
        finally {
            frame.dispose();
        }
    }
}
