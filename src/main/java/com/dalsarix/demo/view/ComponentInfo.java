/*
 * Plain holder for one sticker's placement and content: position as left and top margins in
 * pixels, size, rotation in degrees, and either a drawable id or a picture Uri.
 * ResizableStickerView.setComponentInfo reads it once; later drags change the view's layout
 * params, not this object.
 */
package com.dalsarix.demo.view;

import android.net.Uri;

/**
 * Where a sticker sits and what it shows: a drawable (RES_ID) or a cut-out picture (STKR_URI).
 */
public class ComponentInfo {
    private int POS_X;
    private int POS_Y;
    private int WIDTH;
    private int HEIGHT;
    private float ROTATION;
    private int RES_ID;
    private String TYPE;
    /**
     * When non-null, setComponentInfo shows this picture and ignores RES_ID.
     */
    private Uri STKR_URI;

    public int getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(int POS_X) {
        this.POS_X = POS_X;
    }

    public int getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(int POS_Y) {
        this.POS_Y = POS_Y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public int getRES_ID() {
        return RES_ID;
    }

    public void setRES_ID(int RES_ID) {
        this.RES_ID = RES_ID;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public Uri getSTKR_URI() {
        return STKR_URI;
    }

    public void setSTKR_URI(Uri STKR_URI) {
        this.STKR_URI = STKR_URI;
    }
}
