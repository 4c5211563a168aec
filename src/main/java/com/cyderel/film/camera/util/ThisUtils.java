/*
 * Lazily builds and caches three static lists: two lists of 40 image resource ids each, and one
 * list of 14 opaque color ints. Each getter fills its list on the first call and then returns that
 * same list object every time, so every caller shares it and can change it. The two sticker
 * getters rebuild their list whenever its size is not exactly 40. The color getter rebuilds its
 * list only when it is empty.
 */
package com.cyderel.film.camera.util;

import android.graphics.Color;

import com.cyderel.film.camera.R;

import java.util.ArrayList;

public class ThisUtils {
    /**
     * Filled on demand by getStickers; the list object itself is handed to callers, so changes any
     * caller makes are seen by all later callers.
     */
    private static final ArrayList<Integer> STICKERS = new ArrayList<>();
    private static final ArrayList<Integer> STICKERS_BIG = new ArrayList<>();
    /**
     * Holds 14 color ints once filled, with white and black first.
     */
    private static final ArrayList<Integer> GRAFFITI_COLOR = new ArrayList<>();

    /**
     * Refills whenever the size is not exactly 40, so if a caller adds or removes entries, the
     * next call restores the full list in order. Position i holds the resource numbered i+1, e.g.
     * index 0 is ic_s_x01 and index 39 is ic_s_x40.
     */
    public static ArrayList<Integer> getStickers() {
        if(STICKERS.size() != 40){
            // Clearing first is needed when the size is off: without it, a list left with 39
            // entries after a removal would grow to 79.
            STICKERS.clear();
            STICKERS.add(R.mipmap.ic_s_x01);
            STICKERS.add(R.mipmap.ic_s_x02);
            STICKERS.add(R.mipmap.ic_s_x03);
            STICKERS.add(R.mipmap.ic_s_x04);
            STICKERS.add(R.mipmap.ic_s_x05);
            STICKERS.add(R.mipmap.ic_s_x06);
            STICKERS.add(R.mipmap.ic_s_x07);
            STICKERS.add(R.mipmap.ic_s_x08);
            STICKERS.add(R.mipmap.ic_s_x09);
            STICKERS.add(R.mipmap.ic_s_x10);
            STICKERS.add(R.mipmap.ic_s_x11);
            STICKERS.add(R.mipmap.ic_s_x12);
            STICKERS.add(R.mipmap.ic_s_x13);
            STICKERS.add(R.mipmap.ic_s_x14);
            STICKERS.add(R.mipmap.ic_s_x15);
            STICKERS.add(R.mipmap.ic_s_x16);
            STICKERS.add(R.mipmap.ic_s_x17);
            STICKERS.add(R.mipmap.ic_s_x18);
            STICKERS.add(R.mipmap.ic_s_x19);
            STICKERS.add(R.mipmap.ic_s_x20);
            STICKERS.add(R.mipmap.ic_s_x21);
            STICKERS.add(R.mipmap.ic_s_x22);
            STICKERS.add(R.mipmap.ic_s_x23);
            STICKERS.add(R.mipmap.ic_s_x24);
            STICKERS.add(R.mipmap.ic_s_x25);
            STICKERS.add(R.mipmap.ic_s_x26);
            STICKERS.add(R.mipmap.ic_s_x27);
            STICKERS.add(R.mipmap.ic_s_x28);
            STICKERS.add(R.mipmap.ic_s_x29);
            STICKERS.add(R.mipmap.ic_s_x30);
            STICKERS.add(R.mipmap.ic_s_x31);
            STICKERS.add(R.mipmap.ic_s_x32);
            STICKERS.add(R.mipmap.ic_s_x33);
            STICKERS.add(R.mipmap.ic_s_x34);
            STICKERS.add(R.mipmap.ic_s_x35);
            STICKERS.add(R.mipmap.ic_s_x36);
            STICKERS.add(R.mipmap.ic_s_x37);
            STICKERS.add(R.mipmap.ic_s_x38);
            STICKERS.add(R.mipmap.ic_s_x39);
            STICKERS.add(R.mipmap.ic_s_x40);
        }
        return STICKERS;
    }

