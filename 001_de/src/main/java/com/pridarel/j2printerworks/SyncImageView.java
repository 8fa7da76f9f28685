package com.pridarel.j2printerworks;

import javax.swing.text.Element;
import javax.swing.text.html.ImageView;

/* An image view whose image is loaded synchronously.
 */
class SyncImageView extends ImageView {
        /* Construct the view using the Element and makes it load synchronously.
         */
        public SyncImageView(Element elem) {
            super(elem);
            setLoadsSynchronously(true);
        }
    }
