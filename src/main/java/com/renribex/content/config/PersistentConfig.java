/*
 * Mirrors the annotated public fields of a subclass in SharedPreferences: the constructor fills
 * the fields from storage and save writes them back. Reflection walks the public fields, including
 * inherited ones. Each annotated field is keyed by its own name, and is read as a boolean when its
 * type is boolean and as a string otherwise.
 */
package com.renribex.content.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

/**
 * 把标注了{@link PersistentConfigEntry}的public字段(String, boolean)保存在SharedPreferences中。
 * 构造时读取，{@link #save()}时写入。
 */
public abstract class PersistentConfig {

    private final SharedPreferences mPreferences;

    public PersistentConfig(Context context) {
        // The store's name is the runtime class's full name, so each subclass keeps its own
        // separate preferences.
        mPreferences = context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        try {
            for (Field field : getClass().getFields()) {
                PersistentConfigEntry entry = field.getAnnotation(PersistentConfigEntry.class);
                if (entry == null) {
                    continue;
                }
                String name = field.getName();
                // An empty default becomes null: a string field then stays null, and
                // Boolean.parseBoolean(null) gives false.
                String defaultValue = entry.defaultValue().isEmpty() ? null : entry.defaultValue();
                if (field.getType() == boolean.class) {
                    field.setBoolean(this, mPreferences.getBoolean(name, Boolean.parseBoolean(defaultValue)));
                } else {
                    field.set(this, mPreferences.getString(name, defaultValue));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void save() {
        SharedPreferences.Editor editor = mPreferences.edit();
        try {
            for (Field field : getClass().getFields()) {
                if (field.getAnnotation(PersistentConfigEntry.class) == null) {
                    continue;
                }
                Object value = field.get(this);
                // Removing the key on null makes the next construction fall back to the annotation
                // default.
                if (value == null) {
                    editor.remove(field.getName());
                } else if (value instanceof Boolean) {
                    editor.putBoolean(field.getName(), (Boolean) value);
                } else {
                    editor.putString(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        editor.commit();
    }
}
