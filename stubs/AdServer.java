/*
 * Stand-in for the ad server (not the real one): a plain HTTP server that answers getHttp's
 * requests from a folder of zips, so that the ad updater can be tried on this machine.
 *
 *   java stubs/AdServer.java PORT FOLDER      (PORT 0 takes a free port; the first line printed names it)
 *
 * FOLDER holds <version>.zip files, each with <version>.js as its first entry; the newest version is
 * the zip whose name sorts last. At /ad/getHttpClServlet it answers
 *   flag=check&version=V   "true" when V is the newest version, else "false"
 *   flag=get               the address of the newest zip (empty when the folder has none)
 *   flag=getName           the newest version (empty when the folder has none)
 * and serves the zips at /ad/zips/<version>.zip.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class AdServer {

    static File folder;

    public static void main(String[] args) throws Exception {
        folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/ad/getHttpClServlet", AdServer::answer);
        server.createContext("/ad/zips/", AdServer::zip);
        server.start();
        System.out.println("AdServer on port " + server.getAddress().getPort());
    }

    static String newest() {
        String[] names = folder.list((d, n) -> n.endsWith(".zip"));
        if (names == null || names.length == 0)
            return "";
        Arrays.sort(names);
        return names[names.length - 1].replace(".zip", "");
    }

    static void answer(HttpExchange ex) throws java.io.IOException {
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        String ver = newest(), res = "";
        if (query.startsWith("flag=check"))
            res = query.equals("flag=check&version=" + ver) ? "true" : "false";
        else if (query.equals("flag=get") && !ver.isEmpty())
            res = "http://" + ex.getRequestHeaders().getFirst("Host") + "/ad/zips/" + ver + ".zip";
        else if (query.equals("flag=getName"))
            res = ver;
        send(ex, 200, res.getBytes("UTF-8"));
    }

    static void zip(HttpExchange ex) throws java.io.IOException {
        File f = new File(folder, ex.getRequestURI().getPath().substring("/ad/zips/".length()));
        if (f.getParentFile().equals(folder) && f.isFile())
            send(ex, 200, Files.readAllBytes(f.toPath()));
        else
            send(ex, 404, new byte[0]);
    }

    static void send(HttpExchange ex, int status, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
