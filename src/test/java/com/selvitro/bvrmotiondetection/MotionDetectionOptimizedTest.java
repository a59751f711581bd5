package com.selvitro.bvrmotiondetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(com.selvitro.talkitloud.AppTestRunner.class)
public class MotionDetectionOptimizedTest {
    static final int W = 320, H = 240;

    /** A YUV 4:2:0 frame: luma 50 everywhere, 200 inside the square of the given side at (100, 60). */
    static byte[] frame(int side) {
        // 320 x 240 = 76,800 luma bytes, then half as many zero chroma bytes: 115,200 in all.
        byte[] yuv = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // A side of 0 gives no square: a plain frame of luma 50.
                boolean inSquare = x >= 100 && x < 100 + side && y >= 60 && y < 60 + side;
                yuv[y * W + x] = (byte) (inSquare ? 200 : 50);
            }
        }
        return yuv;
    }

    /**
     * A frame of luma 50 whose top left 100 x 100 has the given luma, with spots of 200 there,
     * (2r + 1) pixels square, centred on a grid from (first, first) every step pixels.
     */
    static byte[] spots(int luma, int first, int step, int r) {
        byte[] yuv = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Java's % keeps the sign, so left of or above first - r, dx or dy is negative and
                // would pass the test; the guard below excludes those pixels. With first 8, step
                // 17 and r 1, the spots cover x 7-9, 24-26 and so on.
                int dx = (x - first + r) % step, dy = (y - first + r) % step;
                boolean area = x < 100 && y < 100;
                boolean spot = area && x >= first - r && y >= first - r && dx <= 2 * r && dy <= 2 * r;
                yuv[y * W + x] = (byte) (spot ? 200 : area ? luma : 50);
            }
        }
        return yuv;
    }

    static MotionDetectionOptimized detection(Constants.MotionDetectionAlgorithm algo) {
        return new MotionDetectionOptimized(100, algo, true, 4, 2, 0, true);
    }

    static boolean process(MotionDetectionOptimized detection, byte[] frame) {
        // process works on the last frame consumed.
        detection.consume(W, H, frame);
        return detection.process();
    }

    @Test
    public void everyAlgorithmSeesMotionAndNoneOnAStillScene() {
        for (Constants.MotionDetectionAlgorithm algo : Constants.MotionDetectionAlgorithm.values()) {
            MotionDetectionOptimized detection = detection(algo);
            // The first frame only becomes the baseline.
            assertFalse(algo + ": baseline frame", process(detection, frame(0)));
            assertFalse(algo + ": still pair", process(detection, frame(0)));
            // The 100 x 100 square at (100, 60) rises from luma 50 to 200.
            assertTrue(algo + ": moved square", process(detection, frame(100)));

            assertNotNull(algo + ": preview overlay", detection.bmp);
            assertNotNull(algo + ": motion picture", detection.bmpColor);
            assertEquals(W, detection.bmp.getWidth());
            assertNotEquals(algo + ": text", "", detection.TextToDisplay);

            // the highest sensitivity: a threshold of 0 changed samples
            MotionDetectionOptimized sensitive = new MotionDetectionOptimized(1, algo, true, 4, 2, 0, true);
            process(sensitive, frame(0));
            assertFalse(algo + ": still pair at the highest sensitivity", process(sensitive, frame(0)));
        }
    }

    @Test
    public void aShadeALittleDarkerWithSpecksOnTheSampledPointsIsNoMotion() {
        // algorithm, its first sampled point, the step between them, the specks' half side
        Object[][] grids = {{Constants.MotionDetectionAlgorithm.AdaptiveSize, 8, 17, 1}, {Constants.MotionDetectionAlgorithm.AdaptiveSizeBlur, 8, 17, 1},
                {Constants.MotionDetectionAlgorithm.BigObjects, 8, 17, 1}, {Constants.MotionDetectionAlgorithm.SmallAnimals, 2, 5, 1},
                {Constants.MotionDetectionAlgorithm.SmallAnimals2, 2, 5, 1}, {Constants.MotionDetectionAlgorithm.SmallAnimals3, 4, 9, 1},
                {Constants.MotionDetectionAlgorithm.SmallAnimals4, 8, 17, 2}, {Constants.MotionDetectionAlgorithm.SmallAnimals5, 10, 21, 2}};
        for (Object[] grid : grids) {
            MotionDetectionOptimized detection = new MotionDetectionOptimized(100, (Constants.MotionDetectionAlgorithm) grid[0], true, 4, 2, 60, true);
            process(detection, frame(0));
            assertFalse(grid[0] + ": 3 levels darker around the specks", process(detection, spots(47, (int) grid[1], (int) grid[2], (int) grid[3])));
        }
        // the detector that no menu picks, on the luma values
        RgbMotionDetectionSmallAnimal small = new RgbMotionDetectionSmallAnimal(100, 60, false, false);
        int[] still = new int[W * H], specks = new int[W * H];
        byte[] frame = spots(47, 2, 5, 1);
        java.util.Arrays.fill(still, 50);
        // & 0xFF reads each byte as 0-255; 200 would otherwise read as -56.
        for (int i = 0; i < specks.length; i++) specks[i] = frame[i] & 0xFF;
        small.detect(W, H, still);
        assertFalse("SmallAnimal: 3 levels darker around the specks", small.detect(W, H, specks));
    }

    @Test
    public void aLastingChangeOfLightStopsConfirmingSpecks() {
        Object[][] grids = {{Constants.MotionDetectionAlgorithm.Fast_AllOver, 1, 2, 0}, {Constants.MotionDetectionAlgorithm.AdaptiveSize, 8, 17, 1},
                {Constants.MotionDetectionAlgorithm.AdaptiveSizeBlur, 8, 17, 1}};
        for (Object[] grid : grids) {
            MotionDetectionOptimized detection = detection((Constants.MotionDetectionAlgorithm) grid[0]);
            process(detection, frame(0));
            // a light comes on over a part of the scene and stays on (a half side of -1: no specks)
            byte[] lit = spots(100, 0, 1, -1);
            // Twenty frames of the lit scene let the detector settle on it before the checks.
            for (int i = 0; i < 20; i++) process(detection, lit);
            assertFalse(grid[0] + ": the lit scene", process(detection, lit));
            assertFalse(grid[0] + ": specks on the lit scene", process(detection, spots(100, (int) grid[1], (int) grid[2], (int) grid[3])));
        }
    }

    @Test
    public void motionPictureIsGreyWithRedMarks() {
        MotionDetectionOptimized detection = detection(Constants.MotionDetectionAlgorithm.Luma);
        process(detection, frame(0));
        assertTrue(process(detection, frame(100)));
        // background luma 50 - 16 = 34 as grey, the moved square marked red, the overlay clear
        assertEquals(Color.rgb(34, 34, 34), detection.bmpColor.getPixel(10, 10));
        assertEquals(Color.RED, detection.bmpColor.getPixel(150, 100));
        assertEquals(Color.TRANSPARENT, detection.bmp.getPixel(10, 10));
        assertEquals(Color.RED, detection.bmp.getPixel(150, 100));
    }

    @Test
    public void processWithoutAFrameReportsNothingAndKeepsNoBaseline() {
        MotionDetectionOptimized detection = detection(Constants.MotionDetectionAlgorithm.Fast_AllOver);
        assertFalse(detection.process());
        // the first real frame becomes the baseline: a still scene after it is not motion
        assertFalse(process(detection, frame(0)));
        assertFalse(process(detection, frame(0)));
    }

    @Test
    public void frameSizeChangeIsMotionUntilTheBaselineIsReset() {
        for (Constants.MotionDetectionAlgorithm algo : Constants.MotionDetectionAlgorithm.values()) {
            MotionDetectionOptimized detection = detection(algo);
            process(detection, frame(0));
            byte[] rotated = frame(0);
            // The same buffer read as 240 x 320: the same byte count but a new size.
            detection.consume(H, W, rotated);
            assertTrue(algo + ": new size", detection.process());
            // A second process on the same frame still reports motion, so the old baseline was
            // kept.
            assertTrue(algo + ": baseline kept", detection.process());

            detection.IsSetMovement();
            assertFalse(algo + ": reset takes the frame as baseline", detection.process());
            assertFalse(algo + ": still after reset", detection.process());

            // W * H * 6 is the 4:2:0 size of a 640 x 480 frame.
            detection.consume(W * 2, H * 2, new byte[W * H * 6]);
            assertTrue(algo + ": a bigger frame", detection.process());
        }
    }

    @Test
    public void lumaMotionNeedsMoreChangedPixelsThanTheThreshold() {
        // a 10 x 10 square changes 100 pixels, each by 150
        MotionDetectionOptimized atThreshold = new MotionDetectionOptimized(100, Constants.MotionDetectionAlgorithm.Luma, true, 4, 2, 0, true);
        process(atThreshold, frame(0));
        // 100 changed pixels against a threshold of 100 is not motion; the count must exceed the
        // threshold.
        assertFalse(process(atThreshold, frame(10)));

        MotionDetectionOptimized belowThreshold = new MotionDetectionOptimized(99, Constants.MotionDetectionAlgorithm.Luma, true, 4, 2, 0, true);
        process(belowThreshold, frame(0));
        assertTrue(process(belowThreshold, frame(10)));
        // The text is changed pixels over the threshold.
        assertEquals("100 / 99", belowThreshold.TextToDisplay);

        // a pixel must change by at least the pixel threshold
        MotionDetectionOptimized strict = new MotionDetectionOptimized(1, Constants.MotionDetectionAlgorithm.Luma, true, 4, 2, 151, true);
        process(strict, frame(0));
        // Each pixel changes by 150, below the pixel threshold of 151, so no pixel counts.
        assertFalse(process(strict, frame(10)));
    }
}
