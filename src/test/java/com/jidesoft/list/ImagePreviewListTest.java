package com.jidesoft.list;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class ImagePreviewListTest {
    @Test
    void anImageWithoutDescriptionIsShown() {
        DefaultListModel model = new DefaultListModel();
        model.addElement(new ImageIcon(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)));
        ImagePreviewList list = new ImagePreviewList(model);
        assertTrue(list.getPreferredSize().width >= 40);
    }
}
