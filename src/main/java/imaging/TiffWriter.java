/*
 * Encodes a BufferedImage as TIFF into an in-memory byte stream through ImageIO, and turns a false
 * result from ImageIO.write, which means no writer fits this image type, into an IOException.
 */
package imaging;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes an image as TIFF.
 */
public class TiffWriter {
    private TiffWriter() {}

    public static final void save(BufferedImage image, ByteArrayOutputStream out) throws IOException {
        if (!ImageIO.write(image, "tiff", out)) {
            throw new IOException("no TIFF writer for image type " + image.getType());
        }
    }
}
