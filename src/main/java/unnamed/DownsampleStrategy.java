package unnamed;

import com.bumptech.glide.load.Option;

/**
 * Strategies that determine how original image dimensions are scaled to requested dimensions.
 */
public abstract class DownsampleStrategy {
  public static final DownsampleStrategy SAMPLE_SMALLER = new SmallerStrategy();
  public static final DownsampleStrategy SAMPLE_MEMORY = new MemoryStrategy();
  public static final DownsampleStrategy SAMPLE_AUTO = new ConditionalStrategy();
  public static final DownsampleStrategy SAMPLE_LARGER = new ClampStrategy();
  public static final DownsampleStrategy SAMPLE_CONDITIONAL = new LargerStrategy();
  public static final DownsampleStrategy SAMPLE_ORIGINAL = new OriginalStrategy();

  /**
   * The default is SAMPLE_CONDITIONAL, which here is the LargerStrategy instance that fills both
   * requested sides.
   */
  public static final DownsampleStrategy DEFAULT_STRATEGY = SAMPLE_CONDITIONAL;

  /**
   * Looked up under this key; DEFAULT_STRATEGY applies when no strategy is set.
   */
  public static final Option<DownsampleStrategy> STRATEGY_OPTION =
      Option.memory(
          "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy",
          DEFAULT_STRATEGY);

  /** Whether scale factors may be arbitrary floats instead of inverse powers of two. */
  static final boolean FLOAT_SCALING;

  static {
    // Fixed to true, so ConditionalStrategy scales by exact float ratios and reports QUALITY.
    FLOAT_SCALING = true;
  }

  /**
   * Returns the scale factor to apply to the source dimensions.
   *
   * @param sourceWidth  the oriented width of the image
   * @param sourceHeight the oriented height of the image
   * @param requestedWidth  the requested width in pixels of the image
   * @param requestedHeight the requested height in pixels of the image
   */
  public abstract float getScaleFactor(
      int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight);

  /**
   * Returns whether sampling should favour memory or quality.
   *
   * @param sourceWidth  the oriented width of the image
   * @param sourceHeight the oriented height of the image
   * @param requestedWidth  the requested width in pixels of the image
   * @param requestedHeight the requested height in pixels of the image
   */
  public abstract SampleMode getSampleMode(int sourceWidth, int sourceHeight,
      int requestedWidth, int requestedHeight);

  public enum SampleMode {
    MEMORY,

    QUALITY
  }

  private static class SmallerStrategy extends DownsampleStrategy {

    SmallerStrategy() { }

    @Override
    public float getScaleFactor(
            int sourceWidth, int sourceHeight,
            int requestedWidth, int requestedHeight) {
      // Integer ratio per side; the smaller ratio, rounded down to a power of two, becomes 1/n.
      // For 1000x800 to 300x300: min(800/300=2, 1000/300=3)=2, scale 1/2. Zero requested sizes
      // throw ArithmeticException.
      int maxIntegerFactor = Math.min(sourceHeight / requestedHeight,
              sourceWidth / requestedWidth);
      // A zero ratio means the source is already smaller than requested, so the scale stays 1 and
      // nothing is upscaled.
      return maxIntegerFactor == 0 ? 1F : 1F / Integer.highestOneBit(maxIntegerFactor);
    }

    @Override
    public SampleMode getSampleMode(int sourceWidth, int sourceHeight,
                                    int requestedWidth, int requestedHeight) {
      return SampleMode.QUALITY;
    }
  }

  private static class MemoryStrategy extends DownsampleStrategy {
    MemoryStrategy() { }

