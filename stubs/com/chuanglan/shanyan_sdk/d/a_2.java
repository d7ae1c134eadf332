// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk, scrambled names kept):
// the auth page UI configuration, made with the builder a_3. Each builder call stores its value
// under its signature (e.g. "c(int)", "a(String,String)"); custom views are kept with their click
// listeners so a test can read them and click them.
package com.chuanglan.shanyan_sdk.d;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.c.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a_2 {

    private final Map<String, Object> values;
    private final List<CustomView> customViews;

    private a_2(Map<String, Object> values, List<CustomView> customViews) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        this.customViews = Collections.unmodifiableList(new ArrayList<>(customViews));
    }

    /** The value given to a builder call, by signature such as "k(int)"; multi-argument calls give a List. */
    public Object get(String signature) {
        return values.get(signature);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public List<CustomView> getCustomViews() {
        return customViews;
    }

    /** A view added to the auth page with a(View, boolean, boolean, f). */
    public static final class CustomView {
        public final View view;
        public final boolean flagA;
        public final boolean flagB;
        public final f listener;

        CustomView(View view, boolean flagA, boolean flagB, f listener) {
            this.view = view;
            this.flagA = flagA;
            this.flagB = flagB;
            this.listener = listener;
        }

        /** Clicks the view as the auth page would: the listener, if any, gets the click. */
        public void click(Context context) {
            if (listener != null) {
                listener.onClick(context, view);
            }
        }
    }

    /** The builder; a() builds the configuration. */
    public static class a_3 {

        private final Map<String, Object> values = new LinkedHashMap<>();
        private final List<CustomView> customViews = new ArrayList<>();

        private a_3 put(String signature, Object value) {
            values.put(signature, value);
            return this;
        }

        /**
         * Only holds the raw values for a test to read; unlike the SDK's configuration, nothing
         * here checks them or lays out an auth page.
         */
        public a_2 a() {
            return new a_2(values, customViews);
        }

        public a_3 a(boolean v1, int v2, int v3, int v4, int v5, boolean v6) {
            return put("a(boolean,int,int,int,int,boolean)", Arrays.<Object>asList(v1, v2, v3, v4, v5, v6));
        }

        /**
         * The view is only stored and no page ever shows it, so its listener runs only through
         * CustomView.click.
         */
        public a_3 a(View view, boolean flagA, boolean flagB, f listener) {
            customViews.add(new CustomView(view, flagA, flagB, listener));
            return this;
        }

        public a_3 a(String v1, String v2) {
            return put("a(String,String)", Arrays.<Object>asList(v1, v2));
        }

        public a_3 a(int v1, int v2) {
            return put("a(int,int)", Arrays.<Object>asList(v1, v2));
        }

        public a_3 a(String v) {
            return put("a(String)", v);
        }

        public a_3 a(int v) {
            return put("a(int)", v);
        }

        public a_3 a(boolean v) {
            return put("a(boolean)", v);
        }

        public a_3 a(Drawable v) {
            return put("a(Drawable)", v);
        }

        public a_3 b(String v1, String v2) {
            return put("b(String,String)", Arrays.<Object>asList(v1, v2));
        }

        public a_3 b(String v) {
            return put("b(String)", v);
        }

        public a_3 b(int v) {
            return put("b(int)", v);
        }

        public a_3 b(boolean v) {
            return put("b(boolean)", v);
        }

        public a_3 b(Drawable v) {
            return put("b(Drawable)", v);
        }

        public a_3 c(int v) {
            return put("c(int)", v);
        }

        public a_3 c(boolean v) {
            return put("c(boolean)", v);
        }

        public a_3 c(Drawable v) {
            return put("c(Drawable)", v);
        }

        public a_3 d(int v) {
            return put("d(int)", v);
        }

        public a_3 d(Drawable v) {
            return put("d(Drawable)", v);
        }

        public a_3 e(int v) {
            return put("e(int)", v);
        }

        public a_3 e(Drawable v) {
            return put("e(Drawable)", v);
        }

        public a_3 f(int v) {
            return put("f(int)", v);
        }

        public a_3 f(Drawable v) {
            return put("f(Drawable)", v);
        }

        public a_3 g(int v) {
            return put("g(int)", v);
        }

        public a_3 h(int v) {
            return put("h(int)", v);
        }

        public a_3 i(int v) {
            return put("i(int)", v);
        }

        public a_3 j(int v) {
            return put("j(int)", v);
        }

        public a_3 k(int v) {
            return put("k(int)", v);
        }

        public a_3 l(int v) {
            return put("l(int)", v);
        }

        public a_3 m(int v) {
            return put("m(int)", v);
        }

        public a_3 n(int v) {
            return put("n(int)", v);
        }

        public a_3 o(int v) {
            return put("o(int)", v);
        }

        public a_3 p(int v) {
            return put("p(int)", v);
        }

        public a_3 q(int v) {
            return put("q(int)", v);
        }

        public a_3 r(int v) {
            return put("r(int)", v);
        }

        public a_3 s(int v) {
            return put("s(int)", v);
        }

        public a_3 t(int v) {
            return put("t(int)", v);
        }
    }
}
