/*
 * Describes a shape as four corner treatments, four corner sizes and four edge treatments,
 * assembled through the nested Builder. A model comes from the Builder defaults, from an existing
 * model via toBuilder, or from theme styles and view attributes. The style and attribute paths
 * read a family and a size for each corner, falling back to shared values. The with... methods
 * copy the model into a builder, replace sizes and build a new model, so the receiver's fields are
 * left as they were. isCircle resolves the sizes against given bounds to decide whether the shape
 * draws as a circle.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * A shape composed of four corners, four corner sizes and four edges.
 */
public class ShapeAppearanceModel {

  /**
   * A shared static instance built with the relative fraction 0.5. It is final, so every caller
   * gets the same object.
   */
  public static final CornerSize RELATIVE_HALF_SIZE = new RelativeCornerSize(0.5f);

  /** Interface definition for a callback that maps a corner size to a new one. */
  public interface CornerSizeOperator {
    /**
     * Called for each corner with its current size.
     *
     * @return The corner size that will be set for the corner.
     */
    public CornerSize apply(CornerSize size);
  }

  /**
   * These fields are package-private so the Builder copy constructor can read them directly. Each
   * corner keeps its treatment apart from its size.
   */
  CornerTreatment topLeftCorner;
  CornerTreatment topRightCorner;
  CornerTreatment bottomRightCorner;
  CornerTreatment bottomLeftCorner;
  
  /**
   * Sizes are stored separately from treatments so one can change without the other. However,
   * setting a rounded or cut treatment through the Builder also overwrites the matching size.
   */
  CornerSize topLeftSize;
  CornerSize topRightSize;
  CornerSize bottomRightSize;
  CornerSize bottomLeftSize;

  /**
   * Edge treatments start from ElevationUtils.createMotionSpec and can only be replaced through
   * the Builder.
   */
  EdgeTreatment topLeftEdge;
  EdgeTreatment topRightEdge;
  EdgeTreatment bottomRightEdge;
  EdgeTreatment bottomLeftEdge;

  /**
   * The defaults match the no-argument Builder: every corner gets ElevationUtils.createDefault()
   * and a zero AbsoluteCornerSize, and every edge gets createMotionSpec().
   */
  public ShapeAppearanceModel() {
    topLeftCorner = ElevationUtils.createDefault();
    topRightCorner = ElevationUtils.createDefault();
    bottomRightCorner = ElevationUtils.createDefault();
    bottomLeftCorner = ElevationUtils.createDefault();
    topLeftSize = new AbsoluteCornerSize(0);
    topRightSize = new AbsoluteCornerSize(0);
    bottomRightSize = new AbsoluteCornerSize(0);
    bottomLeftSize = new AbsoluteCornerSize(0);
    topLeftEdge = ElevationUtils.createMotionSpec();
    topRightEdge = ElevationUtils.createMotionSpec();
    bottomRightEdge = ElevationUtils.createMotionSpec();
    bottomLeftEdge = ElevationUtils.createMotionSpec();
  }

  /**
   * References are copied out of the builder, so later builder calls do not change this model. The
   * treatment and size objects themselves are shared between the two.
   */
  private ShapeAppearanceModel(Builder builder) {
    topLeftCorner = builder.topLeftCorner;
    topRightCorner = builder.topRightCorner;
    bottomRightCorner = builder.bottomRightCorner;
    bottomLeftCorner = builder.bottomLeftCorner;
    topLeftSize = builder.topLeftSize;
    topRightSize = builder.topRightSize;
    bottomRightSize = builder.bottomRightSize;
    bottomLeftSize = builder.bottomLeftSize;
    topLeftEdge = builder.topLeftEdge;
    topRightEdge = builder.topRightEdge;
    bottomRightEdge = builder.bottomRightEdge;
    bottomLeftEdge = builder.bottomLeftEdge;
  }

  /** Builder for constructing a ShapeAppearanceModel. */
  public static final class Builder {

    private CornerTreatment topLeftCorner;
    private CornerTreatment topRightCorner;
    private CornerTreatment bottomRightCorner;
    private CornerTreatment bottomLeftCorner;

    private CornerSize topLeftSize;
    private CornerSize topRightSize;
    private CornerSize bottomRightSize;
    private CornerSize bottomLeftSize;

