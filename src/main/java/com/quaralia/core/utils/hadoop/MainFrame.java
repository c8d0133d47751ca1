/*
 * Shows a small window that turns a dropped keytab file into Base64 text to paste into a system
 * parameter. initpage places labels and two text fields at fixed positions, and the input field
 * gets CustomTransferHandler. Its importData takes the first file of a dropped file list and
 * passes the path to afterSelPath. afterSelPath reads the whole file only when the extension is
 * exactly .keytab and writes its Base64 into resultField. Dropped or pasted text is inserted as
 * plain text instead.
 */
package com.quaralia.core.utils.hadoop;

import com.quaralia.core.utils.code.Base64Util;
import com.quaralia.core.utils.file.FileManagerUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;
    /**
     * Drop target; dropped text is inserted here, but only a dropped file produces a result.
     */
    JTextField keytabField;
    /**
     * Written by afterSelPath with the Base64 text; it keeps the default transfer handler, so the
     * result can be selected and copied normally.
     */
    JTextField resultField;

    public MainFrame() {
        initpage();
    }

    private void initpage() {
        super.setTitle("系统参数生成工具");

        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // 设置窗口大小
        this.setSize(700, 190);

        // 屏幕居中
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window; on a 1920x1080 screen the 700x190 frame gets x = (1920-700)/2 = 610
        // and y = (1080-190)/2 = 445.
        int x = ((int) screensize.getWidth() - this.getWidth()) / 2;
        int y = ((int) screensize.getHeight() - this.getHeight()) / 2;
        this.setLocation(x, y);

        // With no layout manager every component must be placed with setBounds, so the coordinates
        // below are absolute pixels inside the frame.
        this.setLayout(null);

        JLabel instruction = new JLabel();
        instruction.setText(
                "操作说明:把配置文件拖入对应的输入框即可;计算出结果后把结果的内容配置到系统参数中.");
        instruction.setForeground(Color.red);
        instruction.setBounds(15, 10, 700, 25);
        this.add(instruction);

        JLabel keytabLabel = new JLabel();
        keytabLabel.setText("user.keytab:");
        keytabLabel.setBounds(15, 35, 60, 25);
        this.add(keytabLabel);

        keytabField = new JTextField();
        keytabField.setBounds(75, 35, 500, 25);
        keytabField.setDragEnabled(true);
        // Replaces the default text handling so that a dropped file list reaches importData.
        keytabField.setTransferHandler(new CustomTransferHandler());
        this.add(keytabField);

        JLabel resultLabel = new JLabel();
        resultLabel.setText("结果:");
        resultLabel.setBounds(15, 70, 60, 25);
        this.add(resultLabel);

        resultField = new JTextField();
        resultField.setBounds(75, 70, 500, 25);
        this.add(resultField);

    }

    /**
     * Serves both directions for the keytab field: as a drag source it exports the selected text,
     * and as a target it accepts text or a file list.
     */
    class CustomTransferHandler extends TransferHandler {

        private static final long serialVersionUID = 1L;

        public int getSourceActions(JComponent c) {
            return COPY_OR_MOVE;
        }

        public Transferable createTransferable(JComponent c) {
            return new StringSelection(((JTextComponent) c).getSelectedText());
        }

        /**
         * After a MOVE drag the selected text is removed from the source, which completes the
         * move; a COPY leaves it in place.
         */
        public void exportDone(JComponent c, Transferable t, int action) {
            if (action == MOVE) {
                ((JTextComponent) c).replaceSelection("");
            }
        }

        /**
         * Accepts any drop onto a text component without checking the flavor; data that can't be
         * read is sorted out in importData, which then returns false.
         */
        public boolean canImport(TransferSupport ts) {
            return ts.getComponent() instanceof JTextComponent;
        }

        public boolean importData(TransferSupport ts) {
            try {
                // 获取拖入的数据集合
                DataFlavor[] flavors = ts.getTransferable().getTransferDataFlavors();

                // Text, pasted or dragged, is inserted as text; for a file list the first flavor
                // offered is read and cast to a List.
                if (!ts.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    ((JTextComponent) ts.getComponent())
                            .replaceSelection((String) ts.getTransferable().getTransferData(DataFlavor.stringFlavor));
                    return true;
                }
                // The first flavor is taken to carry the file list. If the list is empty, val
                // stays the list, fails the File check, and the drop still returns true with no
                // result.
                Object val = ts.getTransferable().getTransferData(flavors[0]);

                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) val;
                if (list.size() > 0) {
                    val = list.get(0);
                }
                if (val instanceof File) {
                    // The cast holds because this handler is installed only on keytabField.
                    afterSelPath((JTextField) ts.getComponent(), ((File) val).getPath());
                }

                return true;
            } catch (UnsupportedFlavorException e) {
            } catch (IOException e) {
            }
            // Reached when the data can't be read in the requested flavor or when reading the file
            // in afterSelPath fails.
            return false;
        }
    }

    /**
     * Uses the text after the last dot of the whole path, so a dot in a directory name counts:
     * C:\a.b\key gives ".b\key" and is ignored. The match is case-sensitive, so .KEYTAB is
     * skipped. Read errors are thrown on to importData.
     */
    private void afterSelPath(JTextField field, String path) throws IOException {

        int dotIndex = path.lastIndexOf(".");
        // 没有扩展名的文件不处理
        if (dotIndex < 0) {
            return;
        }
        String endWith = path.substring(dotIndex);

        if (".keytab".equals(endWith)) {
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n = 0;
            // Copies in 4096-byte chunks until read returns -1, so the file is read whole before
            // encoding.
            while (-1 != (n = fis.read(buffer))) {
                output.write(buffer, 0, n);
            }
            fis.close();
            resultField.setText(Base64Util.encode(output.toByteArray()));
            // Moves focus to the result so its text can be selected and copied at once.
            resultField.requestFocus();

            return;
        }

    }

    /**
     * Opens the window, then separately prints the Base64 of a keytab read from a fixed path
     * through FileManagerUtil.
     */
    public static void main(String args[]) {
        MainFrame frame = new MainFrame();
        frame.setVisible(true);
        // test
        byte[] bts = FileManagerUtil.getContentFromSystem("C:\\Users\\someuser\\Desktop\\ker\\user.keytab");
        System.out.println(Base64Util.encode(bts));
    }
}
