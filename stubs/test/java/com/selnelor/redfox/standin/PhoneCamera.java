package com.selnelor.redfox.standin;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the phone's camera hardware on top of Robolectric's camera shadow: it zooms (0..30)
 * and records video sizes as a phone camera does, and takePicture delivers the shutter and a real
 * JPEG of what it sees (a plain frame) on the main looper. Register with
 * {@code @Config(shadows = PhoneCamera.class)}.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /** Pictures taken by every camera. */
    public static volatile int pictures;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("max-zoom") == null) {
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", 30);
            parameters.set("zoom", 0);
            parameters.set("video-size-values", "1280x720,1920x1080");
        }
        return parameters;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        // Preview is never checked or stopped here. Android's Camera takes a picture only during
        // preview and stops the preview after it.
        new Handler(Looper.getMainLooper()).post(() -> {
            pictures++;
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(frame(), camera);
            }
        });
    }

    /** A JPEG of the scene in front of the lens: a plain 64x48 frame. */
    public static byte[] frame() {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, Color.ORANGE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
