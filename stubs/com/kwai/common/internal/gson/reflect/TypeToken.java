/*
 * Stand-in for the channel SDK's repackaged Gson TypeToken (com.kwai.common.internal.gson.reflect):
 * a subclass names the type in its type argument, which the real com.google.gson TypeToken
 * canonicalizes.
 */
package com.kwai.common.internal.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    public Type getType() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return com.google.gson.reflect.TypeToken.get(type).getType();
    }
}