    @Override
    public float getScaleFactor(int sourceWidth, int sourceHeight,
                                int requestedWidth, int requestedHeight) {
      // Ceiling of the larger ratio. For 1000x800 to 300x300: max(2.67, 3.33) rounds up to 4.
      int powerFactorCeil = (int)  Math.ceil(Math.max(
              (float) sourceHeight / requestedHeight,
              (float) sourceWidth / requestedWidth));
      // max(1, ...) keeps the divisor at least 1 when the ceiling is 0, so this strategy never
      // upscales.
      int integerFactor = Math.max(1, Integer.highestOneBit(powerFactorCeil));
      // Rounds up to a power of two so both sides fit the request: 4 stays 4 (scale 1/4), while 5
      // has highest bit 4 and becomes 8.
      return 1F / (integerFactor << (integerFactor >= powerFactorCeil ? 0 : 1));
    }

    @Override
    public SampleMode getSampleMode(int sourceWidth, int sourceHeight,
                                    int requestedWidth, int requestedHeight) {
      return SampleMode.MEMORY;
    }
  }

  private static class ConditionalStrategy extends DownsampleStrategy {

    ConditionalStrategy() { }

    @Override
    public float getScaleFactor(
            int sourceWidth, int sourceHeight,
            int requestedWidth, int requestedHeight) {

      if (FLOAT_SCALING) {
        // Largest scale that fits inside the request while keeping aspect ratio; it may exceed 1.
        // For 1000x800 to 300x300: min(0.3, 0.375)=0.3.
        return Math.min(requestedWidth / (float) sourceWidth,
                        requestedHeight / (float) sourceHeight);
      } else {
        int integerFactor = Math.max(
                sourceHeight / requestedHeight,
                sourceWidth / requestedWidth);
        return integerFactor == 0 ? 1F : 1F / Integer.highestOneBit(integerFactor);
      }
    }

    @Override
    public SampleMode getSampleMode(
            int sourceWidth, int sourceHeight,
            int requestedWidth, int requestedHeight) {
      return FLOAT_SCALING ?  SampleMode.QUALITY :  SampleMode.MEMORY;
    }
  }

  private static class ClampStrategy extends DownsampleStrategy {
    ClampStrategy() { }

    @Override
    public float getScaleFactor(int sourceWidth, int sourceHeight,
                                int requestedWidth, int requestedHeight) {
      // Same fit as SAMPLE_AUTO but capped at 1. For 100x100 to 300x300, auto gives 3, which is
      // clamped to 1.
      return  Math.min(1f, SAMPLE_AUTO.getScaleFactor(
              sourceWidth, sourceHeight, requestedWidth, requestedHeight));
    }

    @Override
    public SampleMode getSampleMode(int sourceWidth, int sourceHeight,
                                    int requestedWidth, int requestedHeight) {
      float scale = getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
      // QUALITY when no scaling happens; otherwise follows SAMPLE_AUTO's mode.
      return scale == 1 ?  SampleMode.QUALITY :
              SAMPLE_AUTO.getSampleMode(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
    }
  }

  private static class LargerStrategy extends DownsampleStrategy {

    LargerStrategy() { }

    @Override
    public float getScaleFactor(int sourceWidth, int sourceHeight,
                                int requestedWidth, int requestedHeight) {
      // Covers both requested sides, upscaling if needed. For 1000x800 to 300x300: max(0.3,
      // 0.375)=0.375, giving 375x300.
      return Math.max(requestedWidth / (float) sourceWidth,
                      requestedHeight / (float) sourceHeight);
    }

    @Override
    public SampleMode getSampleMode(int sourceWidth, int sourceHeight,
                                    int requestedWidth, int requestedHeight) {
      return SampleMode.QUALITY;
    }
  }

  private static class OriginalStrategy extends DownsampleStrategy {

    OriginalStrategy() { }

    @Override
    public float getScaleFactor(int sourceWidth, int sourceHeight,
                                int requestedWidth, int requestedHeight) {
      // Always 1, whatever the requested size.
      return 1F;
    }

    @Override
    public SampleMode getSampleMode(int sourceWidth, int sourceHeight,
                                    int requestedWidth, int requestedHeight) {
      return SampleMode.QUALITY;
    }
  }
}
