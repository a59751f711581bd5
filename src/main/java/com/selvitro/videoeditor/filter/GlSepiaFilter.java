/*
 * Builds one GLSL program for a GlFilter: a fixed vertex shader plus a fragment shader picked by
 * an integer effect number when the filter is constructed. The vertex shader copies the texture
 * coordinate into two varyings, so each fragment shader can read whichever name it declares. The
 * effects fall into two groups by sampler: a 2D texture named sTexture, or an external OES texture
 * named camTexture. Several effects also read uniforms such as offsetR or the vignette values, so
 * their output depends on what those uniforms hold when the program runs. Once the effect is
 * chosen, the shader source stays fixed for that instance.
 */
package com.selvitro.videoeditor.filter;

/**
 * A final subclass whose only state is what it hands to the GlFilter constructor: the shared
 * vertex source and one fragment source chosen by the effect number. Picking a different effect
 * means creating a new instance, because the source is set only at construction.
 */
public final class GlSepiaFilter extends GlFilter {
    /**
     * Passes positions through unchanged and forwards the xy of the texture coordinate under both
     * names the fragment shaders read: vTextureCoord and v_CamTexCoordinate.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute highp vec4 aPosition;\n" +
            "attribute highp vec4 aTextureCoord;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "varying highp vec2 v_CamTexCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "v_CamTexCoordinate = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * Picks the fragment shader by effect number; any unknown value gives a sepia tone.
     */
    public GlSepiaFilter(int effect_value) {
        // fragmentShader is static because its result is an argument to super, and Java allows no
        // instance member to be used before the superclass constructor runs. Both shader strings
        // are therefore fully built before GlFilter receives them.
        super(VERTEX_SHADER, fragmentShader(effect_value));
    }

