package com.selvitro.bvrmotiondetection;

import android.graphics.Bitmap;

import androidx.core.view.PointerIconCompat$$ExternalSynthetic$IA0;
import androidx.startup.StartupLogger;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class MotionDetectionOptimized {
    public final IMotionDetection detector;
    public final Constants.MotionDetectionAlgorithm mAlgo;
    public final AtomicReference<byte[]> nextData = new AtomicReference<>();
    public final AtomicInteger nextWidth = new AtomicInteger();
    public final AtomicInteger nextHeight = new AtomicInteger();
    public Bitmap bmp;
    public Bitmap bmpColor;
    public String TextToDisplay = "";
    public boolean isMotionOnPreview = false;
    public boolean saveMotionBMP = false;

    /**
     * Constructor
     *
     * @param threshold      : detection threshold passed to the detector
     * @param algo           : algorithm to decide if there is motion
     * @param motionOnPreview: true if you want to return a bitmap representing the Motion areas, else false
     * @param dim            : base step (mod2) for the adaptive size algorithms
     * @param dropFrames     : recoverSmall value for the adaptive size blur algorithm
     * @param minPixelsDiff  : minimal per-pixel difference passed to the detector
     * @param saveMotionBMP : true to keep a bitmap of the frame with the motion areas marked
     */
    public MotionDetectionOptimized(int threshold, Constants.MotionDetectionAlgorithm algo,
                             boolean motionOnPreview, int dim, int dropFrames,
                             int minPixelsDiff, boolean saveMotionBMP) {
        // The detector type is fixed here and never changes. process() casts the detector by this
        // same value, so the two switches must stay in step: a new algorithm needs a case in both.
        mAlgo = algo; //algo to do detection
        isMotionOnPreview = motionOnPreview;
        this.saveMotionBMP = saveMotionBMP;

        // Pick motion detection algorithm
        switch (algo) {
            case Fast_AllOver:
                // The default case at the end catches any enum value not listed, including ones
                // added later, and builds RgbMotionDetectionSmallAnimal. process() casts to that
                // same class in its own default case.
                detector = new RgbMotionDetection2ndGen(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
                break;
            case Luma:
                detector = new LumaMotionDetection(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
                break;
            case SmallAnimals:
                detector = new RgbMotionDetectionSmallAnimalOneRegion(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
                break;
            case SmallAnimals2:
                detector = new RgbMotionDetectionSmallAnimalSameArea2(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
                break;
            case SmallAnimals3:
                detector = new RgbMotionDetectionSmallAnimalSameArea3(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
                break;
            case SmallAnimals4:
                detector = new RgbMotionDetectionSmallAnimalSameArea4(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
                break;
            case SmallAnimals5:
                detector = new RgbMotionDetectionSmallAnimalSameArea5(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
                break;
            case AdaptiveSize:
                // The mod fields are set after construction, so the detector's constructor must
                // not rely on them. mod4 is always twice mod2: for example, dim 4 gives mod2 4 and
                // mod4 8.
                detector = new RgbMotionDetectionAdaptiveSize(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
                ((RgbMotionDetectionAdaptiveSize) detector).mod2 = dim;
                ((RgbMotionDetectionAdaptiveSize) detector).mod4 = ((RgbMotionDetectionAdaptiveSize) detector).mod2 * 2;
                break;
            case AdaptiveSizeBlur:

                // recoverSmall and recoverBig always add up to 10. For example, dropFrames 3 gives
                // recoverSmall 3 and recoverBig 7. A dropFrames above 10 makes recoverBig
                // negative.
                detector = new RgbMotionDetectionAdaptiveSizeBlur(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
                ((RgbMotionDetectionAdaptiveSizeBlur) detector).mod2 = dim;
                ((RgbMotionDetectionAdaptiveSizeBlur) detector).mod4 = ((RgbMotionDetectionAdaptiveSizeBlur) detector).mod2 * 2;
                ((RgbMotionDetectionAdaptiveSizeBlur) detector).recoverSmall = dropFrames;
                ((RgbMotionDetectionAdaptiveSizeBlur) detector).recoverBig = 10 - dropFrames;
                break;
            case BigObjects:
                detector = new RgbMotionDetectionBigObjects(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
                break;
            case Luma_Fast:
                // This detector takes no threshold, minPixelsDiff or saveMotionBMP argument. Its
                // sensitivity is set only by its own code.
                detector = new AggregateLumaMotionDetection(motionOnPreview); //dropFrames: IGNORED! //minPixelsDiff: IGNORED!
                break;
            default:
                detector = new RgbMotionDetectionSmallAnimal(threshold, minPixelsDiff, motionOnPreview, saveMotionBMP);
        }
    }

    // save received frame into a class variable
    public final void consume(int width, int height, byte[] data) {
        // The three values are stored one after another, each in its own atomic, not as one unit.
        // A process() call running at the same moment can read a new buffer with the old width or
        // height. Only the latest frame is kept, and an unprocessed earlier frame is dropped.
        nextData.set(data);
        nextWidth.set(width);
        nextHeight.set(height);
    }

    /**
     * Runs the detector on the last consumed frame
     *
     * @return : true if there was a motion
     */
    public final boolean process() {

        // Get the data, width and height saved by Consume function
        byte[] data = nextData.get();
        // check if data saved: no frame consumed yet, nothing to detect
        if (data == null) {
            return false;
        }
        // data must hold at least width*height bytes, or the loop throws
        // ArrayIndexOutOfBoundsException. Only the first width*height bytes are read, which is the
        // Y (luma) plane of a YUV frame. The chroma bytes after it are ignored.
        int width = nextWidth.get();
        int height = nextHeight.get();

        // decode a Gray code from YUV/YCbCr
        int[] rgbInt = new int[width * height];
        int ct = 0;
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                // Masking with 0xff turns the signed byte into 0..255 before the offset is
                // removed.
                int y = 0xff & data[ct];
                // Video luma starts at 16, so the offset shifts it toward zero, and values below
                // 16 are clamped to 0. For example, 10 becomes 0 and 200 becomes 184, so the
                // output range is 0..239.
                int yByte = y - 16;
                if (yByte < 0) yByte = 0;
                rgbInt[ct] = yByte;
                ++ct;
            }
        }

        // check for motion
        boolean hasSquare = detector.detect(nextWidth.get(), nextHeight.get(), rgbInt);


        // The bitmaps and text are refreshed only when motion is found. On a frame with no motion,
        // bmp, bmpColor and TextToDisplay keep their values from the last detection.
        if (hasSquare) {
            // Any failure while building a bitmap is logged and swallowed. The motion result below
            // is still returned, even if bmp or bmpColor were not updated.
            try {

                switch (mAlgo) {
                    case Luma_Fast:
                        if (isMotionOnPreview) {
                            // For this algorithm both bitmaps are built from the detector's
                            // mPrevious array, not from a separate overlay array.
                            int[] rgb = ((AggregateLumaMotionDetection) detector).mPrevious;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((AggregateLumaMotionDetection) detector).mPrevious;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((AggregateLumaMotionDetection) detector).getText();
                        break;
                    case Fast_AllOver:
                        if (isMotionOnPreview) {
                            int[] rgb = ((RgbMotionDetection2ndGen) detector).original;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((RgbMotionDetection2ndGen) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((RgbMotionDetection2ndGen) detector).TextToDisplay;
                        break;
                    case BigObjects:
                        if (isMotionOnPreview) {
                            int[] rgb = ((RgbMotionDetectionBigObjects) detector).transparentBMP;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((RgbMotionDetectionBigObjects) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((RgbMotionDetectionBigObjects) detector).TextToDisplay;
                        break;
                    case Luma:
                        if (isMotionOnPreview) {
                            int[] rgb = ((LumaMotionDetection) detector).original;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((LumaMotionDetection) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((LumaMotionDetection) detector).TextToDisplay;
                        break;
                    case AdaptiveSizeBlur:
                        if (isMotionOnPreview) {
                            int[] rgb = ((RgbMotionDetectionAdaptiveSizeBlur) detector).original;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((RgbMotionDetectionAdaptiveSizeBlur) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((RgbMotionDetectionAdaptiveSizeBlur) detector).TextToDisplay;
                        break;
                    case AdaptiveSize:
                        if (isMotionOnPreview) {
                            int[] rgb = ((RgbMotionDetectionAdaptiveSize) detector).original;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((RgbMotionDetectionAdaptiveSize) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((RgbMotionDetectionAdaptiveSize) detector).TextToDisplay;
                        break;
                    case SmallAnimals:
                        if (isMotionOnPreview) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimalOneRegion) detector).original;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimalOneRegion) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((RgbMotionDetectionSmallAnimalOneRegion) detector).TextToDisplay;
                        break;
                    case SmallAnimals2:
                        if (isMotionOnPreview) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimalSameArea2) detector).original;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimalSameArea2) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((RgbMotionDetectionSmallAnimalSameArea2) detector).TextToDisplay;
                        break;
                    case SmallAnimals3:
                        if (isMotionOnPreview) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimalSameArea3) detector).original;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimalSameArea3) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((RgbMotionDetectionSmallAnimalSameArea3) detector).TextToDisplay;
                        break;
                    case SmallAnimals4:
                        if (isMotionOnPreview) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimalSameArea4) detector).original;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimalSameArea4) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((RgbMotionDetectionSmallAnimalSameArea4) detector).TextToDisplay;
                        break;
                    case SmallAnimals5:
                        if (isMotionOnPreview) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimalSameArea5) detector).original;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimalSameArea5) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((RgbMotionDetectionSmallAnimalSameArea5) detector).TextToDisplay;
                        break;
                    default:
                        if (isMotionOnPreview) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimal) detector).original;
                            bmp = StartupLogger.lumaToGreyscaleTransparent(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        if (saveMotionBMP) {
                            int[] rgb = ((RgbMotionDetectionSmallAnimal) detector).originalColor;
                            bmpColor = StartupLogger.lumaToGreyscale(nextWidth.get(), nextHeight.get(), rgb);
                        }
                        TextToDisplay = ((RgbMotionDetectionSmallAnimal) detector).TextToDisplay;
                        break;
                }
            } catch (Exception err) {
                // Failures are logged under the "talkitloudTAG" tag.
                PointerIconCompat$$ExternalSynthetic$IA0.m(err, new StringBuilder("MotionDetectionOPtimized::detection:"),
                        "talkitloudTAG");
            }
        }
        return hasSquare;
    }

    // Asks the detector to rebuild its baseline on the next frame
    public final void IsSetMovement() {
        // The reset is passed straight to the detector. The frame after it becomes the new
        // baseline, and detection reports no motion on that frame.
        detector.IsSetMovement();
    }
}
