// Stand-in for the song-book servers the app calls (songbook.example, karaoke-api.example and the
// other *.example hosts), which can't be had here. Answers are computed from the files in
// stubs/data (system property songbook.data overrides the folder). The app reaches this server
// through the JVM's http.proxyHost/http.proxyPort, so requests arrive with absolute URIs and are
// routed by path only.
package kr.ds.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SongBookServer {
	private static final int PAGE_SIZE = 10;
	private static final Charset EUC_KR = Charset.forName("euc-kr");
	/** The 19 initial consonants in Unicode syllable order, and each one folded to its plain form. */
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
	private static final String PLAIN_INITIALS = "ㄱㄱㄴㄷㄷㄹㅁㅂㅂㅅㅅㅇㅈㅈㅊㅋㅌㅍㅎ";
	/** Search codes to data columns: Kumyoung's sch_sel and Tajin's strType. */
	private static final Map<String, String> KUMYOUNG_FIELDS = Map.of("1", "bunho", "2", "title",
			"4", "composer", "5", "lyricist", "6", "lyrics", "7", "singer");
	private static final Map<String, String> TAJIN_FIELDS = Map.of("1", "title", "2", "singer",
			"16", "bunho", "8", "composer", "4", "lyricist", "32", "lyrics");
	private static final String[] SONG_TAGS = {"bunho", "title", "singer", "book"};
	private static final String[] ROOM_TAGS = {"shop", "area", "address", "lat", "lon", "tell"};
	private static final String[] APP_TAGS = {"uid", "title", "thumb", "downlink", "date", "version"};

	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final List<Map<String, String>> mKumyoung, mTajin, mKumyoungRooms, mTajinRooms, mApps, mDevApps;
	private final Map<String, String> mPush = new ConcurrentHashMap<>();
	private final Map<String, Integer> mAppClicks = new ConcurrentHashMap<>();
	private final Map<String, Integer> mDevLogs = new ConcurrentHashMap<>();

	private SongBookServer(Path data, int port) throws IOException {
		mKumyoung = songs(load(data, "kumyoung.tsv"));
		mTajin = songs(load(data, "tajin.tsv"));
		mKumyoungRooms = load(data, "rooms_kumyoung.tsv");
		mTajinRooms = load(data, "rooms_tajin.tsv");
		mApps = load(data, "apps.tsv");
		mDevApps = load(data, "devapps.tsv");
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "SongBookServer");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public static SongBookServer start(int port) throws IOException {
		SongBookServer server = new SongBookServer(Path.of(System.getProperty("songbook.data", "stubs/data")), port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	public String getPushState(String regId) {
		return mPush.get(regId);
	}

	public int getAppClicks(String uid) {
		return mAppClicks.getOrDefault(uid, 0);
	}

	public int getDevLogs(String ddUid) {
		return mDevLogs.getOrDefault(ddUid, 0);
	}

	public static void main(String[] args) {
		try {
			SongBookServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
			System.out.println("SongBookServer listening on port " + server.getPort());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> u = params(query, UTF_8);
			switch (path) {
			case "/app/karaoke_book/kumyoung_search_hitsong.php" ->
				xml(ex, page(popular(mKumyoung), u.get("page")), SONG_TAGS);
			case "/app/karaoke_book/kumyoung_search_newsong.php" ->
				xml(ex, page(ofMonth(mKumyoung, u.get("date")), u.get("page")), SONG_TAGS);
			case "/app/karaoke_book/kumyoung_search.php" -> {
				Map<String, String> p = params(query, EUC_KR);
				String field = KUMYOUNG_FIELDS.get(p.getOrDefault("sch_sel", ""));
				xml(ex, page(search(mKumyoung, field, p.get("sch_txt"), true), p.get("page")), SONG_TAGS);
			}
			case "/app/karaoke_book/tjmedia_search.php" -> {
				String field = TAJIN_FIELDS.get(u.getOrDefault("strType", ""));
				xml(ex, page(search(mTajin, field, u.get("strText"), false), u.get("intPage")), SONG_TAGS);
			}
			// The app sends no page to these two and shows the whole answer; a page is still honoured.
			case "/app/karaoke_book/tjmedia_song_monthNew.php" ->
				xml(ex, optionalPage(ofMonth(mTajin, month(u.get("YY"), u.get("MM"))), u), SONG_TAGS);
			case "/app/karaoke_book/tjmedia_song_monthPopular.php" ->
				xml(ex, optionalPage(popular(mTajin), u), SONG_TAGS);
			case "/app/karaoke_book/tjmedia_search2.php" ->
				text(ex, 200, numberOf(mTajin, u.get("strText"), u.get("singer_txt")), EUC_KR);
			case "/app/karaoke_book/kumyoung_search2.php" -> {
				Map<String, String> p = params(query, EUC_KR);
				text(ex, 200, numberOf(mKumyoung, p.get("sch_txt"), p.get("singer_txt")), EUC_KR);
			}
			case "/app/karaoke_book/kumyoung_village_feeltong.php" -> {
				Map<String, String> p = params(query, EUC_KR);
				xml(ex, page(rooms(mKumyoungRooms, p.get("keyword")), p.get("page")), ROOM_TAGS);
			}
			case "/app/karaoke_book/tjmedia_song_roomSearch.php" -> {
				Map<String, String> p = params(query, EUC_KR);
				xml(ex, page(rooms(mTajinRooms, p.get("strText")), p.get("intPage")), ROOM_TAGS);
			}
			case "/app/new_gcm/gcm.php", "/app/karaoke_book/gcm/gcm_send_check.php",
					"/app/karaoke_book/gcm/gcm_send_update.php" ->
				text(ex, 200, push(path, fields(ex, body)), UTF_8);
			case "/xml/dev_app.php" -> xml(ex, filter(mApps, "store", "market"), APP_TAGS);
			case "/xml/dev_app_tstore.php" -> xml(ex, filter(mApps, "store", "tstore"), APP_TAGS);
			case "/xml/dev_app_count.php" -> {
				String uid = fields(ex, body).getOrDefault("uid", "");
				int clicks = uid.isEmpty() ? 0 : mAppClicks.merge(uid, 1, Integer::sum);
				text(ex, 200, String.valueOf(clicks), UTF_8);
			}
			case "/app/food_pdx/market_check.php", "/app/food_pdx/tstore_check.php" -> {
				String name = path.substring(path.lastIndexOf('/') + 1);
				json(ex, "{\"type\":" + quote(name.substring(0, name.indexOf("_check"))) + "}");
			}
			case "/app/dev/dev_app_list.php" -> json(ex, devAppList());
			case "/app/dev/dev_app_log.php" -> json(ex, devAppLog(u.getOrDefault("dd_uid", "")));
			case "/app/karaoke_book/notice" -> html(ex, "공지사항", "<p>금영 " + mKumyoung.size() + "곡, 태진 "
					+ mTajin.size() + "곡의 노래방 번호를 찾아 드립니다.</p>\n"
					+ "<p>문의 전화: <a href=\"tel:02-3000-0000\">02-3000-0000</a></p>\n"
					+ "<p><a href=\"market://details?id=kr.ds.mykaraoke\">앱 평가하러 가기</a></p>");
			default -> {
				if (path.endsWith("agree.php")) {
					html(ex, "이용약관", "<p>이 앱은 곡 번호 검색을 위해 기기 식별값과 푸시 토큰만 보관합니다.</p>\n"
							+ "<p>동의 일자: 2017-11-02</p>");
				} else if (path.startsWith("/img/") && path.endsWith(".png")) {
					send(ex, 200, "image/png", png(path));
				} else {
					text(ex, 404, "not found: " + path, UTF_8);
				}
			}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			text(ex, 500, String.valueOf(e), UTF_8);
		} finally {
			ex.close();
		}
	}

	// ---- answers

	private static List<Map<String, String>> popular(List<Map<String, String>> songs) {
		List<Map<String, String>> ranked = filter(songs, "rank", null);
		ranked.sort(Comparator.comparingInt(s -> Integer.parseInt(s.get("rank"))));
		return ranked;
	}

	private static List<Map<String, String>> ofMonth(List<Map<String, String>> songs, String yyyyMM) {
		return yyyyMM == null ? new ArrayList<>() : filter(songs, "month", yyyyMM);
	}

	/** Tajin's YY and MM (one or two digits) as yyyyMM, or null when either is missing or wrong. */
	private static String month(String yy, String mm) {
		try {
			return String.format("%04d%02d", Integer.parseInt(yy), Integer.parseInt(mm));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Rows whose field contains text, ignoring latin case. With initials, a title search for a lone
	 * initial consonant (ㄱ…ㅎ, double ones folded) or a lone latin letter finds titles starting so.
	 */
	private static List<Map<String, String>> search(List<Map<String, String>> songs, String field, String text,
			boolean initials) {
		List<Map<String, String>> found = new ArrayList<>();
		text = trim(text);
		if (field == null || text.isEmpty()) {
			return found;
		}
		// A lone syllable such as 아 is searched as text; only a lone jamo or letter is an initial.
		boolean lone = text.length() == 1 && text.charAt(0) < 0xAC00;
		String initial = initials && lone && field.equals("title") ? initialOf(text) : null;
		for (Map<String, String> song : songs) {
			String value = song.get(field);
			if (initial != null ? initial.equals(initialOf(value)) : contains(value, text)) {
				found.add(song);
			}
		}
		return found;
	}

	/** The plain initial consonant or upper-case latin letter a text starts with, else null. */
	private static String initialOf(String text) {
		char c = text.isEmpty() ? 0 : text.charAt(0);
		int jamo = INITIALS.indexOf(c);
		if (c >= 0xAC00 && c <= 0xD7A3) {
			jamo = (c - 0xAC00) / 588;
		}
		if (jamo >= 0) {
			return String.valueOf(PLAIN_INITIALS.charAt(jamo));
		}
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') ? String.valueOf(Character.toUpperCase(c)) : null;
	}

	private static String numberOf(List<Map<String, String>> songs, String title, String singer) {
		for (Map<String, String> song : songs) {
			if (song.get("title").equalsIgnoreCase(trim(title)) && song.get("singer").equalsIgnoreCase(trim(singer))) {
				return song.get("bunho");
			}
		}
		return "";
	}

	private static List<Map<String, String>> rooms(List<Map<String, String>> rooms, String keyword) {
		List<Map<String, String>> found = new ArrayList<>();
		String text = trim(keyword);
		for (Map<String, String> room : rooms) {
			if (contains(room.get("shop"), text) || contains(room.get("area"), text) || contains(room.get("address"), text)) {
				found.add(room);
			}
		}
		return found;
	}

	/** gcm.php registers a token (state Y) unless known; check answers its state; update sets it. */
	private String push(String path, Map<String, String> p) {
		String regId = p.getOrDefault("regId", "");
		if (regId.isEmpty()) {
			return "N";
		}
		if (path.endsWith("gcm.php")) {
			return mPush.computeIfAbsent(regId, k -> "Y");
		} else if (path.endsWith("check.php")) {
			return mPush.getOrDefault(regId, "N");
		}
		String flag = "Y".equals(p.get("flag")) ? "Y" : "N";
		mPush.put(regId, flag);
		return flag;
	}

	private String devAppList() {
		StringBuilder list = new StringBuilder();
		for (Map<String, String> app : mDevApps) {
			list.append(list.length() == 0 ? "" : ",").append("{");
			String sep = "";
			for (String key : new String[] {"dd_uid", "image", "name", "link", "sub_name"}) {
				list.append(sep).append(quote(key)).append(":").append(quote(app.get(key)));
				sep = ",";
			}
			list.append("}");
		}
		return "{\"summery\":" + summery("success", "개발자 앱 " + mDevApps.size() + "개") + ",\"list\":[" + list + "]}";
	}

	private String devAppLog(String ddUid) {
		if (filter(mDevApps, "dd_uid", ddUid).isEmpty()) {
			return "{\"summery\":" + summery("fail", "없는 앱입니다: " + ddUid) + "}";
		}
		int taps = mDevLogs.merge(ddUid, 1, Integer::sum);
		return "{\"summery\":" + summery("success", "기록했습니다 (" + taps + "회)") + "}";
	}

	private static String summery(String result, String msg) {
		return "{\"result\":" + quote(result) + ",\"msg\":" + quote(msg) + "}";
	}

	/** A small solid-colour PNG, its colour taken from the file name. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() & 0xFFFFFF).getRGB();
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- data and paging

	/** Reads a TSV file: lines starting with # are comments, the first other line names the columns. */
	private static List<Map<String, String>> load(Path dir, String file) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		String[] header = null;
		for (String line : Files.readAllLines(dir.resolve(file), UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			if (header == null) {
				header = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < header.length; i++) {
				row.put(header[i], i < cells.length ? cells[i].trim() : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/** Adds each song's "book": its lyrics with the " / " line breaks as HTML breaks, as the app shows them. */
	private static List<Map<String, String>> songs(List<Map<String, String>> rows) {
		for (Map<String, String> row : rows) {
			row.put("book", row.get("lyrics").replace(" / ", "<br>"));
		}
		return rows;
	}

	/** Rows whose column equals value, or, for a null value, whose column is not empty. */
	private static List<Map<String, String>> filter(List<Map<String, String>> rows, String column, String value) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : rows) {
			if (value == null ? !row.get(column).isEmpty() : row.get(column).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** One page of PAGE_SIZE rows; a missing or wrong page number means page 1. */
	private static List<Map<String, String>> page(List<Map<String, String>> rows, String page) {
		int n;
		try {
			n = Math.max(1, Integer.parseInt(trim(page)));
		} catch (NumberFormatException e) {
			n = 1;
		}
		int from = Math.min(rows.size(), (n - 1) * PAGE_SIZE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	private static List<Map<String, String>> optionalPage(List<Map<String, String>> rows, Map<String, String> p) {
		String page = p.containsKey("intPage") ? p.get("intPage") : p.get("page");
		return page == null ? rows : page(rows, page);
	}

	// ---- requests and responses

	/** Decodes a raw query or form body; values are URL-decoded with the given charset. */
	private static Map<String, String> params(String raw, Charset charset) {
		Map<String, String> p = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return p;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			p.put(URLDecoder.decode(key, charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		return p;
	}

	/** Query fields plus POSTed fields, form-urlencoded or multipart (values URL-encoded, utf-8). */
	private static Map<String, String> fields(HttpExchange ex, byte[] body) {
		Map<String, String> p = params(ex.getRequestURI().getRawQuery(), UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String text = new String(body, ISO_8859_1);
		if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : text.split(Pattern.quote(boundary))) {
				int name = part.indexOf("name=\"");
				int start = part.indexOf("\r\n\r\n");
				if (name >= 0 && start >= 0) {
					String key = part.substring(name + 6, part.indexOf('"', name + 6));
					p.put(key, URLDecoder.decode(part.substring(start + 4).strip(), UTF_8));
				}
			}
		} else {
			p.putAll(params(text.strip(), UTF_8));
		}
		return p;
	}

	private static void xml(HttpExchange ex, List<Map<String, String>> rows, String[] tags) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list>\n");
		for (Map<String, String> row : rows) {
			xml.append("<element>");
			for (String tag : tags) {
				xml.append('<').append(tag).append('>').append(escape(row.get(tag))).append("</").append(tag).append('>');
			}
			xml.append("</element>\n");
		}
		send(ex, 200, "text/xml; charset=utf-8", xml.append("</list>\n").toString().getBytes(UTF_8));
	}

	private static void text(HttpExchange ex, int code, String text, Charset charset) throws IOException {
		send(ex, code, "text/plain; charset=" + charset.name().toLowerCase(Locale.ROOT), text.getBytes(charset));
	}

	private static void json(HttpExchange ex, String json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
	}

	private static void html(HttpExchange ex, String title, String body) throws IOException {
		String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n<h3>"
				+ title + "</h3>\n" + body + "\n</body></html>\n";
		send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			ex.getResponseBody().write(data);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String trim(String text) {
		return text == null ? "" : text.trim();
	}

	private static boolean contains(String value, String text) {
		return value.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
	}
}
