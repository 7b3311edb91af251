package com.privavex.stubs;

import com.privavex.smartwhiskyn.util.BonaCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the tax authority's label server (IF_CP_004 lookup, IF_CP_005 result report) and
 * for the product image host, on one JDK HTTP server started in-process on this machine.
 * Labels come from stubs/server/labels.txt (LI,PW,GN,GQ,US,VU,PO,MD,MC,DC,RI,RO,DN a line),
 * images from stubs/server/img/. Point the app at it with -DrfidUrl=127.0.0.1:PORT and
 * -DimgUrl=http://127.0.0.1:PORT/img/.
 */
public class LabelServer {
	static final String CHARSET = "EUC-KR";
	static final String[] LABEL_TAGS = {"PW", "GN", "GQ", "US", "VU", "PO", "MD", "MC", "DC", "RI", "RO", "DN"};

	private final HttpServer http;
	private final List<String[]> results = Collections.synchronizedList(new ArrayList<String[]>());

	private LabelServer(HttpServer http) {
		this.http = http;
	}

	/** Starts the server on the port of the rfidUrl setting ("127.0.0.1:PORT"), where the app looks. */
	public static LabelServer start() throws IOException {
		return start(Integer.parseInt(System.getProperty("rfidUrl").replaceAll(".*:", "")));
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port (see port()). */
	public static LabelServer start(int port) throws IOException {
		LabelServer server = new LabelServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		server.http.createContext("/OIS/IF_CP_004.jsp", server::lookup);
		server.http.createContext("/OIS/IF_CP_005.jsp", server::report);
		server.http.createContext("/img/", server::image);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** What IF_CP_005 reported so far, in order: {LI, GU} each. */
	public List<String[]> results() {
		return new ArrayList<String[]>(results);
	}

	// IF_CP_004: answers the label's fields, or another TC with a TM when the LI is unknown.
	private void lookup(HttpExchange ex) throws IOException {
		Map<String, String> form = form(ex);
		String ti = fields(form.get("reqComm")).get("TI");
		String key = key(ti);
		String li = fields(BonaCrypt.decode(form.get("reqBody"), key)).get("LI");
		String[] label = findLabel(li);
		StringBuilder sb = new StringBuilder();
		field(sb, "TI", ti);
		if (label == null) {
			field(sb, "TC", "101");
			field(sb, "TM", "등록되지 않은 태그입니다.");
		} else {
			field(sb, "TC", "000");
			field(sb, "TM", "정상");
			field(sb, "ML", li);
			for (int i = 0; i < LABEL_TAGS.length; i++) {
				field(sb, LABEL_TAGS[i], label[i + 1]);
			}
		}
		send(ex, 200, BonaCrypt.encode(sb.toString(), key).getBytes(CHARSET));
	}

	// IF_CP_005: records the label and the result (GU 1 genuine, 0 not).
	private void report(HttpExchange ex) throws IOException {
		Map<String, String> form = form(ex);
		Map<String, String> body = fields(BonaCrypt.decode(form.get("reqBody"), key(fields(form.get("reqComm")).get("TI"))));
		results.add(new String[]{body.get("LI"), body.get("GU")});
		send(ex, 200, new byte[0]);
	}

	private void image(HttpExchange ex) throws IOException {
		File file = new File("stubs/server/img", ex.getRequestURI().getPath().substring("/img/".length()));
		if (file.isFile()) {
			send(ex, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(ex, 404, new byte[0]);
		}
	}

	// The key BonaRfidNet makes: "BCBK00" + the reader's TI without its last character + "NTS01".
	private static String key(String ti) {
		return ti.substring(0, 11) + "NTS01";
	}

	private static String[] findLabel(String li) throws IOException {
		for (String line : Files.readAllLines(new File("stubs/server/labels.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] label = line.split(",", -1);
			if (label[0].equals(li) && label.length == LABEL_TAGS.length + 1) {
				return label;
			}
		}
		return null;
	}

	// Tag/length/value: 2-character tag, 3-digit length in EUC-KR bytes, value.
	private static void field(StringBuilder sb, String tag, String value) throws UnsupportedEncodingException {
		sb.append(tag).append(String.format("%03d", value.getBytes(CHARSET).length)).append(value);
	}

	private static Map<String, String> fields(String text) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		byte[] bytes = text.getBytes(CHARSET);
		for (int pos = 0; pos + 5 <= bytes.length; ) {
			int len = Integer.parseInt(new String(bytes, pos + 2, 3, CHARSET));
			map.put(new String(bytes, pos, 2, CHARSET), new String(bytes, pos + 5, len, CHARSET));
			pos += 5 + len;
		}
		return map;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), CHARSET).split("&")) {
			int eq = pair.indexOf('=');
			map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), CHARSET));
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
