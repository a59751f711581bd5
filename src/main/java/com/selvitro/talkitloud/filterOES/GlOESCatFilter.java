package com.selvitro.talkitloud.filterOES;

import com.selvitro.videoeditor.filter.GlFilter;

/**
 * A filter for the camera's external (OES) texture, used with the props. It draws the camera
 * picture; kind chooses the prop.
 */
public class GlOESCatFilter extends GlFilter {
    /**
     * The texture coordinate's xy is passed through as it is, so the picture is never flipped or
     * scaled here.
     */
    public static final String OES_VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "gl_Position = aPosition;\n"
                    + "vTextureCoord = aTextureCoord.xy;\n"
                    + "}\n";
    /**
     * The extension line and the samplerExternalOES uniform let this shader read an external
     * texture; Mp4Composer checks for that sampler name to decide whether a filter can draw
     * decoded frames.
     */
    public static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";
    public final int kind;

    public GlOESCatFilter(int kind) {
        super(OES_VERTEX_SHADER, OES_FRAGMENT_SHADER);
        // kind is only stored here; the shaders do not depend on it.
        this.kind = kind;
    }
}
