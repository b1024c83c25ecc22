package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;

/**
 * Advanced draw function that uses camera class to provide 3D rotated image.
 */
public class Image3d extends Image {
    protected Camera mCamera;
    protected boolean mRotationEnabled;
    protected float mRotationX;
    protected float mRotationY;
    protected float mRotationZ;

    /**
     * Constructs a new empty 3D image.
     */
    public Image3d() {
        init();
    }

    /**
     * Constructs a new empty 3D image.
     *
     * @param id component identifier
     */
    public Image3d(String id) {
        super(id);
        init();
    }

    /**
     * Constructs a new 3D image.
     *
     * @param bitmap image bitmap
     */
    public Image3d(Bitmap bitmap) {
        super(bitmap);
        init();
    }

    /**
     * Constructs a new 3D image.
     *
     * @param id component identifier
     * @param bitmap image bitmap
     */
    public Image3d(String id, Bitmap bitmap) {
        super(id, bitmap);
        init();
    }

    private void init() {
        mCamera = new Camera();
        // Rotation is enabled by default, so a new 3D image draws through the camera path even
        // while all angles are zero.
        setRotationEnabled(true);
    }

    /**
     * Enables and disables rotation. When disabled, the image is drawn like a plain {@link Image}.
     *
     * @param enabled true to enable rotation, false to disable
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /**
     * Sets the 3D rotation in x, y and z axis. Zero means rotation is not applied. The rotation is only used while
     * rotation is enabled, see {@link Image3d#setRotationEnabled(boolean)}.
     *
     * @param degreesX rotation in x axis
     * @param degreesY rotation in y axis
     * @param degreesZ rotation in z axis
     */
    public void setRotation(float degreesX, float degreesY, float degreesZ) {
        mRotationX = degreesX;
        mRotationY = degreesY;
        mRotationZ = degreesZ;
    }

    /**
     * Returns the rotation in x axis in degrees.
     *
     * @return rotation in x axis in degrees
     */
    public float getRotationX() {
        return mRotationX;
    }

    /**
     * Returns the rotation in y axis in degrees.
     *
     * @return rotation in y axis in degrees
     */
    public float getRotationY() {
        return mRotationY;
    }

    /**
     * Returns the rotation in z axis in degrees.
     *
     * @return rotation in z axis in degrees
     */
    public float getRotationZ() {
        return mRotationZ;
    }

    @Override
    public void onDraw(Canvas canvas, float x, float y) {
        if (mBitmap == null) {
            return;
        }
        if (mRotationEnabled) {
            // Camera rotation
            mCamera.save();
            // Rotations are applied in Z, Y, X order. Changing the order changes the result when
            // more than one angle is non-zero.
            mCamera.rotateZ(mRotationZ);
            mCamera.rotateY(mRotationY);
            mCamera.rotateX(mRotationX);
            // getMatrix overwrites mMatrix, so no earlier transform carries over.
            mCamera.getMatrix(mMatrix);
            // restore undoes the rotations made since save, so the angles do not accumulate across
            // draws.
            mCamera.restore();
            // Rotate around the pivot point
            float px = getWidth()  * mPivotX;
            float py = getHeight() * mPivotY;
            // px and py are the pivot inside the scaled image; for example, width 100 and pivot
            // 0.5 give px 50. The matrix moves that point to the origin, rotates, then moves it
            // back and out to (x, y).
            mMatrix.preTranslate(-px, -py);
            mMatrix.postTranslate(x + px, y + py);
            // Scaling is applied through the matrix
            if (mScalingX != 1f || mScalingY != 1f) {
                // preScale makes the scaling act first on bitmap coordinates, so the scaled bitmap
                // is rotated about the pivot computed from the scaled size.
                mMatrix.preScale(mScalingX, mScalingY);
            }
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        } else {
            super.onDraw(canvas, x, y);
        }
    }
}
