// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise;

/** Puts the OM SDK JS service script into a creative's HTML. */
public final class ScriptInjector {

    private ScriptInjector() {
    }

    /** Inserts the script right after the head (or html) tag, or at the start. */
    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        if (scriptContent == null || scriptContent.isEmpty()) {
            throw new IllegalArgumentException("Script content is null or empty");
        }
        if (html == null || html.isEmpty()) {
            throw new IllegalArgumentException("HTML is null or empty");
        }
        String tag = "<script type=\"text/javascript\">" + scriptContent + "</script>";
        for (String anchor : new String[]{"<head>", "<html>"}) {
            int index = html.indexOf(anchor);
            if (index >= 0) {
                return html.substring(0, index + anchor.length()) + tag + html.substring(index + anchor.length());
            }
        }
        return tag + html;
    }
}