    //Add more filter shader here
    private static String fragmentShader(int effect_value) {
        // Only case 14 and default read sTexture through vTextureCoord. Every other case samples a
        // samplerExternalOES named camTexture at v_CamTexCoordinate. That is why those cases must
        // open with the GL_OES_EGL_image_external directive before any other statement. Cases are not in numeric order, and effect number
        // 0 falls through to default.
        switch (effect_value) {
            // Luminance gray from the 2D texture sTexture. The three weights add up to exactly
            // 1.0, so a white pixel stays at 1.0 and a mid gray of 0.5 stays at 0.5. The output
            // alpha is always 1.0, so any transparency in the source is dropped.
            case 14:
                //gray
                return "precision mediump float;" +
                        "varying vec2 vTextureCoord;" +
                        "uniform lowp sampler2D sTexture;" +
                        "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main() {" +
                        "float luminance = dot(texture2D(sTexture, vTextureCoord).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);" +
                        "}";
            // The same luminance gray as case 14, but it samples camTexture through
            // v_CamTexCoordinate. For example, pure green (0, 1, 0) becomes a gray of 0.7154, and
            // pure blue becomes a gray of 0.0721.
            case 1:
                //gray
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main() {" +
                        "float luminance = dot(texture2D(camTexture, v_CamTexCoordinate).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);" +
                        "}";
            // Every channel is weighted 0.5, so the weights add up to 1.5 instead of 1.0. The
            // result is brighter than a true luminance. A mid gray of 0.5 on each channel gives
            // 0.75, and any pixel whose channels add up to more than 2.0 gives a value above 1.0.
            case 2:
                //black and white
                return  "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.5, 0.5, 0.5);" +
                        "void main() {" +
                        "float luminance = dot(texture2D(camTexture, v_CamTexCoordinate).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);" +
                        "}";
            // Inverts the ends of the range by the plain channel average. An average of 0.2 or
            // less becomes white, and an average above 0.8 becomes black. Anything in between
            // becomes its weighted luminance gray, which the shader gets from a second texture2D
            // read at the same coordinate. For example, (0.1, 0.1, 0.1) turns white, (0.5, 0.5,
            // 0.5) stays 0.5, and (0.9, 0.9, 0.9) turns black.
            case 3:
                //gray 1
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main() {" +
                        "     lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        " float average = (textureColor.r + textureColor.g + textureColor.b)/3.0;\n" +
                        " if (average <= 0.2){" +
                        "gl_FragColor =  vec4(1, 1, 1, 1);" +
                        "} else if (average <= 0.8){" +
                        "float luminance = dot(texture2D(camTexture, v_CamTexCoordinate).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);" +
                        "} else {" +
                        "gl_FragColor =  vec4(0, 0, 0, 1);" +
                        "}" +
                        "}";
            // Exposure tone mapping followed by a gamma step. Each channel x becomes 1 - exp(-4x),
            // and then the result is raised to the power 1/offsetR. With x = 0.5 and offsetR = 1,
            // that gives 1 - exp(-2), about 0.865. With x = 0 the result is 0 whatever offsetR is.
            // The shader writes only the rgb of gl_FragColor.
            case 5:
                //fixed over exposure
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_TexCoordinate;\n" +
                        " uniform float offsetR;\n" +
                        "void main ()\n" +
                        "{\n" +
                        "   vec3 fragment = texture2D(camTexture, v_CamTexCoordinate).rgb;\n" +
                        "   float exposure = 4.0;\n" +
                        "   vec3 toneMapped = vec3(1.0) - exp(-fragment * exposure);\n" +
                        "   gl_FragColor.rgb = pow(toneMapped, vec3(1.0 / offsetR));\n" +
                        "}";
            // Keeps only the green channel, raised to the power offsetR. Red and blue are forced
            // to 0, and the source alpha passes through. For example, green 0.5 with offsetR = 2
            // gives 0.25, while offsetR = 1 leaves the green unchanged.
            case 4:
                // increase contrast for green channel
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        " // test\n" +
                        " uniform float offsetR;\n" +
                        "void main (){\n" +
                        "     lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "     gl_FragColor =  vec4(0, pow(textureColor.rgb, vec3(offsetR)).g, 0, textureColor.a);\n" +
                        "    }";
            // Each sample is 1/720 apart in texture coordinates, with offsets running from -2 to
            // +2 steps on each axis. The shader reads 14 of these neighbours, including the
            // centre, and keeps the colour of the one with the highest luminance. minLumi starts
            // at -1.0, so the first sample always wins the first comparison, because its luminance
            // is never negative for non-negative colours. The winning colour is then floored to
            // tenths. For example, a channel of 0.57 becomes 0.5 and a channel of 0.99 becomes
            // 0.9.
            case 6:
                //quantize a very strong half tone like effect
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        " const vec3 W = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main (){\n" +
                        "float dx = 1./720.;\n" +
                        "float dy = 1./720.;\n" +
                        "\n" +
                        "float tempLumi;\n" +
                        "float minLumi = -1.0;\n" +
                        "float Quantize = 10.;\n" +
                        "vec3 color;\n" +
                        "\n" +
                        "//Go through all the the random selected pixels in a 5x5 patch to find the hightest\n" +
                        "\n" +
                        "vec3 sample0 = texture2D(camTexture, vec2(v_CamTexCoordinate.x - dx, v_CamTexCoordinate.y + dy)).rgb;\n" +
                        "tempLumi = dot(sample0, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample0;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample1 = texture2D(camTexture, vec2(v_CamTexCoordinate.x - dx, v_CamTexCoordinate.y)).rgb;\n" +
                        "tempLumi = dot(sample1, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample1;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample2 = texture2D(camTexture, vec2(v_CamTexCoordinate.x - dx, v_CamTexCoordinate.y - dy)).rgb;\n" +
                        "tempLumi = dot(sample2, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample2;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample4 = texture2D(camTexture, vec2(v_CamTexCoordinate.x, v_CamTexCoordinate.y)).rgb;\n" +
                        "tempLumi = dot(sample4, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample4;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample6 = texture2D(camTexture, vec2(v_CamTexCoordinate.x + dx, v_CamTexCoordinate.y + dy)).rgb;\n" +
                        "tempLumi = dot(sample6, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample6;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample7 = texture2D(camTexture, vec2(v_CamTexCoordinate.x + dx, v_CamTexCoordinate.y)).rgb;\n" +
                        "tempLumi = dot(sample7, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample7;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample9 = texture2D(camTexture, vec2(v_CamTexCoordinate.x + 2.*dx, v_CamTexCoordinate.y)).rgb;\n" +
                        "tempLumi = dot(sample9, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample9;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample10 = texture2D(camTexture, vec2(v_CamTexCoordinate.x - 2.* dx, v_CamTexCoordinate.y)).rgb;\n" +
                        "tempLumi = dot(sample10, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample10;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample11 = texture2D(camTexture, vec2(v_CamTexCoordinate.x, v_CamTexCoordinate.y - 2.* dy)).rgb;\n" +
                        "tempLumi = dot(sample11, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample11;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample12 = texture2D(camTexture, vec2(v_CamTexCoordinate.x, v_CamTexCoordinate.y + 2.* dy)).rgb;\n" +
                        "tempLumi = dot(sample12, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample12;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample13 = texture2D(camTexture, vec2(v_CamTexCoordinate.x + 2.*dx, v_CamTexCoordinate.y + 2.* dy)).rgb;\n" +
                        "tempLumi = dot(sample13, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample13;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample14 = texture2D(camTexture, vec2(v_CamTexCoordinate.x - dx, v_CamTexCoordinate.y + 2.* dy)).rgb;\n" +
                        "tempLumi = dot(sample14, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample14;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample15 = texture2D(camTexture, vec2(v_CamTexCoordinate.x + dx, v_CamTexCoordinate.y + 2. *dy)).rgb;\n" +
                        "tempLumi = dot(sample15, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample15;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 sample16 = texture2D(camTexture, vec2(v_CamTexCoordinate.x- 2.*dx, v_CamTexCoordinate.y + dy)).rgb;\n" +
                        "tempLumi = dot(sample16, W);\n" +
                        "if(tempLumi > minLumi){\n" +
                        "minLumi = tempLumi;\n" +
                        "color = sample16;\n" +
                        "}\n" +
                        "\n" +
                        "color = floor(color * 10.0) * 0.1;\n" +
                        "\n" +
                        "gl_FragColor = vec4(color, 1.0);" +
                        "}";
            // Reads the uniform offsetR as a level count. The brightness is scaled by offsetR *
            // 2.6, rounded with floor(x + 0.5) and scaled back by the same factor. With offsetR =
            // 1 and a channel at 0.5, that gives floor(1.3 + 0.5) / 2.6 = 0.385.
            case 8:
                //Retro game HD
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "uniform float offsetR;\n" +
                        "void main (){\n" +
                        " lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        " gl_FragColor = floor((textureColor * offsetR * 2.6) + vec4(0.5)) / (offsetR * 2.6);\n" +
                        "}";
            // Applies a fixed sepia matrix to camTexture. Each output channel is a weighted sum of
            // the input rgb. For a mid gray of 0.5 on all channels, that gives r = 0.6755, g =
            // 0.6015 and b = 0.4685. The weight constant is declared but the sums use their own
            // literals, and only rgb is written.
            case 9:
                //sepia
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_TexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main ()\n" +
                        "{\n" +
                        "   vec4 FragColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "   gl_FragColor.r = dot(FragColor.rgb, vec3(.393, .769, .189));\n" +
                        "   gl_FragColor.g = dot(FragColor.rgb, vec3(.349, .686, .168));\n" +
                        "   gl_FragColor.b = dot(FragColor.rgb, vec3(.272, .534, .131));\n" +
                        "}";
            // Texture coordinates are divided by 1/720, so they are in steps of 1/720. divation
            // returns the distance to the nearest multiple of 16 in those steps, and locate
            // returns 0 inside a radius of 4, which gives a grid of dots. For example, 720x = 72
            // lies 8 from 64 and from 80, so that point is outside a dot. Only pixels with gray
            // from 0.4 up to but not including 0.6 get the dot overlay. Below 0.1 becomes black,
            // and 0.9 or more becomes white. All pixels then pass through brightness, contrast and
            // saturation in that order.
            case 7:
                //halftone dots on mid grays, white highlights, black shadows
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
                        "float divation(float a, float b){\n" +
                        "float f = floor(a/b);\n" +
                        "float c = ceil(a/b);\n" +
                        "return min((a - b*f), (c*b - a));\n" +
                        "}\n" +
                        "float locate(vec2 pos, float dx, float dy, float radius, float interval){\n" +
                        "float x = pos.x/dx;\n" +
                        "float y = pos.y/dy;\n" +
                        "float mod_x = divation(x, interval);\n" +
                        "float mod_y = divation(y, interval);\n" +
                        "float mod_r = sqrt(mod_x*mod_x + mod_y*mod_y);\n" +
                        "if(mod_r < radius)\n" +
                        "return 0.0;\n" +
                        "else \n" +
                        "return mod_r;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 overlay(vec3 overlayComponent, vec3 underlayComponent, float alpha) {\n" +
                        "vec3 underlay = underlayComponent * alpha;\n" +
                        "return underlay * (underlay + (2.0 * overlayComponent * (1.0 - underlay)));\n" +
                        "}\n" +
                        "vec3 brightness(vec3 color, float brightness) {\n" +
                        "float scaled = brightness / 2.0;\n" +
                        "if (scaled < 0.0) {\n" +
                        "return color * (1.0 + scaled);\n" +
                        "} else {\n" +
                        "return color + ((1.0 - color) * scaled);\n" +
                        "}\n" +
                        "}\n" +
                        "\n" +
                        "vec3 contrast(vec3 color, float contrast) {\n" +
                        "const float PI = 3.14159265;\n" +
                        "return min(vec3(1.0), ((color - 0.5) * (tan((contrast + 1.0) * PI / 4.0) ) + 0.5));\n" +
                        "}\n" +
                        "\n" +
                        "vec3 saturation(vec3 color, float sat) {\n" +
                        "float luminance = dot(color, W);\n" +
                        "vec3 gray = vec3(luminance, luminance, luminance);\n" +
                        "\n" +
                        "vec3 satColor = mix(gray, color, sat+1.0);\n" +
                        "return satColor;\n" +
                        "}\n" +
                        "void main (){\n" +
                        "   vec3 color;\n" +
                        "float dx = 1./720.;\n" +
                        "float dy = 1./720.;\n" +
                        "\n" +
                        "color = texture2D(camTexture, v_CamTexCoordinate).rgb;\n" +
                        "float gray = dot(color, W);\n" +
                        "\n" +
                        "//if bright, set to white\n" +
                        "if(gray >= 0.9)\n" +
                        "color = vec3(1.);\n" +
                        "\n" +
                        "//middle gray, overlay with dot!\n" +
                        "if(gray >=0.4 && gray < 0.6){\n" +
                        "if(locate(v_CamTexCoordinate, dx, dy, 4., 16.) == 0.0)\n" +
                        "color = overlay(vec3(0.,0.,0.8), color, 1.0);\n" +
                        "}\n" +
                        "\n" +
                        "//if dark, set to black\n" +
                        "if(gray <= 0.1)\n" +
                        "color = vec3(0.);\n" +
                        "\n" +
                        "color = brightness(color, 0.1);\n" +
                        "color = contrast(color, 0.2);\n" +
                        "color = saturation(color, 0.3);" +
                        "   gl_FragColor = vec4(color, 1.0);\n" +
                        "}";
            // circular moves the sample point by a sine wave with an amplitude of 0.003. horizEdge
            // is the three samples at y - dy minus the three at y + dy, and vertEdge is the three
            // at x - dx minus the three at x + dx. In a flat area both are 0. At a step from 0 to
            // 1 across x, vertEdge is -3, so its magnitude is 3. If any channel of the magnitude
            // passes 0.5, the pixel turns black. Otherwise the warped sample is used. Either way,
            // the colour is then floored to tenths.
            case 10:
                //posterizing and edge
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        " vec2 circular(vec2 position){\n" +
                        "vec2 p = position;\n" +
                        "p.x = p.x + sin(p.y*80.)*0.003;\n" +
                        "p.y = p.y + sin(p.x*80.)*0.003;\n" +
                        "\n" +
                        "return p;\n" +
                        "}\n" +
                        "void main (){\n" +
                        "vec3 color;\t\n" +
                        "vec2 p = circular(v_CamTexCoordinate);\n" +
                        "\n" +
                        "//find the edge and draw\n" +
                        "vec3 border;\t\n" +
                        "float dx = 1./720.;\n" +
                        "float dy = 1./720.;\n" +
                        "vec3 sample0 = texture2D(camTexture, vec2(p.x - dx, p.y + dy)).rgb;\n" +
                        "vec3 sample1 = texture2D(camTexture, vec2(p.x - dx, p.y)).rgb;\n" +
                        "vec3 sample2 = texture2D(camTexture, vec2(p.x - dx, p.y - dy)).rgb;\n" +
                        "vec3 sample3 = texture2D(camTexture, vec2(p.x, p.y + dy)).rgb;\n" +
                        "vec3 sample4 = texture2D(camTexture, vec2(p.x, p.y)).rgb;\n" +
                        "vec3 sample5 = texture2D(camTexture, vec2(p.x, p.y - dy)).rgb;\n" +
                        "vec3 sample6 = texture2D(camTexture, vec2(p.x + dx, p.y + dy)).rgb;\n" +
                        "vec3 sample7 = texture2D(camTexture, vec2(p.x + dx, p.y)).rgb;\n" +
                        "vec3 sample8 = texture2D(camTexture, vec2(p.x + dx, p.y - dy)).rgb;\n" +
                        "\n" +
                        "//color = (sample0 + sample1 + sample2 + sample3 + sample4 + sample5 + sample6 + sample7 + sample8) / 9.0;\n" +
                        "\n" +
                        "vec3 horizEdge = sample2 + sample5 + sample8 - (sample0 + sample3 + sample6);\n" +
                        "vec3 vertEdge = sample0 + sample1 + sample2 - (sample6 + sample7 + sample8);\n" +
                        "\n" +
                        "border = sqrt((horizEdge * horizEdge) + (vertEdge * vertEdge));\n" +
                        "\n" +
                        "if (border.r > 0.5 || border.g > 0.5 || border.b > 0.5){\n" +
                        "color = vec3(0.0) ;\n" +
                        "}else{\n" +
                        "color = texture2D(camTexture, p).rgb;\n" +
                        "}\n" +
                        "\n" +
                        "color = floor(color * 10.0) * 0.1;\n" +
                        "\n" +
                        "gl_FragColor = vec4(color, 1.0);" +
                        "}";
            // d is the distance from (u_centerX, u_centerY) to the pixel. smoothstep gives 0 for d
            // at or below u_vignetteX, 1 at or above u_vignetteY, and a smooth ramp between. The
            // output is rgb times factor, plus rgb times offsetR times (1 - u_vignetteIntensity).
            // For example, with offsetR = 1, an intensity of 0.5 and d below u_vignetteX, a pixel
            // keeps half its value. With an intensity of 1, that same pixel becomes black.
            case 11:
                //vignette
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_TexCoordinate;\n" +
                        " uniform float offsetR;\n" +
                        " uniform float u_vignetteIntensity; " +
                        "uniform float u_vignetteX; " +
                        "uniform float u_vignetteY; " +
                        "uniform float u_centerX; " +
                        "uniform float u_centerY;" +
                        "void main (){\n" +
                        " vec3 rgb = texture2D(camTexture, v_CamTexCoordinate).xyz;" +
                        "  float d = distance(v_CamTexCoordinate, vec2(u_centerX, u_centerY));" +
                        "  float factor = smoothstep(u_vignetteX, u_vignetteY, d);" +
                        "  rgb = rgb * factor + rgb * (offsetR) * (1.0 - u_vignetteIntensity);" +
                        "   " +
                        " gl_FragColor =  vec4(rgb, 1);\n" +
                        "}";

            // Uses the same 3x3 edge test as case 10 but with no warp, and any edge pixel becomes
            // black. Other pixels are banded by the luminance of the centre sample. Below 0.25
            // becomes near-black (20/255). From 0.25 up to 0.4 comes from StripsPattern. Anything
            // brighter becomes white. The weights in W add up to 1.0, so in StripsPattern gray
            // equals 1 - cos(...). A stripe is therefore light gray exactly where the cosine is
            // below 0.5. Its period along the 0.7 radian direction is 2π/500, about 0.0126 in
            // texture coordinates.
            case 12:
                //cartoon
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        " \n" +

                        "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
                        "\n" +
                        "vec3 StripsPattern(vec2 position)\n" +
                        "{\n" +
                        "vec2 p = (position - 0.5) * 500.;\n" +
                        "\n" +
                        "float angle = 0.7;\n" +
                        "vec2 direction = vec2(cos(angle), sin(angle));\n" +
                        "\n" +
                        "float brightness = cos(dot(p, direction)); \n" +
                        "vec3 color = vec3(1.-brightness);\n" +
                        "\n" +
                        "\n" +
                        "float gray = dot(color, W);\n" +
                        "if(gray > 0.5)\n" +
                        "return vec3(220./255., 220./255., 220./255.);\n" +
                        "else\n" +
                        "return vec3(120./255., 120./255., 120./255.);\n" +
                        "}void main (){\n" +
                        "vec3 color;\n" +
                        "vec3 border;\n" +
                        "float dx = 1./720.;\n" +
                        "float dy = 1./720.;\n" +
                        "vec3 sample0 = texture2D(camTexture, vec2(v_CamTexCoordinate.x - dx, v_CamTexCoordinate.y + dy)).rgb;\n" +
                        "vec3 sample1 = texture2D(camTexture, vec2(v_CamTexCoordinate.x - dx, v_CamTexCoordinate.y)).rgb;\n" +
                        "vec3 sample2 = texture2D(camTexture, vec2(v_CamTexCoordinate.x - dx, v_CamTexCoordinate.y - dy)).rgb;\n" +
                        "vec3 sample3 = texture2D(camTexture, vec2(v_CamTexCoordinate.x, v_CamTexCoordinate.y + dy)).rgb;\n" +
                        "vec3 sample4 = texture2D(camTexture, vec2(v_CamTexCoordinate.x, v_CamTexCoordinate.y)).rgb;\n" +
                        "vec3 sample5 = texture2D(camTexture, vec2(v_CamTexCoordinate.x, v_CamTexCoordinate.y - dy)).rgb;\n" +
                        "vec3 sample6 = texture2D(camTexture, vec2(v_CamTexCoordinate.x + dx, v_CamTexCoordinate.y + dy)).rgb;\n" +
                        "vec3 sample7 = texture2D(camTexture, vec2(v_CamTexCoordinate.x + dx, v_CamTexCoordinate.y)).rgb;\n" +
                        "vec3 sample8 = texture2D(camTexture, vec2(v_CamTexCoordinate.x + dx, v_CamTexCoordinate.y - dy)).rgb;\n" +
                        "\n" +
                        "vec3 horizEdge = sample2 + sample5 + sample8 - (sample0 + sample3 + sample6);\n" +
                        "vec3 vertEdge = sample0 + sample1 + sample2 - (sample6 + sample7 + sample8);\n" +
                        "\n" +
                        "border = sqrt((horizEdge * horizEdge) + (vertEdge * vertEdge));\n" +
                        "\n" +
                        "float gray = dot(sample4, W);\n" +
                        "\n" +
                        "if (border.r > 0.5 || border.g > 0.5 || border.b > 0.5){\n" +
                        "color = vec3(0.0) ;\n" +
                        "}else{\n" +
                        "if(gray < 0.25)\n" +
                        "color = vec3(20./255., 20./255., 20./255.);\n" +
                        "else if(gray >= 0.25 && gray < 0.4)\n" +
                        "color = StripsPattern(v_CamTexCoordinate);\n" +
                        "else \n" +
                        "color = vec3(1.);\n" +
                        "}\n" +
                        "   gl_FragColor = vec4(color, 1.0);\n" +
                        "}";
            // RandomGradientWarm blends from pink to purple with no randomness. Red and green vary
            // with y, and blue varies with x. At y = 0, red is 213/255; at y = 1, it is 180/255.
            // The gradient is screen-blended at 0.4 strength, which can only lighten the image. A
            // black pixel takes 0.4 times the gradient, so red at y = 0 is about 0.334. After
            // that, the same contrast step as case 7 scales the distance from 0.5 by tan(0.3π),
            // about 1.376.
            case 13:
                //warm gradient screen blend
                return "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "vec4 RandomGradientWarm() {\n" +
                            "\n" +
                            "vec4 color;\n" +
                            "  vec3 purple = vec3(180./255., 151./255., 202./255.);\n" +
                            "  vec3 pink = vec3(213./255., 66./255., 108./255.);\n" +
                            "\n" +
                            "  color.r = v_CamTexCoordinate.y * (purple.r - pink.r) + pink.r;\n" +
                            "  color.g = v_CamTexCoordinate.y * (purple.g - pink.g) + pink.g;\n" +
                            "  color.b = v_CamTexCoordinate.x * (purple.b - pink.b) + pink.b;\n" +
                            "color.a = 1.;\n" +
                            "\n" +
                            "return color;\n" +
                            "\n" +
                            "}\n" +
                            "\n" +
                            "vec3 ScreenBlend(vec3 maskPixelComponent, float alpha, vec3 imagePixelComponent) {\n" +
                            "return 1.0 - (1.0 - (maskPixelComponent * alpha)) * (1.0 - imagePixelComponent);\n" +
                            "}\n" +
                            "\n" +
                            "vec3 contrast(vec3 color, float contrast) {\n" +
                            "const float PI = 3.14159265;\n" +
                            "return min(vec3(1.0), ((color - 0.5) * (tan((contrast + 1.0) * PI / 4.0) ) + 0.5));\n" +
                            "}\n" +
                            "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);\n" +
                            "void main ()\n" +
                            "{\n" +
                            "   vec3 color = texture2D(camTexture, v_CamTexCoordinate).rgb;\n" +
                            "   vec4 layer_color = RandomGradientWarm();\n" +
                            "   color = ScreenBlend(layer_color.rgb,  .4,  color);\n" +
                            "   color = contrast(color, 0.2);\n" +
                            "   gl_FragColor = vec4(color, 1.0);\n" +
                            "}";
            // Reached for 0, for any number not listed above, and for negative values. It samples
            // the plain 2D texture.
            default:
                // Uses the same sepia coefficients as case 9, but reads sTexture through
                // vTextureCoord like case 14. For a white pixel, the sums are 1.351 for r, 1.203
                // for g and 0.937 for b, so two of the channels come out above 1.0.
                return "precision mediump float;" +
                        "varying vec2 vTextureCoord;" +
                        "uniform lowp sampler2D sTexture;" +
                        "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main() {" +
                        "   vec4 FragColor = texture2D(sTexture, vTextureCoord);\n" +
                        "   gl_FragColor.r = dot(FragColor.rgb, vec3(.393, .769, .189));\n" +
                        "   gl_FragColor.g = dot(FragColor.rgb, vec3(.349, .686, .168));\n" +
                        "   gl_FragColor.b = dot(FragColor.rgb, vec3(.272, .534, .131));\n" +
                        "}";
        }
    }
}
