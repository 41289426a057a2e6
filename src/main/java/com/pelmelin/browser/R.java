package com.pelmelin.browser;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int webView1 = 2131231157;

        private id() {
        }
    }

    public static final class layout {
        public static final int browser = 2131427358;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623984;

        private string() {
        }
    }
}
