/*
 * Turns a Fetch's public instance fields into request parameters, one entry per non-null field, in
 * the order getFields returns them.
 */
package com.renribex.net.loader.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从{@link Fetch}的public字段中取出请求参数，值为null的字段不发送。
 */
public class BaseFetchParameterExtractor {

    public Map<String, String> extract(Fetch fetch) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Field field : fetch.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = field.get(fetch);
            } catch (IllegalAccessException e) {
                // A field that can't be read is skipped.
                continue;
            }
            if (value != null) {
                FetchParameter parameter = field.getAnnotation(FetchParameter.class);
                // Example: a public Integer field page set to 2 and annotated with aliasName "p"
                // gives "p"="2"; without an alias the key is "page".
                String name = parameter == null || parameter.aliasName().isEmpty() ? field.getName()
                        : parameter.aliasName();
                params.put(name, String.valueOf(value));
            }
        }
        return params;
    }
}
