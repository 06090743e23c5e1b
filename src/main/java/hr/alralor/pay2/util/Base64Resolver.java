/*
 * Turns any value into a compact URL-safe Base64 string of its Gson JSON, with no line wrapping.
 * decode undoes only the Base64 step and returns the JSON text; null in gives null out.
 */
package hr.alralor.pay2.util;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

public final class Base64Resolver implements InputResolver {
    private final Gson gson;

    public Base64Resolver(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> String encode(@Nullable T input) {
        return (input == null) ? null : Base64.encodeToString(gson.toJson(input).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    @Override
    public String decode(@Nullable String input) {
        return (input == null) ? null : new String(Base64.decode(input, Base64.NO_WRAP | Base64.URL_SAFE));
    }

}
