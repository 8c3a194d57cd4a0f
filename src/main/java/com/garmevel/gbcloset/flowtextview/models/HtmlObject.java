package com.garmevel.gbcloset.flowtextview.models;

import android.text.TextPaint;

/**
 * A run of the text (its start and end offsets in the text) drawn with one paint; xOffset is where
 * the run starts on its line once laid out.
 */
public class HtmlObject {
    public String content;
    public int start;
    public int end;
    public float xOffset;
    public float fontSize;
    public TextPaint paint;

    public HtmlObject(String content, int start, int end, float fontSize, TextPaint paint) {
        this.content = content;
        this.start = start;
        this.end = end;
        this.fontSize = fontSize;
        this.paint = paint;
    }
}
