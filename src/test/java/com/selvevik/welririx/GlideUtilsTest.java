package com.selvevik.welririx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.selvevik.welririx.utils.GlideUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Images loaded as a bitmap for the caller itself rather than into a view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GlideUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downBitmapReturnsTheBitmapOfItsPath() throws Exception {
        File png = folder.newFile("head.png");
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        assertNotNull(GlideUtils.glideDownBitmap(png.getPath()));
        // A path with no image gives no bitmap, not the one loaded before.
        assertNull(GlideUtils.glideDownBitmap(new File(folder.getRoot(), "none.png").getPath()));
    }
}
