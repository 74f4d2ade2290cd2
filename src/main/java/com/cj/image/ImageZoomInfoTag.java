package com.cj.image;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * This tag shows an image with an info text laid over it. On mouse over
 * the image shrinks to the thumb size, on mouse out it gets its size back.
 *
 * <p>One can use this tag multiple times per jsp.</p>
 */
public class ImageZoomInfoTag extends BodyTagSupport
{
    /** Page context of the intag. */
    private PageContext pageContext;

    /** Parent tag of this tag. */
    private Tag parent;

    /** The page scope key used to generate unique java script codes. */
    private static final String IMAGE_ZOOM_INFO_TAG = "mgzmnftgcj2010";

    /** Image src. */
    private String src = null;

    /** Large image width. */
    private String width = "350px";

    /** Large image height. */
    private String height = "250px";

    /** Background color. */
    private String background = "black";

    /** Thumn width. */
    private String thumbWidth = "100px";

    /** Thumn height. */
    private String thumbHeight = "100px";

    /** Info color. */
    private String color = "white";

    /** The CSS style. */
    private String style = null;

    /** The CSS name. */
    private String className = null;

    /** Html body. */
    private String sBody = null;

    /**
     * Setter for image src
     * @param src image source path.
     */
    public void setSrc(String src){this.src = src;}

    /**
     * Getter for the src.
     * @return The image source.
     */
    public String getSrc(){return src;}

    /**
     * Sets the width.
     * @param width The image wiith.
     */
    public void setWidth(String width){this.width = width;}

    /**
     * Getter for width.
     * @return The image wiith.
     */
    public String getWidth(){return width;}

    /**
     * Sets tht image height.
     * @param height The image height.
     */
    public void setHeight(String height){this.height = height;}

    /**
     * Gets the image height.
     * @return The image height.
     */
    public String getHeight(){return height;}

    /**
     * Sets the CSS name.
     * @param className The CSS name.
     */
    public void setClassName(String className){this.className = className;}

    /**
     * Gets the CSS name.
     * @return The CSS name. If none, null is returned.
     */
    public String getClassName(){return className;}

    /**
     * Sets the CSS style.
     * @param style The CSS style.
     */
    public void setStyle(String style){this.style = style;}

    /**
     * Gets the CSS style.
     * @return The CSS style. If none, null is returned.
     */
    public String getStyle(){return style;}

    /**
     * Sets the background color.
     * @param background The background color.
     */
    public void setBackground(String background){this.background = background;}

    /**
     * Getter for background color.
     * @return The background color.
     */
    public String getBackground(){return background;}

    /**
     * Sets the info color.
     * @param color The info color.
     */
    public void setColor(String color){this.color = color;}

    /**
     * Getter for the info color.
     * @return The info color.
     */
    public String getColor(){return color;}

    /**
     * Sets the thumn wdith. It is used as image width on mouse over.
     * @param thumbWidth The thumn width.
     */
    public void setThumbWidth(String thumbWidth){this.thumbWidth = thumbWidth;}

    /**
     * Getter the thumn width. It is used as image width on mouse over.
     * @return thumbWidth The thumn width.
     */
    public String getThumbWidth(){return thumbWidth;}

    /**
     * Sets the thumn height. It is used as image height on mouse over.
     * @param thumbHeight The thumn height.
     */
    public void setThumbHeight(String thumbHeight){this.thumbHeight = thumbHeight;}

    /**
     * Getter the thumn height. It is used as image height on mouse over.
     * @return thumbHeight The thumn height.
     */
    public String getThumbHeight(){return thumbHeight;}

    /**
     * This method is invoked every time the body evaluation completes.
     * @throws JspException If the tag fails.
     * @return SKIP_BODY.
     */
    public int doAfterBody()throws JspException
	{
        BodyContent bodyContent = getBodyContent();

        if(bodyContent != null)
        {
            sBody = bodyContent.getString();
            // The body is buffered and cleared here. It reaches the page only inside the info div
            // written by doEndTag.
            bodyContent.clearBody();
        }
        else
        {
            sBody = "";
        }

        // SKIP_BODY ends body evaluation, so the body is processed only once.
        return SKIP_BODY;

	} // End of doAfterBody.

