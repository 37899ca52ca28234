/*
 * Gson adapter that maps booleans to and from the numbers 1 and 0. Both interface methods delegate
 * to typed helpers: deserializeBoolean accepts a JSON boolean or a number, and serializeBoolean
 * always writes 1 for true and 0 for false.
 */
package com.mw.queue.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BooleanJsonAdapter implements JsonDeserializer, JsonSerializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeBoolean(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // Any value that is not a Boolean throws ClassCastException at this cast.
        return serializeBoolean((Boolean) src, typeOfSrc, context);
    }

    public Boolean deserializeBoolean(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            if (json.getAsJsonPrimitive().isBoolean()) {
                return json.getAsBoolean();
            } else if (json.getAsJsonPrimitive().isNumber()) {
                // Only the number 1 is true; 0, 2 or -1 all give false.
                return json.getAsInt() == 1;
            }else{
                // Primitive strings, including "true", give false rather than an error.
                return false;
            }
        } else {
            // Arrays and objects also give false.
            return false;
        }
    }

    public JsonElement serializeBoolean(Boolean src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src ? 1 : 0);
    }
}
