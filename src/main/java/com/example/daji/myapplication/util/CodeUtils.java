/*
 * Makes four-character image captchas. createCode picks the characters, and createBitmap draws a
 * given string onto a 200×70 light-grey bitmap, with each letter in a random dark colour and a
 * jittered baseline, then four random lines over it. Both methods share the one Random held by the
 * lazily created instance.
 */
package com.example.daji.myapplication.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码
 */
public class CodeUtils {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int WIDTH = 200, HEIGHT = 70;
    private static CodeUtils codeUtils;
    private Random random = new Random();

    public static CodeUtils getInstance() {
        // Created on the first call and reused afterwards, so every caller draws from the same
        // Random.
        if (codeUtils == null) {
            codeUtils = new CodeUtils();
        }
        return codeUtils;
    }

    //生成4位验证码
    public String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // CHARS holds 62 characters (digits plus lower- and upper-case letters), so each of
            // the 4 positions has 62 choices.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    //把验证码画成图片
    public Bitmap createBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            // Channels stay below 100, which keeps letters dark against the 238-grey background.
            paint.setColor(Color.rgb(random.nextInt(100), random.nextInt(100), random.nextInt(100)));
            // Letters step 45 px from x=20, so four letters start at 20, 65, 110 and 155 inside
            // the 200 px width; a fifth would start at 200, outside the bitmap. The baseline falls
            // between 50 and 59.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 45, 50 + random.nextInt(10), paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            // Noise lines use channels below 200, so they are on average lighter than the letters.
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }
}
