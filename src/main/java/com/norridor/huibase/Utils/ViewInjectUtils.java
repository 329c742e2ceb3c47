/*
 * Fills a fragment's annotated View fields by reflection, taking each id from the annotation and
 * finding that view in the fragment's root view.
 */
package com.norridor.huibase.Utils;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fragment的@ViewInject注入
 */
public class ViewInjectUtils {

    /**
     * 给Fragment及其父类中每个@ViewInject字段赋上getView()中对应id的View
     */
    public static void fragmentInject(Fragment fragment) {
        // Only works once the fragment has a view; getView returns null before onCreateView has
        // returned.
        View view = fragment.getView();
        // Walks from the concrete class up to Fragment, not including it, so fields declared in
        // intermediate base classes are filled as well.
        for (Class<?> cls = fragment.getClass(); cls != Fragment.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // Allows private fields to be written.
                field.setAccessible(true);
                try {
                    // An id that is not found sets the field to null. Field.set throws
                    // IllegalArgumentException when the found view's type does not fit the field.
                    field.set(fragment, view.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
