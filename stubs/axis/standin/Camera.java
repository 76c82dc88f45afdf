package axis.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the AXIS camera (a device, not rebuilt here): a web server on 127.0.0.1:80 that
 * answers every request with the JPEG file named on its command line.
 */
public class Camera {

    public static void main(String[] args) throws IOException {
	byte[] jpeg = Files.readAllBytes(Paths.get(args[0]));
	serve(new Loopback().createServerSocket(80), jpeg);
    }

    /**
     * Answers each connection with the picture until the server socket is closed.
     */
    public static void serve(ServerSocket server, byte[] jpeg) {
	while (!server.isClosed()) {
	    try (Socket sock = server.accept()) {
		// read the request up to its blank line; a keep-alive probe sends nothing
		BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
		String line;
		do {
		    line = in.readLine();
		} while (line != null && !line.isEmpty());
		OutputStream out = sock.getOutputStream();
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: "
			   + jpeg.length + "\r\n\r\n").getBytes());
		out.write(jpeg);
	    } catch (IOException e) {
		// a probe that closed first, or the server socket closed
	    }
	}
    }
}
