package com.bilibili.bilipay.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.image.FrescoInitializer;
import app.image.ImageLoader;
import app.image.ReusingBitmapFactoryShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReusingBitmapFactoryShadow.class)
public class BilipayImageViewTest {

    @Test
    public void channelLogoLoadsFromTheServerIntoTheView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] body = png.toByteArray();
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
            Activity activity = controller.get();
            FrescoInitializer.initialize(activity.getApplication());
            BilipayImageView logo = new BilipayImageView(activity);
            activity.setContentView(logo);
            controller.start().resume().visible();
            // Robolectric leaves the window's visibility GONE; the device shows it at this point
            logo.onVisibilityAggregated(true);

            ImageLoader.getInstance().loadImage("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png", logo);
            assertFalse(logo.getHierarchy().hasImage());
            long end = System.currentTimeMillis() + 10_000;
            while (!logo.getHierarchy().hasImage() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue(logo.getHierarchy().hasImage());
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test(expected = IllegalAccessError.class)
    public void anImageViewThatIsNoDraweeViewIsRefused() {
        ImageLoader.getInstance().loadImage("http://127.0.0.1/none.png",
                new android.widget.ImageView(Robolectric.buildActivity(Activity.class).setup().get()));
    }
}
