package com.selvitro.videoeditor.filter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** GL does not run here: the shader sources are checked as a linker would pair them. */
public class GlSepiaFilterTest {
    /**
     * Matches a vec2 varying with an optional precision word: "varying highp vec2 vTex;" yields
     * vTex. Varyings of other types go unchecked.
     */
    private static final Pattern VARYING = Pattern.compile("varying\\s+(?:\\w+\\s+)?vec2\\s+(\\w+)\\s*;");

    @Test
    public void everyVaryingAFragmentShaderReadsIsWritten() {
        for (int effect = 0; effect <= 15; effect++) {
            GlSepiaFilter filter = new GlSepiaFilter(effect);
            String fragment = filter.fragmentShaderSource;
            Matcher declared = VARYING.matcher(fragment);
            while (declared.find()) {
                String name = declared.group(1);
                // Only text after the declaration counts, and word bounds keep vTex from matching
                // vTexel.
                boolean read = Pattern.compile("\\b" + name + "\\b").matcher(fragment.substring(declared.end())).find();
                if (read) {
                    assertTrue("effect " + effect + " reads " + name,
                            filter.vertexShaderSource.contains(name + " = "));
                }
            }
        }
    }
}
