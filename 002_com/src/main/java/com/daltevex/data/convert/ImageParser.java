/*
 * Reads an image file named by the input string with ImageIO. A file that cannot be read raises
 * IOException, and one no installed reader can decode yields null.
 */
package com.daltevex.data.convert;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@SuppressWarnings({"unchecked"})
class ImageParser implements Parser {

    ImageParser(String pattern) {
    }

    public Image parseImage(String value) throws IOException {
        return ImageIO.read(new File(value));
    }

    public Class getValueType() {
        return Image.class;
    }

    public Object parse(String value) throws IOException {
        return parseImage(value);
    }
}
