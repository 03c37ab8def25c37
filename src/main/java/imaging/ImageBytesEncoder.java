package imaging;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Grabs an image's pixels and encodes them as PNG bytes; with no image both steps give null.
 */
public class ImageBytesEncoder {
    private Image image;
    private int width, height;

    public ImageBytesEncoder(Image image) {
        this.image = image;
    }

    /**
     * The ARGB pixels, row by row; null when there is no image or it cannot be grabbed.
     */
    public final int[] getData() {
        if (image == null) {
            return null;
        }
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
        try {
            if (!grabber.grabPixels()) {
                return null;
            }
        } catch (InterruptedException e) {
            return null;
        }
        width = grabber.getWidth();
        height = grabber.getHeight();
        return (int[]) grabber.getPixels();
    }

    public final byte[] encode(int[] pixels) {
        if (pixels == null) {
            return null;
        }
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(out, "PNG", bytes);
        } catch (Exception e) {
            return null;
        }
        return bytes.toByteArray();
    }
}
