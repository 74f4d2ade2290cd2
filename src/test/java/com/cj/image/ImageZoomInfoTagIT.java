/*
 * Integration test that fetches the root page from a local server and checks the HTML that four
 * tags wrote into it. fetchPage reads the whole response as one string. box rebuilds the exact
 * script, wrapper div and image expected for one tag index. The test then fetches a second time
 * and requires the same text, so each request must number its tags from 0 again.
 */
package com.cj.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/**
 * Fetches index.jsp from the Jetty that the build starts, and checks what each tag wrote.
 */
public class ImageZoomInfoTagIT
{
    private static String fetchPage() throws Exception
    {
        // The port comes from the it.port system property, so the test must run with that property
        // set.
        try(InputStream in = new URL("http://localhost:" + System.getProperty("it.port") + "/").openStream();
            Scanner scanner = new Scanner(in, "UTF-8"))
        {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty response would throw NoSuchElementException instead.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static String box(int index, String background, String width, String height,
                              String thumbWidth, String thumbHeight, String infoDiv)
    {
        // The index is appended to the fixed prefix; for example, index 2 gives the ids
        // f0_mgzmnftgcj2010_2 and i0_mgzmnftgcj2010_2.
        String id = "mgzmnftgcj2010_" + index;
        String image = "var o=document.getElementById('i0_" + id + "');";
        // On mouseover, f0 shrinks the image to the thumb size with 10px margins; on mouseout, f1
        // restores the full box size with zero margins.
        return "<script type='text/javascript'>\n"
               + "function f0_" + id + "()  { " + image + "o.style.width='" + thumbWidth + "';o.style.height='"
               + thumbHeight + "';o.style.marginTop='10px';o.style.marginLeft='10px';}\n"
               + "function f1_" + id + "()  { " + image + "o.style.width='" + width + "';o.style.height='"
               + height + "';o.style.marginTop='0';o.style.marginLeft='0'; }\n</script>\n"
               + "<div style='background-color:" + background + ";width:" + width + ";height:" + height
               + ";overflow:hidden;margin:5px;float:left;' onmouseout='f1_" + id + "()' onmouseover='f0_" + id + "()'>"
               + "<img id='i0_" + id + "' src='placeholder.png' style='width:" + width + ";height:" + height + "'>"
               + infoDiv + "</div>";
    }

    @Test
    public void pageShowsEachTagWithItsOwnSuffixStartingAgainEachRequest() throws Exception
    {
        String page = fetchPage();
        String builtIn = "<div style='margin-left:10px;font-family:arial;padding:3px;color:";
        assertTrue(page, page.contains(box(0, "black", "350px", "250px", "100px", "100px",
                   builtIn + "white'>Default box: move the mouse over the image.</div>")));
        assertTrue(page, page.contains(box(1, "navy", "300px", "200px", "60px", "40px",
                   builtIn + "yellow'>Small box with a small thumb.</div>")));
        // A tag with its own style drops the built-in style prefix entirely.
        assertTrue(page, page.contains(box(2, "black", "350px", "250px", "100px", "100px",
                   "<div style='color:red;font-weight:bold'>Own style.</div>")));
        // A tag without body text still writes the built-in info div, empty and in white.
        assertTrue(page, page.contains(box(3, "black", "350px", "250px", "100px", "100px",
                   builtIn + "white'></div>")));
        // The pages can only match if the suffixes restart at 0 on the second request.
        assertEquals(page, fetchPage());
    }
}
