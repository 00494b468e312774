/*
 * Stand-in for the carrier's web page that carries the home banner ads: an ad service, not
 * rebuilt. It serves its own list of ads (ADS) as that page's HTML in gb2312, one
 * <div id="con_tophome_N"> line an ad, under POST /gs/, and each ad's picture (a plain coloured
 * PNG) under GET /gs/images/adN.png, on the same host as AppServer (the app.server setting).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

public class AdPage {
	/** Each ad: link, title, colour of its picture. */
	public static final List<String[]> ADS = new ArrayList<>(Arrays.asList(
			new String[] { "http://www.carrier.example/service/control.html", "流量套餐", "#1E88E5" },
			new String[] { "http://www.carrier.example/act/phone.html", "购机优惠", "#43A047" },
			new String[] { "http://www.carrier.example/act/card.html", "新卡入网", "#FB8C00" },
			new String[] { "http://www.carrier.example/act/broadband.html", "宽带办理", "#8E24AA" },
			new String[] { "http://www.carrier.example/act/points.html", "积分兑换", "#E53935" }));

	static void register(HttpServer http) {
		http.createContext("/gs/", ex -> {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod())) {
				StringBuilder page = new StringBuilder("<html><body>\n");
				for (int i = 0; i < ADS.size() && i < 6; i++) {
					page.append("<div id=\"con_tophome_").append(i + 1).append("\"><a href=\"").append(ADS.get(i)[0])
							.append("\" title=\"").append(ADS.get(i)[1]).append("\"><img src=\"./images/ad").append(i + 1)
							.append(".png\"/></a></div>\n");
				}
				ex.getResponseHeaders().add("Content-Type", "text/html; charset=gb2312");
				AppServer.reply(ex, 200, page.append("</body></html>").toString().getBytes("gb2312"));
			} else if (path.matches("/gs/images/ad\\d+\\.png") && Integer.parseInt(path.replaceAll("\\D", "")) <= ADS.size()) {
				BufferedImage image = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = image.getGraphics();
				g.setColor(Color.decode(ADS.get(Integer.parseInt(path.replaceAll("\\D", "")) - 1)[2]));
				g.fillRect(0, 0, 160, 60);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				ex.getResponseHeaders().add("Content-Type", "image/png");
				AppServer.reply(ex, 200, png.toByteArray());
			} else {
				AppServer.reply(ex, 404, new byte[0]);
			}
		});
	}
}
