// Stand-in for Minecraft's chat Component: text with a style; Serializer reads and writes JSON text with gson.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.annotation.Nullable;

public interface Component {

    String getString();

    /** copy */
    MutableComponent m_6881_();

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, Style.EMPTY); }

    final class Serializer {
        private Serializer() {}

        /** fromJson: null for JSON null; throws JsonParseException on bad JSON. */
        @Nullable
        public static MutableComponent m_130701_(String json) {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonNull()) return null;
            return m_237113_(e.isJsonObject() ? e.getAsJsonObject().get("text").getAsString() : e.getAsString());
        }

        public static String toJson(Component c) {
            JsonObject o = new JsonObject();
            o.addProperty("text", c.getString());
            return o.toString();
        }
    }
}
