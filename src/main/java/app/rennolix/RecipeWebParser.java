/*
 * Work runs from parse to download on a worker thread, then to readImages or readRecipe;
 * readImages calls readRecipe itself to add the recipe's image. readRecipe matches JSON-LD blocks
 * with the static patterns, searches each with findRecipe and maps the found object's fields
 * through the small JSON helpers, with decode cleaning every text it keeps. Every outcome,
 * exceptions included, becomes one Runnable posted to the main-looper Handler after the onStart
 * post. Apart from the callback and the imagesOnly flag fixed in the constructor, calls share only
 * the immutable patterns.
 */
package app.rennolix;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Recipe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.grocery.core.CategoryManager;
import app.grocery.core.RecipeStep;
import util.ListUtils;

/**
 * Downloads a recipe page off the main thread and reads the schema.org Recipe data it publishes
 * (JSON-LD script blocks, also inside @graph arrays and lists). With imagesOnly the page's images
 * go to onImages for the photo picker, also when there are none; otherwise the recipe goes to
 * onRecipe. A failed download or a page without a recipe gives onError. Callbacks run on the main looper.
 */
public final class RecipeWebParser {
    /**
     * DOTALL lets a script body span lines, and the lazy group stops at the first closing script
     * tag, so adjacent blocks match one at a time.
     */
    private static final Pattern LD_JSON = Pattern.compile(
            "<script[^>]*type\\s*=\\s*[\"']application/ld\\+json[\"'][^>]*>(.*?)</script>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * A meta tag is cut out whole and then tested separately for og:image and for content, so the
     * two attributes may appear in either order.
     */
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern OG_IMAGE = Pattern.compile("(?:property|name)\\s*=\\s*[\"']og:image(?::url)?[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 holds a double-quoted value and group 2 a single-quoted one; callers take whichever
     * is non-null.
     */
    private static final Pattern CONTENT = Pattern.compile("\\scontent\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
    /**
     * The whitespace required before src keeps data-src and similar attributes from matching.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img\\s[^>]*?\\ssrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);
    /**
     * At most six hex or seven decimal digits keep every matched code within int range.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-f]{1,6}|#\\d{1,7}|amp|lt|gt|quot|apos|nbsp);", Pattern.CASE_INSENSITIVE);

    public interface Callback {
        void onStart();

        void onRecipe(Recipe recipe);

        void onImages(Set<String> images);

        void onError(String code);
    }

    private final Callback callback;
    private final boolean imagesOnly;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread calls parse.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public RecipeWebParser(final Callback callback, final boolean imagesOnly) {
        this.callback = callback;
        this.imagesOnly = imagesOnly;
    }

    /** Starts the download; the same as parse. */
    public void startParse(final String url) {
        parse(url);
    }

    /** Reports onStart, then downloads and reads the page on a worker thread. */
    public void parse(final String url) {
        // Posted before the worker starts, so onStart is queued ahead of the result and runs
        // first.
        main.post(callback::onStart);
        new Thread(() -> {
            Runnable result;
            try {
                final String html = download(url);
                if (imagesOnly) {
                    final Set<String> images = readImages(html, url);
                    result = () -> callback.onImages(images);
                } else {
                    final Recipe recipe = readRecipe(html, url);
                    result = recipe == null ? () -> callback.onError("no recipe") : () -> callback.onRecipe(recipe);
                }
            } catch (Exception e) {
                // Any exception, an unsupported charset name included, becomes onError with the
                // class name and message, e.g. IOException: http 404.
                final String code = e.getClass().getSimpleName() + ": " + e.getMessage();
                result = () -> callback.onError(code);
            }
            // One post per call, so one of onImages, onRecipe or onError follows onStart.
            main.post(result);
        }, "RecipeWebParser").start();
    }

    private static String download(String url) throws Exception {
        // Redirects are followed by hand too, since HttpURLConnection will not switch http <-> https.
        for (int hop = 0; hop < 5; hop++) {
            final HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 Chrome/120 Mobile Safari/537.36");
            c.setRequestProperty("Accept", "text/html,application/xhtml+xml");
            try {
                final int status = c.getResponseCode();
                // A relative Location is resolved against the current url; a 3xx without Location
                // falls through and fails as a non-200 status.
                if (status >= 300 && status < 400 && c.getHeaderField("Location") != null) {
                    url = new URL(new URL(url), c.getHeaderField("Location")).toString();
                    continue;
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("http " + status);
                }
                final String type = c.getContentType();
                // Without a content type or a charset parameter the body is read as UTF-8; e.g.
                // text/html; charset=ISO-8859-1 gives ISO-8859-1.
                final Matcher m = CHARSET.matcher(type == null ? "" : type);
                try (InputStream in = c.getInputStream()) {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    final byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    return out.toString(m.find() ? m.group(1) : "UTF-8");
                }
            } finally {
                // Runs on every path, the redirect continue and the status throw included.
                c.disconnect();
            }
        }
        // Reached after five redirects in a row.
        throw new IOException("too many redirects");
    }

    /** The first schema.org Recipe in the page's JSON-LD blocks, or null when there is none. */
    public static Recipe readRecipe(final String html, final String pageUrl) {
        final Matcher m = LD_JSON.matcher(html);
        // Blocks are tried in page order; the first one holding a Recipe wins.
        while (m.find()) {
            final JsonObject data;
            try {
                data = findRecipe(JsonParser.parseString(m.group(1).trim()));
            } catch (RuntimeException e) {
                continue; // a broken block does not hide the others
            }
            if (data == null) {
                continue;
            }
            final Recipe recipe = new Recipe();
            recipe.setName(text(first(data.get("name"))));
            recipe.setImage(absolute(pageUrl, imageUrl(data.get("image"))));
            // An empty or data: image falls back to the page's og:image.
            if (recipe.getImage().isEmpty()) {
                recipe.setImage(absolute(pageUrl, ogImage(html)));
            }
            // A single string counts as a one-line list; ingredients is read only when
            // recipeIngredient is absent.
            JsonElement ingredients = data.has("recipeIngredient") ? data.get("recipeIngredient") : data.get("ingredients");
            for (JsonElement e : list(ingredients)) {
                final String line = text(e);
                if (!line.isEmpty()) {
                    recipe.getIngredients().add(new ListItem(line, CategoryManager.NO_CATEGORY_ID));
                }
            }
            addSteps(recipe, data.get("recipeInstructions"));
            recipe.setCookTime(minutes(data.get("cookTime")));
            recipe.setPrepTime(minutes(data.get("prepTime")));
            recipe.setTotalTime(minutes(data.get("totalTime")));
            // Only the first entry of a list yield such as ["4", "4 servings"] is kept; a
            // non-string entry gives an empty yield.
            recipe.setRecipeYield(text(first(data.get("recipeYield"))));
            return recipe;
        }
        return null;
    }

    /** The page's images in page order: og:image, the recipe's image, then every img src. */
    public static Set<String> readImages(final String html, final String pageUrl) {
        // Insertion order is kept and repeats after resolution are dropped, e.g. an og:image that
        // is also an img src.
        final Set<String> images = new LinkedHashSet<>();
        addImage(images, pageUrl, ogImage(html));
        final Recipe recipe = readRecipe(html, pageUrl);
        if (recipe != null) {
            addImage(images, pageUrl, recipe.getImage());
        }
        final Matcher m = IMG_SRC.matcher(html);
        while (m.find()) {
            addImage(images, pageUrl, m.group(1) != null ? m.group(1) : m.group(2));
        }
        return images;
    }

    private static JsonObject findRecipe(final JsonElement e) {
        if (e == null || e.isJsonNull() || e.isJsonPrimitive()) {
            return null;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                final JsonObject found = findRecipe(item);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        final JsonObject o = e.getAsJsonObject();
        // @type may be a string or an array, matched ignoring case.
        for (JsonElement type : list(o.get("@type"))) {
            if (type.isJsonPrimitive() && "Recipe".equalsIgnoreCase(type.getAsString())) {
                return o;
            }
        }
        // @graph, mainEntity and other nestings
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
            final JsonObject found = findRecipe(entry.getValue());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Steps as strings (one per line), HowToStep objects, or HowToSections of steps. */
    private static void addSteps(final Recipe recipe, final JsonElement e) {
        for (JsonElement item : list(e)) {
            if (item.isJsonObject()) {
                final JsonObject o = item.getAsJsonObject();
                if (o.has("itemListElement")) {
                    addSteps(recipe, o.get("itemListElement"));
                } else {
                    // A step with neither text nor name adds nothing, as list(null) is empty.
                    addSteps(recipe, o.has("text") ? o.get("text") : o.get("name"));
                }
            } else if (item.isJsonPrimitive()) {
                // Splits on LF or CRLF, on <br>, <br/> or <br /> and on </p>; "Mix.<br>Bake."
                // gives two steps, and blank pieces are dropped.
                for (String line : item.getAsString().split("\\r?\\n|<br\\s*/?>|</p>")) {
                    final String step = decode(line);
                    if (!step.isEmpty()) {
                        recipe.getSteps().add(new RecipeStep(step, 0));
                    }
                }
            }
        }
    }

    /**
     * Null and JSON null give an empty array and a single value a one-element array, so callers
     * iterate every shape alike.
     */
    private static Iterable<JsonElement> list(final JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        final JsonArray one = new JsonArray();
        one.add(e);
        return one;
    }

    /**
     * The element itself for a non-array, an array's first item, or null for null or an empty
     * array.
     */
    private static JsonElement first(final JsonElement e) {
        for (JsonElement item : list(e)) {
            return item;
        }
        return null;
    }

    private static String text(final JsonElement e) {
        return e != null && e.isJsonPrimitive() ? decode(e.getAsString()) : "";
    }

    /** Page times: ISO-8601 durations ("PT1H30M"), or plain minute counts. */
    private static int minutes(final JsonElement e) {
        final JsonElement value = first(e);
        if (value == null || !value.isJsonPrimitive()) {
            return 0;
        }
        // A number is taken as minutes, e.g. 45; a string goes to ListUtils.parseMinutes; other
        // shapes give 0.
        return value.getAsJsonPrimitive().isNumber() ? value.getAsInt() : ListUtils.parseMinutes(value.getAsString());
    }

    /** An image given as a URL, an ImageObject, or a list of either. */
    private static String imageUrl(final JsonElement e) {
        // Example: [{"@type":"ImageObject","url":"a.jpg"}] takes the first item, then its url,
        // giving a.jpg; an object with neither url nor contentUrl gives an empty string.
        final JsonElement value = first(e);
        if (value != null && value.isJsonObject()) {
            final JsonObject o = value.getAsJsonObject();
            return imageUrl(o.has("url") ? o.get("url") : o.get("contentUrl"));
        }
        return value != null && value.isJsonPrimitive() ? value.getAsString().trim() : "";
    }

    private static String ogImage(final String html) {
        final Matcher m = META.matcher(html);
        while (m.find()) {
            final Matcher content = CONTENT.matcher(m.group());
            // The first meta tag naming og:image or og:image:url that also has a content attribute
            // wins.
            if (OG_IMAGE.matcher(m.group()).find() && content.find()) {
                return content.group(1) != null ? content.group(1) : content.group(2);
            }
        }
        return "";
    }

    private static void addImage(final Set<String> images, final String pageUrl, final String src) {
        final String url = absolute(pageUrl, src);
        // Drops anything not starting with http after resolving, such as a value absolute returned
        // unchanged.
        if (url.startsWith("http")) {
            images.add(url);
        }
    }

    private static String absolute(final String pageUrl, final String src) {
        // &amp; is undone because attribute values come raw from HTML; empty and data: sources
        // give an empty string.
        final String s = src == null ? "" : src.trim().replace("&amp;", "&");
        if (s.isEmpty() || s.startsWith("data:")) {
            return "";
        }
        try {
            return new URL(new URL(pageUrl), s).toString();
        } catch (Exception e) {
            return s;
        }
    }

    /** Strips tags and entities that pages leave in their JSON-LD text. */
    private static String decode(final String s) {
        // Tags are stripped before entities are decoded, so an encoded &lt;b&gt; survives as
        // literal <b>.
        final Matcher m = ENTITY.matcher(s.replaceAll("<[^>]*>", ""));
        final StringBuffer out = new StringBuffer();
        while (m.find()) {
            final String e = m.group(1).toLowerCase(Locale.ROOT);
            // E.g. &#x2019; gives 0x2019, &#38; gives 38, and nbsp picks index 5 of the lookup
            // string, a plain space; other named entities stay as written.
            final int code = e.startsWith("#x") ? Integer.parseInt(e.substring(2), 16)
                    : e.startsWith("#") ? Integer.parseInt(e.substring(1))
                    : "&<>\"' ".charAt(Arrays.asList("amp", "lt", "gt", "quot", "apos", "nbsp").indexOf(e));
            // Invalid code points such as &#x110000; are removed; quoteReplacement stops a decoded
            // $ or backslash being read as a group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : ""));
        }
        // Literal no-break characters become spaces before trimming.
        return m.appendTail(out).toString().replace('\u00a0', ' ').trim();
    }
}
