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
        byte[] yuv = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean inSquare = x >= 100 && x < 100 + side && y >= 60 && y < 60 + side;
                yuv[y * W + x] = (byte) (inSquare ? 200 : 50);
            }
        }
        return yuv;
    }

    static MotionDetectionOptimized detection(Constants$MotionDetectionAlgorithm algo) {
        return new MotionDetectionOptimized(100, algo, true, 4, 2, 0, true);
    }

    static boolean process(MotionDetectionOptimized detection, byte[] frame) {
        detection.consume(W, H, frame);
        return detection.process();
    }

    @Test
    public void everyAlgorithmSeesMotionAndNoneOnAStillScene() {
        for (Constants$MotionDetectionAlgorithm algo : Constants$MotionDetectionAlgorithm.values()) {
            MotionDetectionOptimized detection = detection(algo);
            assertFalse(algo + ": baseline frame", process(detection, frame(0)));
            assertFalse(algo + ": still pair", process(detection, frame(0)));
            assertTrue(algo + ": moved square", process(detection, frame(100)));

            assertNotNull(algo + ": preview overlay", detection.bmp);
            assertNotNull(algo + ": motion picture", detection.bmpColor);
            assertEquals(W, detection.bmp.getWidth());
            assertNotEquals(algo + ": text", "", detection.TextToDisplay);
        }
    }

    @Test
    public void motionPictureIsGreyWithRedMarks() {
        MotionDetectionOptimized detection = detection(Constants$MotionDetectionAlgorithm.Luma);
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
        MotionDetectionOptimized detection = detection(Constants$MotionDetectionAlgorithm.Fast_AllOver);
        assertFalse(detection.process());
        // the first real frame becomes the baseline: a still scene after it is not motion
        assertFalse(process(detection, frame(0)));
        assertFalse(process(detection, frame(0)));
    }

    @Test
    public void frameSizeChangeIsMotionUntilTheBaselineIsReset() {
        for (Constants$MotionDetectionAlgorithm algo : Constants$MotionDetectionAlgorithm.values()) {
            MotionDetectionOptimized detection = detection(algo);
            process(detection, frame(0));
            byte[] rotated = frame(0);
            detection.consume(H, W, rotated);
            assertTrue(algo + ": new size", detection.process());
            assertTrue(algo + ": baseline kept", detection.process());

            detection.IsSetMovement();
            assertFalse(algo + ": reset takes the frame as baseline", detection.process());
            assertFalse(algo + ": still after reset", detection.process());
        }
    }

    @Test
    public void lumaMotionNeedsMoreChangedPixelsThanTheThreshold() {
        // a 10 x 10 square changes 100 pixels, each by 150
        MotionDetectionOptimized atThreshold = new MotionDetectionOptimized(100, Constants$MotionDetectionAlgorithm.Luma, true, 4, 2, 0, true);
        process(atThreshold, frame(0));
        assertFalse(process(atThreshold, frame(10)));

        MotionDetectionOptimized belowThreshold = new MotionDetectionOptimized(99, Constants$MotionDetectionAlgorithm.Luma, true, 4, 2, 0, true);
        process(belowThreshold, frame(0));
        assertTrue(process(belowThreshold, frame(10)));
        assertEquals("100 / 99", belowThreshold.TextToDisplay);

        // a pixel must change by at least the pixel threshold
        MotionDetectionOptimized strict = new MotionDetectionOptimized(1, Constants$MotionDetectionAlgorithm.Luma, true, 4, 2, 151, true);
        process(strict, frame(0));
        assertFalse(process(strict, frame(10)));
    }
}
