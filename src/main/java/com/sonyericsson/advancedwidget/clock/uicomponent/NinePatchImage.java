package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image fits the scalable nine-patch image into pre-defined size.
 */
public class NinePatchImage extends Image {

    protected NinePatch mNinePatch;
    protected Rect mRect;
    protected Rect mNinePatchPadding;

    /**
     * Constructs a new empty nine-patch image.
     */
    public NinePatchImage() {
        this(null, null, null);
    }

    /**
     * Constructs a new empty nine-patch image.
     *
     * @param id component identifier
     */
    public NinePatchImage(String id) {
        this(id, null, null);
    }

    /**
     * Constructs a new nine-patch image.
     *
     * @param bitmap image bitmap
     */
    public NinePatchImage(Bitmap bitmap) {
        this(null, bitmap, null);
    }

    /**
     * Constructs a new nine-patch image.
     *
     * @param id component identifier
     * @param bitmap image bitmap
     */
    public NinePatchImage(String id, Bitmap bitmap) {
        this(id, bitmap, null);
    }

    /**
     * Constructs a new nine-patch image. Note that no padding files needs to be given to this constructor since they
     * are included in the decoded image itself.
     *
     * @param res resources where resource id exists
     * @param resId resource id for the image
     */
    public NinePatchImage(Resources res, int resId) {
        this(null, res, resId);
    }

    /**
     * Constructs a new nine-patch image. Note that no padding files needs to be given to this constructor since they
     * are included in the decoded image itself.
     *
     * @param id component identifier
     * @param res resources where resource id exists
     * @param resId resource id for the image
     */
    public NinePatchImage(String id, Resources res, int resId) {
        // The bitmap goes to super as null and is applied in init, after the padding has been set
        // up.
        super(id, null);
        Rect rect = new Rect();
        // rect receives the padding decoded from the nine-patch, so on this path the margin is
        // always set.
        Bitmap bitmap = decodeNinePatch(res, resId, rect);
        init(id, bitmap, rect);
    }

    /**
     * Constructs a new nine-patch image with padding.
     *
     * @param id component identifier
     * @param bitmap nine-patch bitmap
     * @param paddingRect the padding for the bitmap. Set to null if the image itself has padding
     */
    public NinePatchImage(String id, Bitmap bitmap, Rect paddingRect) {
        super(id, null);
        init(id, bitmap, paddingRect);
    }

    protected void init(String id, Bitmap bitmap, Rect paddingRect) {
        mRect = new Rect();
        // The given Rect is stored, not copied, so later changes to it by the caller change the
        // padding used by setContentSize. Without a Rect the padding is all zero and no margin is
        // set.
        if (paddingRect != null) {
            setMargin(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
            mNinePatchPadding = paddingRect;
        } else {
            mNinePatchPadding = new Rect();
        }
        if (bitmap != null) {
            setBitmap(bitmap);
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        if (bitmap != null) {
            // A bitmap without a nine-patch chunk is rejected. The check runs after
            // super.setBitmap, so when it throws, mBitmap and the size already belong to the
            // rejected bitmap while mNinePatch keeps the previous one. A null bitmap leaves
            // mNinePatch as it was, and drawing is skipped because mBitmap is null.
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                mNinePatch = new NinePatch(mBitmap, chunk, null);
            } else {
                throw new IllegalArgumentException("Bitmap is not a nine-patch");
            }
        }
    }

    /**
     * Returns the padding used by the nine-patch.
     *
     * @return The padding Rect, never null
     */
    public Rect getNinePatchPadding() {
        return getNinePatchPadding(null);
    }

    /**
     * Returns the padding used by the nine-patch.<br/>
     * This method supports re-using a Rect to avoid garbage collection if you're repeatedly calling it.
     *
     * @param reuseRect The Rect to store the padding into. If null, a new Rect will be created. Optional.
     * @return The padding Rect, never null
     */
    public Rect getNinePatchPadding(Rect reuseRect) {
        // Always returns a copy, so callers cannot change the stored padding through it.
        Rect result = reuseRect;
        if (result != null) {
            result.set(mNinePatchPadding);
        } else {
            result = new Rect(mNinePatchPadding);
        }
        return result;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Stretches the nine-patch image size. This size does not include image padding so the bounding component size will
     * be this plus padding.
     *
     * @param width the stretched image width >= 0
     * @param height the stretched image height >= 0
     */
    public void setContentSize(float width, float height) {
        // Adds the nine-patch padding to the content size. For example, content 100 wide with
        // padding 4 on the left and 6 on the right gives 110.
        setSize(mNinePatchPadding.left + width + mNinePatchPadding.right,
                mNinePatchPadding.top + height + mNinePatchPadding.bottom);
    }

    @Override
    public float getWidth() {
        return super.getWidth() * mScalingX;
    }

    @Override
    public float getHeight() {
        return super.getHeight() * mScalingY;
    }

    @Override
    public void onDraw(Canvas canvas, float x, float y) {
        // NinePatch draws into an integer Rect, so the bounds are rounded; for example, x 10.6 and
        // width 20.3 give left 11 and right 31. The scaled width and height are used as the
        // stretch size.
        if (mBitmap != null) {
            // Draw on whole pixel coordinates
            mRect.set(Math.round(x), Math.round(y), Math.round(x + getWidth()), Math.round(y + getHeight()));
            mNinePatch.draw(canvas, mRect, mPaint);
        }
    }

    /**
     * Decodes a Nine Patch file using resource
     *
     * @param resource The resources object containing the image data
     * @param resId    Resource id for the nine patch file to decode
     * @param outPadding If not null, the padding values retrieved will be stored into this Rect object
     * @return Bitmap   Decoded bitmap by bitmap factory
     */
    public static Bitmap decodeNinePatch(Resources resource, int resId, Rect outPadding) {
        return decodeNinePatch(resource, resId, outPadding, null);
    }

    /**
     * Decodes a Nine Patch file using resource
     *
     * @param resource The resources object containing the image data
     * @param resId    Resource id for the nine patch file to decode
     * @param outPadding If not null, the padding values retrieved will be stored into this Rect object
     * @param opts If not null, decode will be configured according to opts fields, and some of them may be updated by
     *            decoder
     * @return Bitmap   Decoded bitmap by bitmap factory
     */
    public static Bitmap decodeNinePatch(Resources resource, int resId, Rect outPadding, BitmapFactory.Options opts) {
        Bitmap result = null;
        TypedValue value = new TypedValue();
        InputStream resStream = resource.openRawResource(resId, value);
        // A null outPadding is replaced with a local Rect, so the decoded padding is then
        // discarded.
        if (outPadding == null) {
            outPadding = new Rect();
        }
        BitmapFactory.Options options;
        // A caller's options object is passed through as is and may be updated by the decoder.
        if (opts == null) {
            options = new BitmapFactory.Options();
        } else {
            options = opts;
        }
        try {
            // value carries the resource density, so the decoder can scale the bitmap to the
            // screen density. A failed decode returns null.
            result = BitmapFactory.decodeResourceStream(resource, value, resStream, outPadding, options);
            // An IOException on close is ignored, and result already holds the decoded bitmap.
            resStream.close();
        } catch (IOException exc) {
        }
        return result;
    }
}
