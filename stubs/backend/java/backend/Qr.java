/*
 * Stand-in for the shop's backend (used by the tests and the start command): the image behind the
 * URL that qrcode/createQrcode returns. It draws a 21x21 black-and-white grid with the three corner
 * finder squares, filled from a hash of the text, so different texts give different images. It is
 * a placeholder picture, not a scannable QR code.
 */
package backend;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Qr {
    private Qr() { }

    static byte[] png(String text) throws IOException {
        final int n = 21, scale = 8;
        byte[] h;
        try {
            h = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage((n + 2) * scale, (n + 2) * scale, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, 0xFFFFFF);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean dark = finder(x, y) != null ? finder(x, y) : ((h[(y * n + x) % h.length] >> ((x + y) % 8)) & 1) == 1;
                if (!dark) continue;
                for (int dy = 0; dy < scale; dy++)
                    for (int dx = 0; dx < scale; dx++) img.setRGB((x + 1) * scale + dx, (y + 1) * scale + dy, 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Corner squares: dark ring, light ring, dark 3x3 centre; null outside them. */
    private static Boolean finder(int x, int y) {
        int[][] corners = {{0, 0}, {14, 0}, {0, 14}};
        for (int[] c : corners) {
            int dx = x - c[0], dy = y - c[1];
            if (dx < 0 || dy < 0 || dx > 6 || dy > 6) continue;
            int ring = Math.min(Math.min(dx, dy), Math.min(6 - dx, 6 - dy));
            return ring != 1;
        }
        return null;
    }
}
