/*
 * Main window that tracks the open file for its title and applies rendering hints while painting
 * its child components. setFile and setFileName keep the file and its name in step, and both
 * rebuild the title.
 */
package com.daltevex.ui.swing;

import com.daltevex.application.Module;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.swing.disposal.Disposer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;

import javax.swing.JFrame;

public class MainFrame extends JFrame {
    private RenderHintsProvider renderHints;
    private Module appInfo;
    private Disposer disposer;
    private File file;
    private String fileName;
    private boolean modified = false;

    @Override
    public void paintComponents(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        if (renderHints != null) {
            g2.setRenderingHints(renderHints.getHints());
        }
        super.paintComponents(g);
    }

    public void setFileName(String f) {
        if (fileName != f) {
            this.fileName = f;
            // A bare name has no File behind it, so any earlier File is dropped.
            this.file = null;
            updateTitle();
        }
    }

    public void setFile(File f) {
        if (file != f) {
            this.file = f;
            if (f != null) {
                fileName = f.getName();
            } else {
                fileName = null;
            }
            updateTitle();
        }
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Title is the module name, plus " - " and the file name when there is one, plus "*" when
     * modified; with name "Editor" and file "a.txt" modified this gives "Editor - a.txt*". Nothing
     * changes while appInfo is null.
     */
    private void updateTitle() {
        if (appInfo != null) {
            String title = appInfo.getName();
            if (fileName != null) {
                title += " - " + fileName;
                if (modified) {
                    title += "*";
                }
            }
            setTitle(title);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        System.gc();
        if (disposer != null) {
            disposer.dispose();
        }
        super.finalize();
    }
}
