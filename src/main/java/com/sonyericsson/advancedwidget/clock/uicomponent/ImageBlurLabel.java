package com.sonyericsson.advancedwidget.clock.uicomponent;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Container which draws an image and a blurred label. 
 */
public class ImageBlurLabel extends Container {

    private Image mImage;
    private Image mLabel;
    private Paint mTextPaint;
    private String mText;
    private int mBlurRadius;
    private float mBlurAlpha;
    private int mTextOffset;

    /**
     * Constructs a new ImageBlurLabel using single bitmap.
     * 
     * @param image bitmap of the whole image
     * @param text label text 
     * @param fontFace TypeFace for the label
     * @param fontColor ARGB color
     * @param blurRadius radius of the text blur
     * @param blurAlpha alpha of the text blur
     * @param textOffset Y position of the text
     */
    public ImageBlurLabel(Bitmap image, String text, Typeface fontFace, int fontColor, 
            int blurRadius, float blurAlpha, int textOffset) {
        mBlurRadius = blurRadius;
        mBlurAlpha = blurAlpha;
        mTextOffset = textOffset;
        
        mImage = new Image(image);
        mTextPaint = new Paint();
        mTextPaint.setTypeface(fontFace);
        mTextPaint.setColor(fontColor);
        mTextPaint.setAntiAlias(true);
        mText = text;
        // The label is an Image holding a bitmap built from the text, the blur settings and the
        // paint, so the paint must be configured before this call.
        mLabel = new Image(BlurFade.blurText(text, mBlurRadius, mBlurAlpha, mTextPaint));
        
        addChild(mImage);
        addChild(mLabel);
        
        refreshBounds();
    }

    public Image getImage() {
        return mImage;
    }

    public Image getLabel() {
        return mLabel;
    }
    
    /**
     * Only the image bitmap changes. Call refreshBounds if its size differs, otherwise the layout
     * keeps the old size.
     */
    public void setBitmap(Bitmap bitmap) {
        mImage.setBitmap(bitmap);
    }
    
    public void setText(String text) {
        mText = text;
        updateLabel();
    }

    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        updateLabel();
    }
    
    /**
     * Changes made through this paint show only after setText or setTextSize rebuilds the label
     * bitmap.
     */
    public Paint getLabelPaint() {
        return mTextPaint;
    }
    
    /**
     * The width is the sum of both widths and the height is the taller of the two. The image
     * starts at minus half the width, and the label starts at the image's right edge with
     * mTextOffset as its Y position. For an image 40 wide and a label 60 wide, the image starts at
     * -50.
     */
    public void refreshBounds() {
        float width = mImage.getWidth() + mLabel.getWidth();
        setSize(width, Math.max(mImage.getHeight(), mLabel.getHeight()));
        mImage.setPosition(-width / 2, 0, 0, 0.5f);
        mLabel.setPosition(mImage.getRight(), mTextOffset, 0, 0.5f);
    }
    
    /**
     * Every text or size change builds a new label bitmap and lays out both children again.
     */
    private void updateLabel() {
        mLabel.setBitmap(BlurFade.blurText(mText, mBlurRadius, mBlurAlpha, mTextPaint));
        refreshBounds();
    }

}
