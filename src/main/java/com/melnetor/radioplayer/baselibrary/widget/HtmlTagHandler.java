package com.melnetor.radioplayer.baselibrary.widget;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Handles one custom tag in Html.fromHtml, e.g. &lt;myFont size='40px' color='#ff0000'&gt;:
 * size (px, or dp/dip/sp) and color apply to the text between the opening and closing tag.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private final String tagName;

    /** Open tags: start index in the output, size and color read from the tag. */
    private final Deque<Object[]> openTags = new ArrayDeque<>();

    public HtmlTagHandler(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase(tagName)) {
            return;
        }
        if (opening) {
            Attributes attributes = getAttributes(xmlReader);
            String size = attributes == null ? null : attributes.getValue("size");
            String color = attributes == null ? null : attributes.getValue("color");
            openTags.push(new Object[]{output.length(), size, color});
            return;
        }
        Object[] open = openTags.poll();
        if (open == null) {
            return;
        }
        int start = (Integer) open[0];
        int end = output.length();
        if (start >= end) {
            return;
        }
        String size = (String) open[1];
        String color = (String) open[2];
        if (size != null) {
            AbsoluteSizeSpan sizeSpan = parseSize(size.trim().toLowerCase());
            if (sizeSpan != null) {
                output.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (color != null) {
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color.trim())), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static AbsoluteSizeSpan parseSize(String size) {
        boolean dip = false;
        if (size.endsWith("px")) {
            size = size.substring(0, size.length() - 2);
        } else if (size.endsWith("dip")) {
            size = size.substring(0, size.length() - 3);
            dip = true;
        } else if (size.endsWith("dp") || size.endsWith("sp")) {
            size = size.substring(0, size.length() - 2);
            dip = true;
        }
        try {
            return new AbsoluteSizeSpan(Math.round(Float.parseFloat(size.trim())), dip);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Html.TagHandler gets no attributes, so they are read from the element the parser is on.
     */
    private static Attributes getAttributes(XMLReader xmlReader) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            return atts instanceof Attributes ? (Attributes) atts : null;
        } catch (Exception e) {
            return null;
        }
    }
}
