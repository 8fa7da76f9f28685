package com.pridarel.j2printerworks;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class ImageViewFactory extends HTMLEditorKit.HTMLFactory {
    /** Creates a SyncImageView for IMG elements and the default view otherwise.
     * @return the view built on the Element passed.
     * @param e the Element to use when creating the view
     */
    public View create(Element e) {
        AttributeSet a = e.getAttributes();
        Object nameTag = a.getAttribute(StyleConstants.NameAttribute);
        if(nameTag instanceof HTML.Tag) {
            HTML.Tag name = (HTML.Tag)nameTag;            
            if(name != HTML.Tag.IMG) {
                return super.create(e);
            } else {
                return new SyncImageView(e);
            }
        }
        return super.create(e);
    }
}