    private EdgeTreatment topLeftEdge;
    private EdgeTreatment topRightEdge;
    private EdgeTreatment bottomRightEdge;
    private EdgeTreatment bottomLeftEdge;

    public Builder() {
      topLeftCorner = ElevationUtils.createDefault();
      topRightCorner = ElevationUtils.createDefault();
      bottomRightCorner = ElevationUtils.createDefault();
      bottomLeftCorner = ElevationUtils.createDefault();
      topLeftSize = new AbsoluteCornerSize(0);
      topRightSize = new AbsoluteCornerSize(0);
      bottomRightSize = new AbsoluteCornerSize(0);
      bottomLeftSize = new AbsoluteCornerSize(0);
      topLeftEdge = ElevationUtils.createMotionSpec();
      topRightEdge = ElevationUtils.createMotionSpec();
      bottomRightEdge = ElevationUtils.createMotionSpec();
      bottomLeftEdge = ElevationUtils.createMotionSpec();
    }

    /**
     * Starts from another model's references; nothing is cloned, so both hold the same treatment,
     * size and edge objects until a setter replaces one.
     */
    public Builder(ShapeAppearanceModel previous) {
      topLeftCorner = previous.topLeftCorner;
      topRightCorner = previous.topRightCorner;
      bottomRightCorner = previous.bottomRightCorner;
      bottomLeftCorner = previous.bottomLeftCorner;
      topLeftSize = previous.topLeftSize;
      topRightSize = previous.topRightSize;
      bottomRightSize = previous.bottomRightSize;
      bottomLeftSize = previous.bottomLeftSize;  
      topLeftEdge = previous.topLeftEdge;
      topRightEdge = previous.topRightEdge;
      bottomRightEdge = previous.bottomRightEdge;
      bottomLeftEdge = previous.bottomLeftEdge;
    }

    /**
     * Sets the top left corner with the specified type and size.
     *
     * @param cornerType The corner type of the top left corner.
     * @param cornerSize The size of the top left corner.
     * @return This builder.
     */
    public Builder setTopLeftCorner(int cornerType, CornerSize cornerSize) {
      // Order matters here. Setting the treatment may overwrite the size with the treatment's own
      // radius or cut size, so the explicit size is applied afterwards and always wins.
      return setTopLeftCorner(ElevationUtils.createForType(cornerType)).setTopLeftCornerSize(cornerSize);
    }

    /**
     * Sets the top left corner treatment.
     *
     * @param topLeftCorner The corner treatment to be used on the top left corner of the shape.
     * @return This builder.
     */
    public Builder setTopLeftCorner(CornerTreatment topLeftCorner) {
      this.topLeftCorner = topLeftCorner;
      // A rounded or cut treatment brings its own dimension, which replaces the current size. For
      // example, a rounded treatment with radius 8 sets topLeftSize to AbsoluteCornerSize(8),
      // while any other treatment leaves the size unchanged.
      float size = getTreatmentSize(topLeftCorner);
      if (size != -1) {
        setTopLeftCornerSizeValue(size);
      }
      return this;
    }

