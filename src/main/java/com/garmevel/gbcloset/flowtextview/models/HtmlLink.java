/*
 * HTML object that also carries a link url plus position and size fields; the constructor sets
 * only url, and the others stay 0 until assigned.
 */
package com.garmevel.gbcloset.flowtextview.models;

import android.text.TextPaint;

public class HtmlLink extends HtmlObject {
    public String url;
    public float yOffset;
    public float width;
    public float height;

    public HtmlLink(String id, int htmlStartOffset, int htmlEndOffset, float fontSize, TextPaint paint, String url) {
        super(id, htmlStartOffset, htmlEndOffset, fontSize, paint);
        this.url = url;
    }
}