    /**
     * Uses the same rebuild rule and numbering as getStickers, so index i here and index i there
     * name resources with the same two-digit number.
     */
    public static ArrayList<Integer> getStickersBig() {
        if(STICKERS_BIG.size() != 40){
            STICKERS_BIG.clear();
            STICKERS_BIG.add(R.mipmap.ic_s_d01);
            STICKERS_BIG.add(R.mipmap.ic_s_d02);
            STICKERS_BIG.add(R.mipmap.ic_s_d03);
            STICKERS_BIG.add(R.mipmap.ic_s_d04);
            STICKERS_BIG.add(R.mipmap.ic_s_d05);
            STICKERS_BIG.add(R.mipmap.ic_s_d06);
            STICKERS_BIG.add(R.mipmap.ic_s_d07);
            STICKERS_BIG.add(R.mipmap.ic_s_d08);
            STICKERS_BIG.add(R.mipmap.ic_s_d09);
            STICKERS_BIG.add(R.mipmap.ic_s_d10);
            STICKERS_BIG.add(R.mipmap.ic_s_d11);
            STICKERS_BIG.add(R.mipmap.ic_s_d12);
            STICKERS_BIG.add(R.mipmap.ic_s_d13);
            STICKERS_BIG.add(R.mipmap.ic_s_d14);
            STICKERS_BIG.add(R.mipmap.ic_s_d15);
            STICKERS_BIG.add(R.mipmap.ic_s_d16);
            STICKERS_BIG.add(R.mipmap.ic_s_d17);
            STICKERS_BIG.add(R.mipmap.ic_s_d18);
            STICKERS_BIG.add(R.mipmap.ic_s_d19);
            STICKERS_BIG.add(R.mipmap.ic_s_d20);
            STICKERS_BIG.add(R.mipmap.ic_s_d21);
            STICKERS_BIG.add(R.mipmap.ic_s_d22);
            STICKERS_BIG.add(R.mipmap.ic_s_d23);
            STICKERS_BIG.add(R.mipmap.ic_s_d24);
            STICKERS_BIG.add(R.mipmap.ic_s_d25);
            STICKERS_BIG.add(R.mipmap.ic_s_d26);
            STICKERS_BIG.add(R.mipmap.ic_s_d27);
            STICKERS_BIG.add(R.mipmap.ic_s_d28);
            STICKERS_BIG.add(R.mipmap.ic_s_d29);
            STICKERS_BIG.add(R.mipmap.ic_s_d30);
            STICKERS_BIG.add(R.mipmap.ic_s_d31);
            STICKERS_BIG.add(R.mipmap.ic_s_d32);
            STICKERS_BIG.add(R.mipmap.ic_s_d33);
            STICKERS_BIG.add(R.mipmap.ic_s_d34);
            STICKERS_BIG.add(R.mipmap.ic_s_d35);
            STICKERS_BIG.add(R.mipmap.ic_s_d36);
            STICKERS_BIG.add(R.mipmap.ic_s_d37);
            STICKERS_BIG.add(R.mipmap.ic_s_d38);
            STICKERS_BIG.add(R.mipmap.ic_s_d39);
            STICKERS_BIG.add(R.mipmap.ic_s_d40);
        }
        return STICKERS_BIG;
    }

    /**
     * Checks only for emptiness, unlike the sticker getters: if a caller removes one entry, 13
     * colors remain until the list is emptied, and then all 14 are added again.
     */
    public static ArrayList<Integer> getGraffitiColor() {
        if(GRAFFITI_COLOR.isEmpty()){
            // White is index 0 and black is index 1. parseColor on a six-digit #RRGGBB string
            // gives a fully opaque color, so every entry has alpha 0xFF.
            GRAFFITI_COLOR.add(Color.WHITE);
            GRAFFITI_COLOR.add(Color.BLACK);
            GRAFFITI_COLOR.add(Color.parseColor("#D84528"));//red
            GRAFFITI_COLOR.add(Color.parseColor("#EBB75B"));//orange
            GRAFFITI_COLOR.add(Color.parseColor("#F5E64D"));//yellow
            GRAFFITI_COLOR.add(Color.parseColor("#C5F158"));//lightgreen
            GRAFFITI_COLOR.add(Color.parseColor("#4CA732"));//green
            GRAFFITI_COLOR.add(Color.parseColor("#5FC4EE"));//lightblue
            GRAFFITI_COLOR.add(Color.parseColor("#3773EB"));//blue
            GRAFFITI_COLOR.add(Color.parseColor("#1334B6"));//darkblue
            GRAFFITI_COLOR.add(Color.parseColor("#8559E8"));//purple
            GRAFFITI_COLOR.add(Color.parseColor("#E697EF"));//lightpurple
            GRAFFITI_COLOR.add(Color.parseColor("#E16E8B"));//lightred
            GRAFFITI_COLOR.add(Color.parseColor("#D93BAE"));//magenta

        }
        return GRAFFITI_COLOR;
    }
}