    /**
     * Sets the top left corner size using a float value.
     *
     * @param cornerSize The size of the top left corner.
     * @return This builder.
     */
    public Builder setTopLeftCornerSizeValue(float cornerSize) {
      // Wraps the raw value as an absolute size, so it is used as-is rather than scaled against
      // bounds.
      topLeftSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    /**
     * Sets the top left corner size.
     *
     * @param cornerSize The {@link CornerSize} of the top left corner.
     * @return This builder.
     */
    public Builder setTopLeftCornerSize(CornerSize cornerSize) {
      topLeftSize = cornerSize;
      return this;
    }

    public Builder setTopRightCorner(int cornerType, CornerSize cornerSize) {
      // Follows the same rule as the top-left variant: treatment first, then the explicit size,
      // which replaces any size taken from the treatment.
      return setTopRightCorner(ElevationUtils.createForType(cornerType)).setTopRightCornerSize(cornerSize);
    }

    public Builder setTopRightCorner(CornerTreatment topRightCorner) {
      this.topRightCorner = topRightCorner;
      float size = getTreatmentSize(topRightCorner);
      if (size != -1) {
        setTopRightCornerSizeValue(size);
      }
      return this;
    }

    public Builder setTopRightCornerSizeValue(float cornerSize) {
      topRightSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setTopRightCornerSize(CornerSize cornerSize) {
      topRightSize = cornerSize;
      return this;
    }

    public Builder setBottomRightCorner(
        int cornerType, CornerSize cornerSize) {
      return setBottomRightCorner(ElevationUtils.createForType(cornerType)).setBottomRightCornerSize(cornerSize);
    }

    public Builder setBottomRightCorner(CornerTreatment bottomRightCorner) {
      this.bottomRightCorner = bottomRightCorner;
      float size = getTreatmentSize(bottomRightCorner);
      if (size != -1) {
        setBottomRightCornerSizeValue(size);
      }
      return this;
    }

    public Builder setBottomRightCornerSizeValue(float cornerSize) {
      bottomRightSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setBottomRightCornerSize(CornerSize cornerSize) {
      bottomRightSize = cornerSize;
      return this;
    }

    public Builder setBottomLeftCorner(
        int cornerType, CornerSize cornerSize) {
      return setBottomLeftCorner(ElevationUtils.createForType(cornerType)).setBottomLeftCornerSize(cornerSize);
    }

    public Builder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
      this.bottomLeftCorner = bottomLeftCorner;
      float size = getTreatmentSize(bottomLeftCorner);
      if (size != -1) {
        setBottomLeftCornerSizeValue(size);
      }
      return this;
    }

    public Builder setBottomLeftCornerSizeValue(float cornerSize) {
      bottomLeftSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setBottomLeftCornerSize(CornerSize cornerSize) {
      bottomLeftSize = cornerSize;
      return this;
    }

    /**
     * One CornerSize instance is shared by all four corners, and the treatments are left
     * untouched.
     */
    public Builder setAllCornerSizes(CornerSize cornerSize) {
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * Sets the size for all corners.
     *
     * @param cornerSize The size, in pixels, of the corners.
     * @return This builder.
     */
    public Builder setAllCornerSizes(float cornerSize) {
      // Each corner gets its own AbsoluteCornerSize holding the same value.
      return setTopLeftCornerSizeValue(cornerSize)
          .setTopRightCornerSizeValue(cornerSize)
          .setBottomRightCornerSizeValue(cornerSize)
          .setBottomLeftCornerSizeValue(cornerSize);
    }

    /**
     * setAllCorners may first set sizes from the treatment; setAllCornerSizes then replaces them
     * all with the given value.
     */
    public Builder setAllCorners(int cornerType, float cornerSize) {
      return setAllCorners(ElevationUtils.createForType(cornerType))
          .setAllCornerSizes(cornerSize);
    }

    /**
     * Sets all corners to the specified CornerTreatment.
     *
     * @param cornerTreatment The {@link CornerTreatment} to use on all corners.
     * @return This Builder.
     */
    public Builder setAllCorners(CornerTreatment cornerTreatment) {
      // One treatment object is shared by all four corners. For a rounded or cut treatment, each
      // corner's size is also reset from it.
      return setTopLeftCorner(cornerTreatment)
        .setTopRightCorner(cornerTreatment)
        .setBottomRightCorner(cornerTreatment)
        .setBottomLeftCorner(cornerTreatment);
    }

    /**
     * Only the top-left and bottom-right edges have setters; the other two keep their default or
     * copied treatments.
     */
    public Builder setTopLeftEdge(EdgeTreatment topLeftEdge) {
        this.topLeftEdge = topLeftEdge;
        return this;
    }

    public Builder setBottomRightEdge(EdgeTreatment bottomRightEdge) {
        this.bottomRightEdge = bottomRightEdge;
        return this;
    }

    /**
     * Returns -1 to mean the treatment carries no dimension of its own. A rounded treatment whose
     * radius is exactly -1 is therefore treated the same way and leaves the size alone.
     */
    private static float getTreatmentSize(CornerTreatment treatment) {
      if (treatment instanceof RoundedCornerTreatment) {
        return ((RoundedCornerTreatment) treatment).radius;
      } else if (treatment instanceof CutCornerTreatment) {
        return ((CutCornerTreatment) treatment).size;
      }
      return -1;
    }

    public ShapeAppearanceModel build() {
      // Each call builds a new model from the builder's current references, so one builder can
      // produce several models.
      return new ShapeAppearanceModel(this);
    }
  }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builderFromStyle(
        Context context, int styleId, int defaultStyleId) {
        // Uses an absolute size of 0 as the fallback when the style names no corner size.
        return builderFromStyleWithSize(context, styleId, defaultStyleId, 0);
    }

    private static Builder builderFromStyleWithSize(
        Context context,
        int styleId,
        int defaultStyleId,
        int defaultCornerSize) {
        return builderFromStyleWithCornerSize(
            context, styleId, defaultStyleId, new AbsoluteCornerSize(defaultCornerSize));
    }

    private static Builder builderFromStyleWithCornerSize(
        Context context,
        int styleId,
        int defaultStyleId,
        CornerSize defaultCornerSize) {
        // The overlay style is applied over a theme that already holds the base style, so its
        // values take precedence. A zero overlay id skips that layer.
        context = new ContextThemeWrapper(context, styleId);
        if (defaultStyleId != 0) {
            context = new ContextThemeWrapper(context, defaultStyleId);
        }
        TypedArray a = context.obtainStyledAttributes(ShapeAppearanceStyleables.ShapeAppearance);
        try {
            // Families fall back in two steps: each corner's family defaults to cornerFamily,
            // which itself defaults to 0. For example, cornerFamily 1 with only
            // cornerFamilyTopLeft 0 gives 0 at the top-left and 1 at the other corners.
            int cornerFamily = a.getInt(ShapeAppearanceStyleables.ShapeAppearance_cornerFamily, 0);
            int cornerFamilyTopLeft =
                a.getInt(ShapeAppearanceStyleables.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int cornerFamilyTopRight =
                a.getInt(ShapeAppearanceStyleables.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int cornerFamilyBottomRight =
                a.getInt(ShapeAppearanceStyleables.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int cornerFamilyBottomLeft =
                a.getInt(ShapeAppearanceStyleables.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);

            // Sizes fall back the same way: the per-corner size, then cornerSize, then the
            // caller's default.
            CornerSize cornerSize =
                readCornerSize(a, ShapeAppearanceStyleables.ShapeAppearance_cornerSize, defaultCornerSize);
            CornerSize cornerSizeTopLeft =
                readCornerSize(a, ShapeAppearanceStyleables.ShapeAppearance_cornerSizeTopLeft, cornerSize);
            CornerSize cornerSizeTopRight =
                readCornerSize(a, ShapeAppearanceStyleables.ShapeAppearance_cornerSizeTopRight, cornerSize);
            CornerSize cornerSizeBottomRight =
                readCornerSize(a, ShapeAppearanceStyleables.ShapeAppearance_cornerSizeBottomRight, cornerSize);
            CornerSize cornerSizeBottomLeft =
                readCornerSize(a, ShapeAppearanceStyleables.ShapeAppearance_cornerSizeBottomLeft, cornerSize);

            // Each int-and-size setter applies the treatment first and the size read from the
            // style second, so the style's size is the one kept.
            return new Builder()
                .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
                .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
                .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
                .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
        } finally {
            // Recycled in finally so it is released even if reading or building throws; it must
            // not be touched afterwards.
            a.recycle();
        }
    }

    public static Builder builderFromAttributes(
        Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes) {
        // Passes 0 as the fallback corner size, meaning square corners unless a style sets one.
        return builderFromAttributesWithSize(context, attrs, defStyleAttr, defStyleRes, 0);
    }

    public static Builder builderFromAttributesWithSize(
        Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes,
        int defaultCornerSize) {
        return builderFromAttributesWithCornerSize(
            context,
            attrs,
            defStyleAttr,
            defStyleRes,
            new AbsoluteCornerSize(defaultCornerSize));
    }

    public static Builder builderFromAttributesWithCornerSize(
        Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes,
        CornerSize defaultCornerSize) {
        // Reads only which appearance style and overlay style the view refers to; a missing one
        // yields id 0.
        TypedArray a =
            context.obtainStyledAttributes(attrs, ShapeAppearanceStyleables.MaterialShape, defStyleAttr, defStyleRes);
        int shapeAppearanceResId =
            a.getResourceId(ShapeAppearanceStyleables.MaterialShape_shapeAppearance, 0);
        int shapeAppearanceOverlayResId =
            a.getResourceId(ShapeAppearanceStyleables.MaterialShape_shapeAppearanceOverlay, 0);
        // Recycled before the style lookup, because only the two resource ids are needed from it.
        a.recycle();

        return ShapeAppearanceModel.builderFromStyleWithCornerSize(
            context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
    }

    private static CornerSize readCornerSize(
        TypedArray a, int index, CornerSize defaultValue) {
        // peekValue returns null for an attribute that has no value, so the fallback size is used.
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        }

        // A dimension becomes an absolute pixel size for the current display metrics. A fraction
        // becomes a relative size, so 50% gives 0.5 because both bases are 1. Any other type keeps
        // the fallback.
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return new AbsoluteCornerSize(
                TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        }
        return defaultValue;
    }

    public EdgeTreatment getBottomRightEdge() { return bottomRightEdge; }

    public CornerTreatment getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    public CornerSize getBottomLeftSize() {
        return bottomLeftSize;
    }

    public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

    public CornerSize getBottomRightSize() {
    return bottomRightSize;
  }

    public EdgeTreatment getBottomLeftEdge() {
    return bottomLeftEdge;
  }

    public EdgeTreatment getTopRightEdge() {
    return topRightEdge;
  }

    public EdgeTreatment getTopLeftEdge() {
    return topLeftEdge;
  }

    public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

    public CornerSize getTopLeftSize() {
    return topLeftSize;
  }

    public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

    public CornerSize getTopRightSize() {
    return topRightSize;
  }

  /**
   * Returns if this ShapeAppearanceModel represents a circle for a given bounds.
   *
   * @param bounds The bounding box of the shape represented by this ShapeAppearanceModel.
   */
  public boolean isCircle(RectF bounds) {
    // getClass() is compared exactly, so an edge whose class is a subclass of EdgeTreatment fails
    // this check.
    boolean areAllEdgesEqualTreatment =
      bottomLeftEdge.getClass().equals(EdgeTreatment.class)
          && topRightEdge.getClass().equals(EdgeTreatment.class)
          && topLeftEdge.getClass().equals(EdgeTreatment.class)
          && bottomRightEdge.getClass().equals(EdgeTreatment.class);

    // All sizes are resolved against the same bounds, so relative and absolute sizes can match.
    // The floats are compared exactly with ==.
    float topLeftCornerSize = topLeftSize.getCornerSize(bounds);
    boolean isEquallySized =
        topRightSize.getCornerSize(bounds) == topLeftCornerSize
            && bottomLeftSize.getCornerSize(bounds) == topLeftCornerSize
            && bottomRightSize.getCornerSize(bounds) == topLeftCornerSize;
    boolean allCornersAreRounded =
        (topRightCorner instanceof RoundedCornerTreatment)
            && (topLeftCorner instanceof RoundedCornerTreatment)
            && (bottomRightCorner instanceof RoundedCornerTreatment)
            && (bottomLeftCorner instanceof RoundedCornerTreatment);
    // The shared size must also equal half the shorter side. For example, bounds of 100 by 60 need
    // every corner to resolve to exactly 30.
    return areAllEdgesEqualTreatment && isEquallySized && allCornersAreRounded
        && topLeftCornerSize == Math.min(bounds.width(), bounds.height()) / 2f;
  }

  /**
   * Gets a new {@link Builder} instance based on this ShapeAppearanceModel.
   */
  public Builder toBuilder() {
    // The builder starts from this model's references, so any change made through it yields a new
    // model.
    return new Builder(this);
  }

  public ShapeAppearanceModel withCornerSize(float cornerSize) {
    // Replaces all four sizes with one absolute value; the treatments and edges carry over
    // unchanged.
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Returns a copy of this ShapeAppearanceModel, but with the specified CornerSize on all corners.
   * @param cornerSize The CornerSize to replace the CornerSize of all of the corners in the copy
   */
  public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /** Constructs a new Shape with the operator applied to every corner size. */
  public ShapeAppearanceModel withTransformedCornerSizes(
      CornerSizeOperator cornerSizeOperator) {
    // The operator receives each corner's current size, and its result replaces that size. It is
    // called for top-left, top-right, bottom-left and bottom-right, in that order.
    return toBuilder().setTopLeftCornerSize(cornerSizeOperator.apply(getTopLeftSize()))
        .setTopRightCornerSize(cornerSizeOperator.apply(getTopRightSize()))
        .setBottomLeftCornerSize(cornerSizeOperator.apply(getBottomLeftSize()))
        .setBottomRightCornerSize(cornerSizeOperator.apply(getBottomRightSize()))
        .build();
  }
}
