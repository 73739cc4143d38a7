package com.dalnonor.game.sdk;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericTypeUtil {

    /** The class that obj's class gives as the first type argument of its generic superclass. */
    public static Class<?> getTypeArgument(Object obj) {
        Type type = obj.getClass().getGenericSuperclass();
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
        return argument instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) argument).getRawType() : (Class<?>) argument;
    }
}
