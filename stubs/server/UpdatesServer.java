/*
 * Stand-in for the app's update and picture server, which can't be had here. It answers the
 * requests that UtilServices makes to http://updates.example/recipes/?pancakes/<request>, reached
 * as an HTTP proxy (the app runs with http.proxyHost/http.proxyPort pointing here):
 *   <id>/<width>        the recipe's picture pictures/<id>.png scaled to that width, as JPEG;
 *   updates/<version>   the newest updates/<v>.sqlite3.gz with v above <version>, else an empty answer.
 * Start: java stubs/server/UpdatesServer.java [port] [folder], from the project's folder.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import javax.imageio.ImageIO;

public class UpdatesServer
{
    public static HttpServer start(int port, File folder) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try
            {
                answer(exchange, respond(folder, String.valueOf(exchange.getRequestURI().getQuery())));
            }
            catch (Exception e)
            {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The answer's body, or null where there is no such thing (404). */
    public static byte[] respond(File folder, String query) throws IOException
    {
        String[] req = query.replaceFirst("^pancakes/", "").split("/");
        if (req.length != 2)
            return null;
        if (req[0].equals("updates"))
        {
            long version = Long.parseLong(req[1]);
            File newest = null;
            long newestVersion = version;
            File[] files = new File(folder, "updates").listFiles();
            for (File f : files == null ? new File[0] : files)
            {
                long v = Long.parseLong(f.getName().replaceFirst("\\.sqlite3\\.gz$", ""));
                if (v > newestVersion)
                {
                    newestVersion = v;
                    newest = f;
                }
            }
            return newest == null ? new byte[0] : Files.readAllBytes(newest.toPath());
        }
        File picture = new File(folder, "pictures/" + Integer.parseInt(req[0]) + ".png");
        if (!picture.exists())
            return null;
        BufferedImage src = ImageIO.read(picture);
        int width = Integer.parseInt(req[1]);
        int height = Math.max(1, src.getHeight() * width / src.getWidth());
        BufferedImage dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.drawImage(src.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(dst, "jpg", out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException
    {
        if (body == null)
            exchange.sendResponseHeaders(404, -1);
        else if (body.length == 0)
            exchange.sendResponseHeaders(200, -1);
        else
        {
            // A fixed length: the app reads only answers that carry a Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream o = exchange.getResponseBody())
            {
                o.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Update and picture server stand-in on 127.0.0.1:" + port);
    }
}
