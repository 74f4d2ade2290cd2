<%@ taglib uri="urn:com.cj.image" prefix="image" %>
<html>
<head><title>Image zoom info</title></head>
<body>
<image:zoomInfo src="placeholder.png">Default box: move the mouse over the image.</image:zoomInfo>
<image:zoomInfo src="placeholder.png" width="300px" height="200px" background="navy" color="yellow"
                thumbWidth="60px" thumbHeight="40px">Small box with a small thumb.</image:zoomInfo>
<image:zoomInfo src="placeholder.png" style="color:red;font-weight:bold">Own style.</image:zoomInfo>
<image:zoomInfo src="placeholder.png"/>
</body>
</html>
