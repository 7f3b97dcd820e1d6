package com.bilibili.lib.image.drawee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import abtest.ContractFactory;
import abtest.DefaultConfigFactory;
import app.image.FrescoInitializer;
import app.interceptor.RequestCacheConfig;
import app.runtime.Foundation;

@RunWith(RobolectricTestRunner.class)
public class StaticImageViewTest {

    private static final String COVER = "https://i0.imgcdn.example/bfs/cover/a.jpg";

    private StaticImageView view;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Foundation.instance = new Foundation(app, app.getSharedPreferences("foundation", 0), new Foundation.ErrorReporter());
        RequestCacheConfig.Companion.setInstance(new ContractFactory(new DefaultConfigFactory()));
        FrescoInitializer.initialize(app);
        view = new StaticImageView(app);
        // a 300x190 thumbnail at the 16:10 ratio code
        view.setThumbWidth(300);
        view.setThumbHeight(190);
        view.setThumbRatio(3);
    }

    @After
    public void tearDown() {
        StaticImageView.setQualitySupplier(null);
    }

    @Test
    public void thumbnailSnapsToAPresetSizeAndAsksTheCdnForItAsWebp() {
        view.setImageURI(Uri.parse(COVER));
        assertEquals(320, (int) view.mThumbWidth);
        assertEquals(200, (int) view.mThumbHeight);
        ImageRequest request = (ImageRequest) view.mBuilder.getImageRequest();
        assertEquals(COVER + "@320w_200h_1e_1c_85q.webp", request.getSourceUri().toString());
        assertEquals(COVER + "@320w_200h_1e_1c_85q.webp", view.peekHDThumbUrl(COVER));
    }

    @Test
    public void lowQualityTriesTheCachedThumbnailThenFetchesOneOfHalfTheSize() {
        StaticImageView.setQualitySupplier(() -> false);
        view.setImageURI(Uri.parse(COVER));
        assertNull(view.mBuilder.getImageRequest());
        Object[] requests = view.mBuilder.getFirstAvailableImageRequests();
        ImageRequest cached = (ImageRequest) requests[0];
        ImageRequest fetched = (ImageRequest) requests[1];
        assertEquals(COVER + "@320w_200h_1e_1c_75q.webp", cached.getSourceUri().toString());
        assertEquals(ImageRequest.RequestLevel.DISK_CACHE, cached.getLowestPermittedRequestLevel());
        assertEquals(COVER + "@160w_100h_1e_1c_75q.webp", fetched.getSourceUri().toString());
        assertEquals(ImageRequest.RequestLevel.FULL_FETCH, fetched.getLowestPermittedRequestLevel());
    }

    @Test
    public void anImageOfAnotherHostIsLoadedAsGiven() {
        view.setImageURI(Uri.parse("https://cdn.other.example/a.jpg"));
        ImageRequest request = (ImageRequest) view.mBuilder.getImageRequest();
        assertEquals("https://cdn.other.example/a.jpg", request.getSourceUri().toString());
    }
}
