package contentserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Stands in for the app's content API server, which can't be had. A small HTTP server on 127.0.0.1
 * that answers every call the app makes from the data file stubs/server/data.json: pages and
 * blocks, series and player pages, search, deep-link resolution, server time, stream URLs, ad
 * info, tech notices, login and password reset for its own test users, and favourites and stream
 * progress kept per user in memory. URLs in answers are absolute, built from the request's Host.
 */
public final class ContentServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Charset UTF8 = StandardCharsets.UTF_8;
	private static final String AUTH_HEADER = "Authorization", AUTH_PREFIX = "MTG-AT ";

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final JsonObject data;
	private final Path mediaDir;
	/** Live events start relative to this moment. */
	private final Instant started = Instant.now().truncatedTo(ChronoUnit.SECONDS);
	private final Map<String, JsonObject> series = new LinkedHashMap<>();
	private final Map<String, Prog> programs = new LinkedHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();
	private final Map<String, Map<String, JsonObject>> progress = new ConcurrentHashMap<>();
	private final AtomicInteger clientStreams = new AtomicInteger();
	private final List<JsonObject> measurements = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, String> resetTokens = new ConcurrentHashMap<>();
	private final List<String> mailbox = Collections.synchronizedList(new ArrayList<>());

	/** A playable item of the data (episode, clip or live) with its series and season, null for live events. */
	private static final class Prog {
		final JsonObject raw, series, season;
		final String type;
		Prog(JsonObject raw, JsonObject series, JsonObject season, String type) { this.raw = raw; this.series = series; this.season = season; this.type = type; }
	}

	private static final class HttpError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		HttpError(int status, String message) { super(message); this.status = status; }
	}

	/** A non-JSON answer: a media file or a static page. */
	private static final class Raw {
		final String type;
		final byte[] body;
		Raw(String type, byte[] body) { this.type = type; this.body = body; }
	}

	private ContentServer(int port, Path dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), UTF8)).getAsJsonObject();
		mediaDir = dataFile.toAbsolutePath().getParent().resolve("media");
		for (JsonObject se : list(data, "series")) {
			series.put(s(se, "id"), se);
			for (JsonObject season : list(se, "seasons")) {
				for (JsonObject ep : list(season, "episodes")) programs.put(s(ep, "id"), new Prog(ep, se, season, "episode"));
				for (JsonObject clip : list(season, "clips")) programs.put(s(clip, "id"), new Prog(clip, se, season, "clip"));
			}
		}
		for (JsonObject live : list(data, "live")) programs.put(s(live, "id"), new Prog(live, null, null, "live"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(executor);
		http.start();
	}

	/** Starts on 127.0.0.1:port (0 picks a free port) with the data file named by contentserver.data. */
	public static ContentServer start(int port) throws IOException {
		return start(port, Paths.get(System.getProperty("contentserver.data", "stubs/server/data.json")));
	}

	public static ContentServer start(int port, Path dataFile) throws IOException {
		return new ContentServer(port, dataFile);
	}

	public int port() { return http.getAddress().getPort(); }

	public String baseUrl() { return "http://127.0.0.1:" + port(); }

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		ContentServer server = start(Integer.getInteger("contentserver.port", 8310));
		System.out.println("Content server stand-in listening on " + server.baseUrl());
		Thread.currentThread().join();
	}

	// --- HTTP plumbing

	private final class Req {
		final HttpExchange ex;
		final String method, base;
		final List<String> seg = new ArrayList<>();
		final Map<String, String> q;

		Req(HttpExchange ex) {
			this.ex = ex;
			method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			String host = ex.getRequestHeaders().getFirst("Host");
			base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
			for (String p : ex.getRequestURI().getRawPath().split("/")) if (!p.isEmpty()) seg.add(URLDecoder.decode(p.replace("+", "%2B"), UTF8));
			q = parseQuery(ex.getRequestURI().getRawQuery());
		}

		String seg(int i) { return i < seg.size() ? seg.get(i) : ""; }

		String q(String name) { return q.getOrDefault(name, ""); }

		JsonElement json() throws IOException {
			return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF8));
		}

		/** The JSON body's top-level values. */
		Map<String, String> fields() throws IOException {
			Map<String, String> m = new HashMap<>();
			JsonElement body = json();
			if (body.isJsonObject()) for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet())
				if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
			return m;
		}

		/** Checks that the Authorization header's "MTG-AT token" belongs to the user in the path. */
		String requireUser(String userId) {
			String header = String.valueOf(ex.getRequestHeaders().getFirst(AUTH_HEADER));
			String owner = header.startsWith(AUTH_PREFIX) ? tokens.get(header.substring(AUTH_PREFIX.length()).trim()) : null;
			if (owner == null || !owner.equals(userId)) throw new HttpError(401, "missing or wrong " + AUTH_HEADER + ": " + AUTH_PREFIX + "<token>");
			return owner;
		}

		void require(String... methods) {
			if (!Arrays.asList(methods).contains(method)) throw new HttpError(405, "method " + method + " not allowed");
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Object answer;
		try {
			answer = route(new Req(ex));
		} catch (HttpError e) {
			status = e.status;
			answer = obj("error", e.getMessage());
		} catch (Exception e) {
			status = 500;
			answer = obj("error", String.valueOf(e));
		}
		Raw raw = answer instanceof Raw ? (Raw) answer : new Raw("application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(UTF8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(status, raw.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(raw.body);
		}
	}

	private Object route(Req r) throws IOException {
		Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
		String b = r.base, id = r.seg(1);
		switch (r.seg(0)) {
			case "v3":
				if (id.equals("config")) return data.get("config");
				if (id.equals("customdimensions")) return obj("dimensions", dimensions(prog(r.q("video"))));
				if (id.equals("staticpages")) return staticPages(b, r.q("hidden").equals("1"));
				break;
			case "quanero-content":
				if (r.seg(3).equals("config")) return contentConfig(b);
				break;
			case "page":
				return page(r, now);
			case "channels": {
				List<JsonObject> channels = groups(b, "channel", r.q("guid"));
				return obj("id", "channels", "type", "all-channels", "data", obj("channels", channels), "content", obj("channels", channels));
			}
			case "blocks":
				return userBlock(b, id);
			case "search":
				return obj("block", obj("id", "search", "type", "search", "programs", search(b, r.q("term"))));
			case "resolve":
				return resolve(b, now, r.seg.subList(1, r.seg.size()));
			case "time":
				return obj("serverTime", now.toString());
			case "ad-info":
				return obj("_embedded", obj("freewheel", freewheel(id)));
			case "stream": {
				// A program's "streamStatus" is what its stream URL answers instead, e.g. 403 where it is geo-blocked.
				if (prog(id).raw.has("streamStatus")) throw new HttpError(num(prog(id).raw, "streamStatus"), "stream not available");
				String media = b + "/media/clip.mp4";
				return obj("streamUrl", url(media), "_embedded", obj("streams", arr(obj("links", obj("stream", url(media))))));
			}
			case "programs":
				return series.containsKey(id) ? seriesCard(b, series.get(id)) : program(b, prog(id), now, false);
			case "media":
				return media(r.seg.subList(1, r.seg.size()));
			case "static":
				for (JsonObject p : list(data, "staticPages"))
					if (s(p, "id").equals(id)) return new Raw("text/html; charset=utf-8", s(p, "html").getBytes(UTF8));
				break;
			case "client-stream": {
				r.require("POST");
				JsonElement posted = r.json();
				if (!posted.isJsonObject()) throw new HttpError(400, "JSON body expected");
				return obj("status", "ok", "sessionId", s(posted.getAsJsonObject(), "sessionId"), "received", clientStreams.incrementAndGet());
			}
			case "freewheel-stand-in":
				// The ad server at the ad info's serverUrl: the pause ad request (slid=pause) gets a VAST non-linear ad.
				if (r.q("slid").equals("pause")) return new Raw("application/xml; charset=utf-8", pauseAd(b, r.q("caid")).getBytes(UTF8));
				break;
			case "tech-notifications":
				return techNotifications(r.q("section"), r.q("guid"));
			case "auth":
				r.require("POST");
				if (id.equals("login")) return login(r.fields(), now);
				if (id.equals("restore-password")) return restorePassword(r.fields());
				if (id.equals("signup")) return signup(r.fields(), now);
				if (id.equals("reset-password")) return resetPassword(r.fields(), now);
				break;
			case "measurement":
				r.require("POST");
				JsonElement sync = r.json();
				if (!sync.isJsonObject()) throw new HttpError(400, "JSON body expected");
				measurements.add(sync.getAsJsonObject());
				return obj("status", "ok", "received", measurements.size());
			case "users":
				return users(r, now);
			default:
		}
		throw new HttpError(404, "no such resource: " + r.ex.getRequestURI());
	}

	// --- configuration, notices, ads

	/** The data's contentConfig paths, made absolute; the app fills in their {placeholders}. */
	private JsonObject contentConfig(String b) {
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("contentConfig").entrySet()) out.add(obj("key", e.getKey(), "url", b + e.getValue().getAsString()));
		return obj("entries", out);
	}

	private JsonObject staticPages(String b, boolean withHidden) {
		JsonArray items = new JsonArray();
		for (JsonObject p : list(data, "staticPages"))
			if (withHidden || !bool(p, "hidden"))
				items.add(obj("id", p.get("id"), "number", p.get("number"), "hidden", p.get("hidden"), "title", s(p, "title"), "url", b + "/static/" + s(p, "id")));
		return obj("items", items);
	}

	private JsonObject techNotifications(String section, String guid) {
		JsonArray out = new JsonArray();
		for (JsonObject n : list(data, "notices"))
			if ((!section.isEmpty() && section.equals(s(n, "section"))) || (!guid.isEmpty() && guid.equals(s(n, "guid"))))
				out.add(obj("info", obj("type", s(n, "type"), "description", s(n, "description")), "content", obj("message", obj("text", s(n, "message")))));
		return obj("embedded", obj("notifications", out));
	}

	/** Ad info for a program or series id; midrolls every midrollEverySeconds, none in the last minute. */
	private JsonObject freewheel(String id) {
		JsonObject fw = data.getAsJsonObject("freewheel");
		Prog p = programs.get(id);
		int every = num(fw, "midrollEverySeconds"), duration = p == null ? 0 : num(p.raw, "durationSeconds");
		JsonArray cues = new JsonArray();
		// A program's own "midrollCuepoints" (seconds) stand in for the computed ones.
		if (p != null && p.raw.has("midrollCuepoints")) cues = p.raw.getAsJsonArray("midrollCuepoints");
		else for (int t = every; t < duration - 60; t += every) cues.add(t);
		return obj("assetId", id, "serverUrl", baseUrl() + "/freewheel-stand-in", "networkId", s(fw, "networkId"), "profileId", s(fw, "profileId"),
				"castProfile", s(fw, "castProfile"), "siteSectionId", s(fw, "siteSectionId"), "showPreroll", p != null,
				"showPostroll", p != null && p.type.equals("episode"), "midrollCuepoints", cues,
				"keyValues", obj("channel", p == null ? "" : channelOf(p), "type", p == null ? "series" : p.type));
	}

	/** A VAST answer with one non-linear (pause) creative: its image and click-through. */
	private static String pauseAd(String b, String assetId) {
		return "<VAST version=\"4.0\"><Ad id=\"pause-" + assetId + "\"><InLine><AdSystem>freewheel-stand-in</AdSystem><Creatives><Creative><NonLinearAds><NonLinear>"
				+ "<StaticResource creativeType=\"image/jpeg\">" + b + "/media/images/pause-ad.jpg</StaticResource>"
				+ "<NonLinearClickThrough>https://ads.example.com/click/pause-" + assetId + "</NonLinearClickThrough>"
				+ "</NonLinear></NonLinearAds></Creative></Creatives></InLine></Ad></VAST>";
	}

	private JsonObject dimensions(Prog p) {
		String ch = channelOf(p);
		return obj("videoType", p.type, "videoTitle", s(p.raw, "title"), "publishDate", startOf(p).toString(),
				"videoFormat", s(p.series == null ? p.raw : p.series, "title"), "season", s(p.season, "number"), "episode", s(p.raw, "number"),
				"videoCategory", categoryName(p), "channel", nameOf("channels", ch), "videoLength", s(p.raw, "durationSeconds"), "cuepoints", String.valueOf(freewheel(s(p.raw, "id")).getAsJsonArray("midrollCuepoints").size()));
	}

	// --- pages

	private JsonObject page(Req r, Instant now) {
		String b = r.base, kind = r.seg(1), arg = r.seg(2), self = b + r.ex.getRequestURI();
		List<JsonObject> items = new ArrayList<>();
		switch (kind) {
			case "start":
			case "sport":
				for (JsonObject spec : list(data.getAsJsonObject("pages"), kind)) items.add(laidOut(b, now, spec));
				break;
			case "series":
				return seriesPage(b, findSeries(arg), r.q("season"), self, now);
			case "theme": {
				JsonObject theme = theme(arg);
				List<String> ids = strings(theme, "series");
				List<JsonObject> cards = cards(b, se -> ids.contains(s(se, "id")));
				items.add(themeBlock(b, theme));
				items.add(block("theme-header", "theme-header", s(theme, "title"), cards));
				items.add(block("theme-popular-series", "theme-popular-series", "Populære serier", cards));
				break;
			}
			case "category":
			case "channel": {
				JsonObject group = null;
				for (JsonObject g : groups(b, kind, "")) if (s(g, "id").equals(arg)) group = g;
				if (group == null) throw new HttpError(404, "no " + kind + " " + arg);
				JsonObject head = with(block(kind + "-header", kind + "-header", s(group, "name"), null), kind, group);
				head.addProperty("isPublic", true);
				items.add(head);
				List<JsonObject> shown = cards(b, se -> kind.equals("category") ? strings(se, "categories").contains(arg) : arg.equals(s(se, "channel")));
				if (kind.equals("channel")) {
					items.add(block("featured-series-by-channel", "featured-series-by-channel", "Utvalgt på " + s(group, "name"), shown));
					items.add(block("portrait", "portrait", "Alle serier", shown));
				}
				items.add(block("series-by-" + kind, "series-by-" + kind, s(group, "name"), shown));
				break;
			}
			case "player": {
				Prog p = prog(arg);
				String relatedType = p.type.equals("live") ? "live" : "clip";
				List<JsonObject> clips = programsWhere(b, now, o -> o != p && o.type.equals(relatedType) && (p.series == null || o.series == p.series));
				items.add(obj("id", "player", "name", "player", "type", "player", "content", obj("program", program(b, p, now, true))));
				items.add(obj("id", "relatedClips", "name", "relatedClips", "type", "relatedClips", "title", "Klipp", "content", obj("clips", clips)));
				break;
			}
			case "all-programs":
				items.add(with(block("all-programs", "all-programs", "Alle programmer", cards(b, se -> true)), "categoryGroup",
						obj("categories", groups(b, "category", ""), "channels", groups(b, "channel", ""))));
				break;
			default:
				throw new HttpError(404, "no page " + kind);
		}
		return obj("type", kind, "links", obj("link", url(self)), "content", obj("items", items));
	}

	private JsonObject seriesPage(String b, JsonObject se, String seasonId, String self, Instant now) {
		String id = s(se, "id");
		List<JsonObject> seasons = list(se, "seasons");
		JsonObject season = seasons.get(0);
		JsonArray seasonList = new JsonArray();
		for (JsonObject sn : seasons) {
			if (s(sn, "id").equals(seasonId)) season = sn;
			seasonList.add(obj("id", s(sn, "id"), "name", "Sesong " + s(sn, "number"), "title", s(sn, "number"), "number", sn.get("number"),
					"seasonNumber", sn.get("number")));
		}
		JsonObject theme = null;
		for (JsonObject t : list(data, "themes")) if (strings(t, "series").contains(id)) theme = t;
		JsonObject header = obj("id", id, "guid", id, "slug", s(se, "slug"), "title", s(se, "title"), "summary", s(se, "summary"),
				"description", s(se, "summary"), "contextualLabel", "Sesong " + s(season, "number"), "channelId", s(se, "channel"),
				"channel", s(se, "channel"), "seasonId", s(season, "id"), "seasons", seasonList, "theme", theme == null ? null : themeJson(b, theme));
		JsonObject headerBlock = with(block("header", "header", s(se, "title"), null), "series", header);
		headerBlock.add("links", obj("self", href(b + "/ad-info/" + id), "season", href(b + "/page/series/" + id + "?season={seasonGuid}"),
				"next", href(image(b, id)), "themePage", theme == null ? null : href(b + "/page/theme/" + s(theme, "slug"))));

		List<JsonObject> episodes = new ArrayList<>(), clips = new ArrayList<>(), items = new ArrayList<>();
		// A live event of the series (its "series" field) is listed with the episodes of every season.
		for (Prog p : programs.values()) if (p.type.equals("live") ? id.equals(s(p.raw, "series")) : p.season == season) (p.type.equals("clip") ? clips : episodes).add(program(b, p, now, false));
		JsonObject episodeBlock = block("group-episodes", "group-episodes", "Sesong " + s(season, "number"), episodes);
		episodeBlock.getAsJsonObject("content").add("episodes", arr(episodes));
		episodeBlock.addProperty("groupId", s(season, "id"));
		items.add(headerBlock);
		JsonObject clipBlock = block("group-1", "clips", "Klipp", clips);
		clipBlock.getAsJsonObject("content").add("episodes", arr(clips));
		// The season's clips are the group's second tab, which the app shows as a grid.
		items.add(clips.isEmpty() ? group("groups", true, episodeBlock) : group("groups", true, episodeBlock, clipBlock));
		List<String> cats = strings(se, "categories");
		List<JsonObject> similar = cards(b, o -> o != se && strings(o, "categories").stream().anyMatch(cats::contains));
		JsonObject similarBlock = block("similar", "similar", "Lignende serier", similar.isEmpty() ? cards(b, o -> o != se) : similar);
		similarBlock.addProperty("isCardLayout", false);
		items.add(similarBlock);
		return obj("type", "series", "links", obj("link", url(self)), "content", obj("items", items));
	}

	/**
	 * A block of the start or sport page as data.json lays it out: "items" says what fills it, one of featured, latest,
	 * series, live, sportClips, category:<id>, categories, channels, theme:<slug> or user (the user-specific blocks).
	 */
	private JsonObject laidOut(String b, Instant now, JsonObject spec) {
		String type = s(spec, "type"), id = spec.has("id") ? s(spec, "id") : type, title = s(spec, "title"), items = s(spec, "items");
		if (items.equals("user")) return userBlock(b, type);
		if (items.startsWith("theme:")) return themeBlock(b, theme(items.substring(6)));
		if (items.equals("categories") || items.equals("channels"))
			return with(block(type, id, title, null), "content", obj(items, groups(b, items.equals("channels") ? "channel" : "category", "")));
		List<JsonObject> programs = items.equals("featured") ? cards(b, se -> bool(se, "featured"))
				: items.equals("latest") ? latestEpisodes(b, now, 8)
				: items.equals("live") ? programsWhere(b, now, p -> p.type.equals("live"))
				: items.equals("sportClips") ? programsWhere(b, now, p -> p.type.equals("clip") && p.raw.has("competition"))
				: items.startsWith("category:") ? cards(b, se -> strings(se, "categories").contains(items.substring(9)))
				: cards(b, se -> true);
		return block(type, id, title, programs);
	}

	/** A group block holding inner blocks (its tabs); the page's episode group is the active "groups" one. */
	private static JsonObject group(String type, boolean active, JsonObject... inner) {
		for (JsonObject i : inner) i.add("flags", obj("enabled", true, "isActive", active));
		return obj("id", active ? "groups" : "group-" + s(inner[0], "id"), "type", type, "flags", obj("enabled", true, "isActive", active),
				"content", obj("blocks", Arrays.asList(inner)));
	}

	/** A block of programs, or without content when programs is null. */
	private static JsonObject block(String type, String id, String title, List<JsonObject> programs) {
		JsonObject o = obj("id", id, "type", type, "slug", id, "title", title, "gaTrackingName", id, "trackingName", id, "isPublic", false, "isCardLayout", true,
				"sportTitle", obj("text", title), "info", obj("title", title));
		return programs == null ? o : with(o, "content", obj("programs", programs, "items", programs));
	}

	private JsonObject themeBlock(String b, JsonObject theme) {
		List<String> ids = strings(theme, "series");
		JsonObject o = with(block("theme", "theme-" + s(theme, "slug"), s(theme, "title"), cards(b, se -> ids.contains(s(se, "id")))), "theme", themeJson(b, theme));
		return with(o, "links", obj("seeAll", href(b + "/page/theme/" + s(theme, "slug"))));
	}

	private JsonObject theme(String slug) {
		for (JsonObject t : list(data, "themes")) if (s(t, "slug").equals(slug)) return t;
		throw new HttpError(404, "no theme " + slug);
	}

	private static JsonObject themeJson(String b, JsonObject theme) {
		String logo = b + "/media/images/theme-" + s(theme, "slug") + ".png";
		return obj("name", s(theme, "slug"), "title", s(theme, "title"), "logoUrl", logo, "images", obj("logo", url(logo)));
	}

	/** A user-specific block as pages carry it: no content, a link to itself and to the user's content. */
	private JsonObject userBlock(String b, String id) {
		for (JsonObject spec : list(data.getAsJsonObject("pages"), "start")) {
			if (!id.equals(s(spec, "type")) || !"user".equals(s(spec, "items"))) continue;
			JsonObject o = block(id, id, s(spec, "title"), null);
			o.addProperty("source", "userContent");
			o.addProperty("isPublic", id.equals("continueWatching"));
			o.add("userContent", obj("title", s(spec, "title")));
			// What a page shows in the block before the user's own content (logged out: under the login upsell).
			if (spec.has("publicItems")) o.add("content", laidOut(b, Instant.now(), obj("type", id, "items", s(spec, "publicItems"))).get("content"));
			return with(o, "link", obj("self", url(b + "/blocks/" + id), "page", obj("id", b + "/users/{userId}/content/" + id)));
		}
		throw new HttpError(404, "no block " + id);
	}

	/** Channels or categories ("channel"/"category"), all or only the one with the given id. */
	private List<JsonObject> groups(String b, String kind, String only) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : list(data, kind.equals("channel") ? "channels" : "categories")) {
			String id = s(c, "id"), page = b + "/page/" + kind + "/" + id, img = b + "/media/images/" + kind + "-" + id;
			if (only.isEmpty() || only.equals(id))
				out.add(obj("id", id, "name", s(c, "name"), "title", s(c, "name"),
						"images", obj("logo", url(img + ".png"), "alternativeLogo", url(img + "-white.png"), "image", url(img + ".jpg")),
						"links", obj("primaryLink", url(page), kind + "Page", href(page))));
		}
		return out;
	}

	// --- programs

	private List<JsonObject> cards(String b, Predicate<JsonObject> which) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject se : series.values()) if (which.test(se)) out.add(seriesCard(b, se));
		return out;
	}

	private List<JsonObject> programsWhere(String b, Instant now, Predicate<Prog> which) {
		List<JsonObject> out = new ArrayList<>();
		for (Prog p : programs.values()) if (which.test(p)) out.add(program(b, p, now, false));
		return out;
	}

	private List<JsonObject> latestEpisodes(String b, Instant now, int max) {
		List<Prog> eps = new ArrayList<>();
		for (Prog p : programs.values()) if (p.type.equals("episode") && !startOf(p).isAfter(now)) eps.add(p);
		eps.sort(Comparator.comparing(this::startOf).reversed());
		List<JsonObject> out = new ArrayList<>();
		for (Prog p : eps.subList(0, Math.min(max, eps.size()))) out.add(program(b, p, now, false));
		return out;
	}

	/** The series (one-offs included) whose titles contain the term, ignoring case: the app opens a hit by its guid as a series id. */
	private List<JsonObject> search(String b, String term) {
		String t = term.trim().toLowerCase(Locale.ROOT);
		return t.isEmpty() ? new ArrayList<>() : cards(b, se -> s(se, "title").toLowerCase(Locale.ROOT).contains(t));
	}

	/** A path ending in a program id is "player"; /serier|series|programmer/slug "series", /tema|theme/slug "theme", /sport... "sport". */
	private JsonObject resolve(String b, Instant now, List<String> path) {
		String first = path.isEmpty() ? "" : path.get(0), last = path.isEmpty() ? "" : path.get(path.size() - 1), next = path.size() > 1 ? path.get(1) : "";
		JsonArray items = new JsonArray();
		String[] found = programs.containsKey(last) ? new String[] {"player", "/page/player/" + last}
				: Arrays.asList("serier", "series", "programmer").contains(first) && !next.isEmpty() ? new String[] {"series", "/page/series/" + s(findSeries(next), "id")}
				: Arrays.asList("tema", "theme").contains(first) && !next.isEmpty() ? new String[] {"theme", "/page/theme/" + next}
				: first.equals("sport") ? new String[] {"sport", "/page/sport"} : null;
		if (found == null) throw new HttpError(404, "cannot resolve /" + String.join("/", path));
		if (programs.containsKey(last)) items.add(obj("name", "player", "type", "player", "content", obj("program", program(b, programs.get(last), now, false))));
		return obj("type", found[0], "links", obj("link", url(b + found[1])), "content", obj("items", items));
	}

	/** The fields a series card and a program share, then the given name/value pairs. */
	private JsonObject common(String b, String id, String type, String title, List<String> labels, boolean ageRestricted, String synopsis,
							  String channel, List<String> categories, Object... more) {
		String img = image(b, id);
		JsonObject images = new JsonObject();
		for (String k : new String[] {"thumbnail", "main", "primary", "landscape", "portrait", "small", "imageUrl", "featureBox", "cardImage", "image"})
			images.add(k, url(img));
		JsonObject o = obj("id", id, "guid", id, "type", type, "title", title, "name", title, "analyticsName", title, "labels", labels,
				"ageRestriction", ageRestricted ? 18 : null, "parentalRating", ageRestricted ? 18 : null, "synopsis", obj("text", synopsis),
				"imageUrl", img, "images", images, "channels", arr(obj("id", channel, "name", channel)),
				"tags", tags(channel, categories), "channelTags", tags(channel, Collections.emptyList()), "categoryTags", tags(null, categories));
		for (Map.Entry<String, JsonElement> e : obj(more).entrySet()) o.add(e.getKey(), e.getValue());
		return o;
	}

	private JsonObject seriesCard(String b, JsonObject se) {
		String id = s(se, "id"), page = b + "/page/series/" + id, latest = null;
		int seasons = list(se, "seasons").size();
		for (Prog p : programs.values()) if (p.series == se && p.type.equals("episode")) latest = s(p.raw, "title");
		return common(b, id, "series", s(se, "title"), strings(se, "labels"), bool(se, "ageRestricted"), s(se, "summary"),
				s(se, "channel"), strings(se, "categories"), "isSeries", true, "isPlayable", false, "isStreamable", false, "isLive", false, "isPublic", true,
				"isFeatured", bool(se, "featured"), "numberOfSeasons", seasons,
				"series", obj("id", id, "title", s(se, "title"), "name", s(se, "title"), "summary", s(se, "summary"), "description", s(se, "summary"),
						"numberOfSeasons", seasons, "latestVideo", obj("title", latest)),
				"links", obj("self", href(b + "/programs/" + id), "series", obj("href", page, "url", page), "program", href(page), "link", url(page)));
	}

	/** A playable program; the player page's copy adds _embedded ad info, tracking and recommendations. */
	private JsonObject program(String b, Prog p, Instant now, boolean embedded) {
		JsonObject r = p.raw, se = p.series;
		String id = s(r, "id"), title = s(r, "title"), player = b + "/page/player/" + id, ch = channelOf(p);
		String seTitle = s(se, "title"), seasonLabel = "Sesong " + s(p.season, "number");
		int dur = num(r, "durationSeconds");
		Instant start = startOf(p), end = start.plusSeconds(dur);
		boolean live = p.type.equals("live");
		// Live events are published a day before the server started and stay a day after they end.
		Instant published = live ? started.minus(1, ChronoUnit.DAYS) : start;
		List<String> labels = strings(r, "labels");
		if (se != null && strings(se, "labels").contains("one_off")) labels.add("one_off");
		boolean loginRequired = labels.contains("login_required");
		String loginText = loginRequired ? "Logg inn for å se denne episoden" : null;
		JsonObject o = common(b, id, p.type, title, labels, bool(r, "ageRestricted") || bool(se, "ageRestricted"), s(r, "synopsis"), ch,
				strings(se == null ? r : se, "categories"), "videoId", id, "playerTitle", title, "formatTitle", seTitle, "formatId", s(se, "id"), "formatSlug", s(se, "slug"),
				"isPlayable", true, "isStreamable", true, "isLive", live && now.isBefore(end), "isPublic", !loginRequired, "isSeries", false, "isFeatured", false,
				"duration", dur, "availableFrom", start.getEpochSecond(), "broadcastStart", start.toString(), "publishedDate", published.toString(), "image", image(b, id),
				"format", se == null ? null : obj("id", s(se, "id"), "title", seTitle, "season", s(p.season, "number"), "episodeNumber", r.get("number")),
				"channel", obj("name", nameOf("channels", ch)), "summary", obj("description", obj("text", s(r, "synopsis"))),
				"showNextTime", 20, "autoplay", true, "binge", p.type.equals("episode"),
				"episode", obj("number", r.get("number"), "title", live ? s(r, "episodeTitle") : title, "seriesTitle", seTitle,
						"seasonGuid", s(p.season, "id"), "slug", s(se, "id")), // the series page matches "slug" with its header guid
				"series", se == null ? null : obj("id", s(se, "id"), "title", seTitle, "name", seTitle, "summary", s(se, "summary"),
						"description", s(se, "summary"), "subtitle", seasonLabel, "seasonLabel", seasonLabel, "numberOfSeasons", list(se, "seasons").size(),
						"episode", s(r, "number"), "season", s(p.season, "number"), "channel", nameOf("channels", ch), "category", categoryName(p),
						"productionType", s(se, "productionType"), "videoType", p.type),
				"sportClip", r.has("competition") ? obj("tags", obj("competition", obj("name", s(r, "competition")))) : null,
				"tags", r.has("competition") ? arr(obj("name", s(r, "competition"))) : null,
				"video", obj("duration", obj("value", dur, "seconds", dur, "formatted", formatDuration(dur)),
						"loginRequired", loginRequired ? obj("text", loginText, "message", loginText, "image", url(image(b, id))) : null),
				"availability", obj("start", published.toString(), "availableFrom", published.toString(), "end", live ? end.plus(1, ChronoUnit.DAYS).toString()
						: r.has("expiresInDays") ? started.plus(num(r, "expiresInDays"), ChronoUnit.DAYS).toString() : null),
				"broadcast", obj("startTime", start.toString(), "endTime", end.toString(), "airAt", start.toString(), "airDate", start.toString()),
				"gallup", obj("stream", "quanero/" + id, "cq", id, "ct", "mobil"),
				"links", obj("self", href(b + "/programs/" + id), "link", url(player), "playLink", url(player), "primary", url(player),
						"program", href(player), "stream", href(b + "/stream/" + id), "content", href(b + "/users/{userId}/content/progress?guid=" + id),
						"series", se == null ? null : obj("href", b + "/page/series/" + s(se, "id"), "url", b + "/page/series/" + s(se, "id"))));
		if (embedded) {
			Prog next = null;
			boolean seen = false;
			for (Prog n : programs.values()) {
				if (n.series == se && n.type.equals("episode") && p.type.equals("episode")) {
					if (seen) { next = n; break; }
					seen = n == p;
				}
			}
			List<JsonObject> suggestions = cards(b, o2 -> o2 != se);
			for (JsonObject c : suggestions) c.addProperty("seriesUrl", b + "/page/series/" + s(c, "id"));
			o.add("_embedded", obj("adInfo", obj("_embedded", obj("freewheel", freewheel(id))),
					"tracking", obj("trackings", obj("clientStream", obj("data", obj("id", "cs" + id)), "gallup", o.get("gallup"))),
					"recommendations", obj("pushNext", next == null ? null : obj("enabled", true, "id", s(next.raw, "id"),
							"playLink", b + "/page/player/" + s(next.raw, "id"), "seasonId", s(next.season, "id")),
							"suggestions", obj("title", "Mer å se", "items", suggestions))));
		}
		return o;
	}

	private Instant startOf(Prog p) {
		return p.type.equals("live") ? started.plusSeconds(num(p.raw, "startOffsetSeconds")) : Instant.parse(s(p.raw, "published"));
	}

	private static String channelOf(Prog p) { return s(p.series != null ? p.series : p.raw, "channel"); }

	private String nameOf(String list, String id) {
		for (JsonObject c : list(data, list)) if (s(c, "id").equals(id)) return s(c, "name");
		return null;
	}

	private String categoryName(Prog p) {
		List<String> ids = strings(p.series != null ? p.series : p.raw, "categories");
		return ids.isEmpty() ? null : nameOf("categories", ids.get(0));
	}

	/** Channel and category tags: the name shown, the id as value. */
	private JsonArray tags(String channel, List<String> categories) {
		JsonArray out = new JsonArray();
		if (channel != null) out.add(obj("name", nameOf("channels", channel), "value", channel));
		for (String c : categories) out.add(obj("name", nameOf("categories", c), "value", c));
		return out;
	}

	private static String image(String b, String id) { return b + "/media/images/" + id + ".jpg"; }

	private static String formatDuration(int sec) {
		return sec < 60 ? String.format("0:%02d", sec) : sec / 60 + " min";
	}

	private Prog prog(String id) {
		Prog p = programs.get(id);
		if (p == null) throw new HttpError(404, "no program " + id);
		return p;
	}

	private JsonObject findSeries(String idOrSlug) {
		for (JsonObject se : series.values()) if (s(se, "id").equals(idOrSlug) || s(se, "slug").equals(idOrSlug)) return se;
		throw new HttpError(404, "no series " + idOrSlug);
	}

	/** A file under media/ next to the data file; 404 while it is absent. */
	private Raw media(List<String> path) throws IOException {
		Path file = mediaDir.resolve(String.join("/", path)).normalize();
		if (!file.startsWith(mediaDir) || !Files.isRegularFile(file)) throw new HttpError(404, "no media file " + String.join("/", path));
		String name = file.toString();
		return new Raw(name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream",
				Files.readAllBytes(file));
	}

	// --- users

	private JsonObject userByEmail(String email) {
		for (JsonObject u : list(data, "users")) if (s(u, "email").equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	private JsonObject login(Map<String, String> body, Instant now) {
		JsonObject u = userByEmail(body.getOrDefault("email", ""));
		if (u == null || !s(u, "password").equals(body.get("password"))) throw new HttpError(401, "wrong email or password");
		String token = UUID.randomUUID().toString(), userId = s(u, "userId");
		tokens.put(token, userId);
		return obj("data", obj("accessToken", token, "accessTokenExpiryEpochSeconds", now.plus(30, ChronoUnit.DAYS).getEpochSecond(), "userId", userId),
				"authToken", token, "refreshToken", "refresh-" + token,
				"user", obj("userId", userId, "uuid", UUID.nameUUIDFromBytes(userId.getBytes(UTF8)).toString(), "email", s(u, "email"),
						"displayName", s(u, "displayName"), "gender", s(u, "gender"), "birthDate", s(u, "birthDate"), "hasPassword", true));
	}

	private JsonObject restorePassword(Map<String, String> body) {
		String email = body.getOrDefault("email", "");
		if (!email.contains("@")) throw new HttpError(400, "email missing");
		if (userByEmail(email) == null) throw new HttpError(404, "no user with that email");
		String token = UUID.randomUUID().toString();
		resetTokens.put(token, email);
		mailbox.add(email + ": /reset/" + token);
		return obj("status", "sent", "email", email);
	}

	/** The mails the server has "sent" (password reset links), oldest first. */
	public List<String> mailbox() {
		return mailbox;
	}

	/** The measurement syncs posted to /measurement, oldest first. */
	public List<JsonObject> measurements() {
		return measurements;
	}

	private JsonObject signup(Map<String, String> body, Instant now) {
		String email = body.getOrDefault("email", "").trim(), password = body.getOrDefault("password", "");
		if (!email.contains("@") || password.isEmpty()) throw new HttpError(400, "email and password expected");
		synchronized (data) {
			if (userByEmail(email) != null) throw new HttpError(409, "an account with that email exists");
			data.getAsJsonArray("users").add(obj("userId", String.valueOf(2000 + list(data, "users").size()), "email", email,
					"password", password, "displayName", email.substring(0, email.indexOf('@'))));
		}
		return login(body, now);
	}

	private JsonObject resetPassword(Map<String, String> body, Instant now) {
		String email = resetTokens.remove(body.getOrDefault("token", ""));
		if (email == null || body.getOrDefault("password", "").isEmpty()) throw new HttpError(400, "unknown reset token");
		JsonObject u = userByEmail(email);
		u.addProperty("password", body.get("password"));
		Map<String, String> credentials = new HashMap<>();
		credentials.put("email", email);
		credentials.put("password", body.get("password"));
		return login(credentials, now);
	}

	private JsonElement users(Req r, Instant now) throws IOException {
		String userId = r.requireUser(r.seg(1)), arg = r.seg(3), b = r.base;
		Set<String> favs = favourites.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
		Map<String, JsonObject> saved = progress.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
		switch (r.seg(2)) {
			case "favourites": {
				if (arg.isEmpty()) {
					r.require("GET");
				} else {
					r.require("PUT", "POST", "DELETE");
					String id = s(findSeries(arg), "id");
					if (r.method.equals("DELETE")) favs.remove(id); else favs.add(id);
				}
				JsonArray items = new JsonArray();
				synchronized (favs) { for (String id : favs) items.add(obj("id", id)); }
				return obj("container", obj("items", items));
			}
			case "progress": {
				if (arg.isEmpty()) {
					JsonArray items = new JsonArray();
					for (String guid : r.q("guids").split(",")) if (saved.containsKey(guid)) items.add(saved.get(guid));
					return obj("_embedded", obj("items", items));
				}
				r.require("PUT", "POST");
				prog(arg);
				Map<String, String> body = r.fields();
				JsonObject p = obj("guid", arg, "position", (long) Double.parseDouble(body.getOrDefault("position", "0")),
						"duration", body.containsKey("duration") ? (long) Double.parseDouble(body.get("duration")) : null, "timestamp", System.currentTimeMillis());
				if (p.has("duration") && p.get("duration").getAsLong() > 0) p.addProperty("progress", p.get("position").getAsDouble() / p.get("duration").getAsLong());
				saved.put(arg, p);
				return p;
			}
			case "content": {
				boolean one = arg.equals("progress");
				JsonObject block = one ? block("progress", "progress", "Progress", null) : userBlock(b, arg);
				List<JsonObject> shown = new ArrayList<>(), progresses = new ArrayList<>();
				if (arg.equals("favorites") || arg.equals("recommendations-user-specific")) {
					shown = cards(b, se -> favs.contains(s(se, "id")) == arg.equals("favorites"));
				} else {
					List<JsonObject> sorted = new ArrayList<>(saved.values());
					sorted.sort(Comparator.comparing((JsonObject p) -> p.get("timestamp").getAsLong()).reversed());
					for (JsonObject p : sorted) {
						if (one && !s(p, "guid").equals(r.q("guid"))) continue;
						progresses.add(p);
						shown.add(program(b, programs.get(s(p, "guid")), now, false));
					}
				}
				return with(block, "content", obj("programs", shown, "items", shown, "programsWithProgress", shown,
						"streamProgress", progresses, "streamProgresses", progresses));
			}
			default:
				throw new HttpError(404, "no such user resource: " + r.seg(2));
		}
	}

	// --- JSON helpers

	/** An object from name/value pairs (JSON, string, number, boolean or a collection); null values are left out. */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v != null) o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Collection ? arr((Collection<?>) v)
					: v instanceof String ? new JsonPrimitive((String) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive((Number) v));
		}
		return o;
	}

	private static JsonObject url(String u) { return obj("url", u); }

	private static JsonObject href(String u) { return obj("href", u); }

	private static JsonObject with(JsonObject o, String key, JsonElement value) {
		o.add(key, value);
		return o;
	}

	private static JsonArray arr(Collection<?> items) {
		JsonArray a = new JsonArray();
		for (Object i : items) a.add(i instanceof JsonElement ? (JsonElement) i : new JsonPrimitive(String.valueOf(i)));
		return a;
	}

	private static JsonArray arr(JsonElement one) {
		JsonArray a = new JsonArray();
		a.add(one);
		return a;
	}

	private static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<>();
		if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
		return out;
	}

	private static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<>();
		if (o != null && o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
		return out;
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsInt() : 0; }

	private static boolean bool(JsonObject o, String key) { return o != null && o.has(key) && o.get(key).getAsBoolean(); }

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null && !raw.isEmpty()) for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF8));
		}
		return m;
	}
}