    /**
     * This method is invoked at end of tag.
     * @throws JspException If the tag fails.
     * @return EVAL_PAGE.
     */
    public int doEndTag()throws JspException
	{
        StringBuffer out = new StringBuffer("");

        // doAfterBody is not called when the body is not evaluated, so sBody can still be null
        // here and is emitted as empty text.
        if(sBody == null)
        {
            sBody = "";
        }

        // The counter lives in page scope, so it starts fresh for each page request. The first tag
        // on a page finds no value and uses index 0, which makes the suffix the key plus "_0".
        // Each later tag gets the next number, so function names and image ids never clash when
        // the tag is used several times per JSP.
        Integer tagIdx = (Integer)pageContext.getAttribute(
                                  IMAGE_ZOOM_INFO_TAG,
                                  PageContext.PAGE_SCOPE);

        if(tagIdx == null)
	    {
		    tagIdx = new Integer(0);
	    }

        String tagStr = IMAGE_ZOOM_INFO_TAG + "_" + tagIdx.intValue();

        /*
        * <script type='text/javascript'>
        * ...
        * </script>
        */
        out.append(getJavaScript( tagStr));
        /*
        * <div style='background-color:black;width:350px;height:250px;...'>
        */
        out.append("<div style='background-color:" + background +
                   ";width:" + width);
        out.append(";height:" + height +
                   ";overflow:hidden;margin:5px;float:left;'");
        // These handler names must match the functions built in getJavaScript. f0_ shrinks the
        // image to the thumb size and f1_ restores it.
        out.append(" onmouseout='f1_" + tagStr + "()' onmouseover='f0_" +
                   tagStr + "()'");
        out.append(">");

        /*
        * <img id='i0_...' src='...' style='width:350px;height:250px'>
        */
         out.append("<img id='i0_" + tagStr + "' src='" + src +
                    "' style='width:" + width + ";height:" + height + "'>");

        /*
        * div style
        */
        out.append("<div");
        if(className != null)
        {
            out.append(" class='" + className + "'");
        }

        if(style != null)
        {
            out.append(" style='" + style + "'");
        }

        // The built-in style, including the info color, is used only when neither className nor
        // style is set. Otherwise the color attribute has no effect.
        if(className == null && style == null)
        {
            out.append(" style='margin-left:10px;font-family:arial;padding:3px;color:");
            out.append(color);
            out.append("'");
        }
        out.append(">");
        out.append(sBody);

        out.append("</div>");
        /*
        * </div>
        */
        out.append("</div>");

        //Next index
        tagIdx = new Integer(tagIdx.intValue() + 1);
        // The counter is stored before the output is written, so the next tag on the page gets a
        // new suffix even if this write fails.
        pageContext.setAttribute(IMAGE_ZOOM_INFO_TAG, tagIdx,
	                         PageContext.PAGE_SCOPE);

        try
	    {
		   pageContext.getOut().write(out.toString() );
	    }
        catch (Exception e)
	    {
	    	// Any failure while writing is reported as a JspException with a fixed message.
	    	throw new JspException("Could not write data");
	    }

        // Attributes are reset after each use, so a reused instance starts from the defaults and
        // does not keep the previous tag's values.
        dropData();

        return EVAL_PAGE;

	} // End of doEndTag.

    /**
     * Remove tag data from memory. Next tag is using this tag, etc data
     * is lost.
     */
    public void release()
	{
        dropData();
	}

    /*
     * This method remove tag data.
     */
    private void dropData()
	{
        // These values must stay equal to the field initializers, or a reused tag would behave
        // differently from a new one.
        src = null;
        width = "350px";
        height = "250px";
        background = "black";
        thumbWidth = "100px";
        thumbHeight = "100px";
        color = "white";
        style = null;
        className = null;
        sBody = null;
	}

    /**
     * The container calls this method before this tag is invoked.
     * @param pageContext The page context.
     */
	public void setPageContext(PageContext pageContext)
	{
        this.pageContext = pageContext;
	}

    /**
     * The container calls this method to set the parent tag.
     * @param parent The parent tag.
     */
	public void setParent(Tag parent)
	{
        this.parent = parent;
	}

    /**
     * Gets the parent tag.
     * @return The parent tag.
     */
	public Tag getParent()
	{
		return parent;
	}

    /**
     * Gets the java script.
     * @param tagStr The identifier.
     * @return The java script codes.
     */
    private String getJavaScript(String tagStr)
    {
        String sJs = "";
        // Each tag writes its own script block in front of its div.
        sJs += "\n<script type='text/javascript'>\n";
        sJs += "function f0_" + tagStr + "()  { ";
        // The id looked up here is the one given to the img element in doEndTag, with the same
        // tagStr suffix.
        sJs += "var o=document.getElementById('i0_" + tagStr  + "');";
        // On mouse over, the image takes the thumb size and moves 10px down and right. f1_ sets
        // both margins back to 0.
        sJs += "o.style.width='" + thumbWidth + "';";
        sJs += "o.style.height='" + thumbHeight + "';";
        sJs += "o.style.marginTop='10px';";
        sJs += "o.style.marginLeft='10px';";
        sJs += "}";

        sJs += "\nfunction f1_" + tagStr + "()  { ";
        sJs += "var o=document.getElementById('i0_" + tagStr  + "');";
        sJs += "o.style.width='" + width + "';";
        sJs += "o.style.height='" + height + "';";
        sJs += "o.style.marginTop='0';";
        sJs += "o.style.marginLeft='0';";
        sJs += " }";
        sJs += "\n</script>\n";

        return sJs;
    }
}
