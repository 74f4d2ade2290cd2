/*
 * Drives ImageZoomInfoTag through the JSP lifecycle on Spring mock pages and checks the response
 * text. render runs setPageContext, doStartTag, optional body buffering and doEndTag.
 * renderOnNewPage gives each run a fresh page, so the tests expect suffixes to start at 0 on every
 * new page. The tests cover how style, className and color choose the info div's attributes. They
 * also check that attributes fall back to defaults after doEndTag or release, and that a failing
 * writer becomes a JspException.
 */
package com.cj.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockPageContext;

/**
 * Calls the tag the way a JSP container does, on a mock page.
 */
public class ImageZoomInfoTagTest
{
    /**
     * The color and closing quote follow this prefix, as in BUILT_IN_STYLE + "white'".
     */
    private static final String BUILT_IN_STYLE = "style='margin-left:10px;font-family:arial;padding:3px;color:";

    /** Runs one tag on the page; a null body is a tag with no body. */
    private static void render(MockPageContext page, ImageZoomInfoTag tag, String body) throws JspException
    {
        tag.setPageContext(page);
        tag.setParent(null);
        // The body is only supplied when doStartTag asks for buffering, and a null body skips
        // doInitBody and doAfterBody.
        if(tag.doStartTag() == BodyTag.EVAL_BODY_BUFFERED && body != null)
        {
            tag.setBodyContent(new MockBodyContent(body, new MockHttpServletResponse()));
            tag.doInitBody();
            tag.doAfterBody();
        }
        tag.doEndTag();
    }

    private static String renderOnNewPage(ImageZoomInfoTag tag, String body) throws Exception
    {
        MockPageContext page = new MockPageContext();
        render(page, tag, body);
        // The tag writes through the mock page's writer into this response.
        return ((MockHttpServletResponse)page.getResponse()).getContentAsString();
    }

    private static ImageZoomInfoTag blueTag(String style, String className)
    {
        ImageZoomInfoTag tag = new ImageZoomInfoTag();
        tag.setSrc("a.png");
        tag.setColor("blue");
        tag.setStyle(style);
        tag.setClassName(className);
        return tag;
    }

    private static ImageZoomInfoTag tagWithEveryAttribute()
    {
        ImageZoomInfoTag tag = blueTag("font-size:9px", "info");
        tag.setWidth("500px");
        tag.setHeight("400px");
        tag.setBackground("red");
        tag.setThumbWidth("20px");
        tag.setThumbHeight("30px");
        return tag;
    }

    private static void assertDefaults(String html)
    {
        assertTrue(html, html.contains("<div style='background-color:black;width:350px;height:250px;"));
        assertTrue(html, html.contains("<img id='i0_mgzmnftgcj2010_0' src='b.png' style='width:350px;height:250px'>"));
        assertTrue(html, html.contains("o.style.width='100px';o.style.height='100px';"));
        // The blue color and the font-size style from the first render must not survive; only the
        // built-in white info div remains.
        assertTrue(html, html.endsWith("<div " + BUILT_IN_STYLE + "white'></div></div>"));
    }

    @Test
    public void styleOrClassNameReplacesTheBuiltInStyleAndColor() throws Exception
    {
        String style = renderOnNewPage(blueTag("font-size:9px", null), "text");
        assertTrue(style, style.endsWith("<div style='font-size:9px'>text</div></div>"));
        String className = renderOnNewPage(blueTag(null, "info"), "text");
        assertTrue(className, className.endsWith("<div class='info'>text</div></div>"));
        String both = renderOnNewPage(blueTag("font-size:9px", "info"), "text");
        assertTrue(both.endsWith("<div class='info' style='font-size:9px'>text</div></div>"));
        // Once style or className is given, the color attribute is not written anywhere.
        assertFalse(both.contains("blue"));
    }

    @Test
    public void reusedHandlerRendersTheDefaultsAfterDoEndTagAndRelease() throws Exception
    {
        ImageZoomInfoTag tag = tagWithEveryAttribute();
        // After this render, doEndTag must reset width, height, background, thumb size, style and
        // className, so the next render shows 350px by 250px on black with a 100px thumb.
        renderOnNewPage(tag, "text");
        tag.setSrc("b.png");
        assertDefaults(renderOnNewPage(tag, null));

        tag = tagWithEveryAttribute();
        // release alone, without any render, must also clear every attribute.
        tag.release();
        tag.setSrc("b.png");
        assertDefaults(renderOnNewPage(tag, null));
    }

    @Test
    public void writeFailureThrowsAndTheNextTagGetsTheNextSuffix() throws Exception
    {
        // The one-element array lets the anonymous page return whichever writer is placed in
        // out[0], so the same page can switch writers.
        final JspWriter[] out = {new MockJspWriter(new StringWriter())
        {
            @Override
            public void write(char[] value, int offset, int length) throws IOException
            {
                // Every char-array write fails, and this is enough to make the tag's output fail.
                throw new IOException("disk full");
            }
        }};
        MockPageContext page = new MockPageContext()
        {
            @Override
            public JspWriter getOut()
            {
                return out[0];
            }
        };
        ImageZoomInfoTag tag = new ImageZoomInfoTag();
        tag.setSrc("a.png");
        try
        {
            render(page, tag, "text");
            fail("a failing writer must fail the tag");
        }
        catch(JspException e)
        {
            // The tag wraps the IOException in a JspException with this message.
            assertEquals("Could not write data", e.getMessage());
        }

        StringWriter written = new StringWriter();
        out[0] = new MockJspWriter(written);
        // This run uses the same page, so the failed tag has already taken suffix 0 and this one
        // must get 1.
        render(page, new ImageZoomInfoTag(), "text");
        assertTrue(written.toString(), written.toString().contains("<img id='i0_mgzmnftgcj2010_1'"));
    }
}
