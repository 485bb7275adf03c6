/*
 * Compiles the wave vertex shader and a plain textured fragment shader, then feeds them per-effect
 * values. The constructor caches the speed and amplitude locations and sets staticPointZ once, to
 * 2.6. applyParams then sends a WaveEffect's time, speed and amplitude before each draw. In the
 * vertex shader the displacement scale is the smallest of |x|, z and the distance to staticPointZ,
 * so it falls to 0 at x = 0 and at z = 2.6.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import android.opengl.GLES20;

/**
 * Shader that moves vertices along a sine/cosine wave; the displacement
 * fades to zero near the static Z point.
 */
public final class WaveShader extends Shader {
    // Vertex Shader
    private static final String VERT = "uniform mat4 PVMatrix;"
                        + "uniform mat4 modelMatrix;"
                        + "uniform float time;"
                        + "uniform float speed;"
                        + "uniform float amplitude;"
                        + "uniform float staticPointZ;"
                        + "attribute vec4 vPosition;"
                        + "attribute vec2 vUV;"
                        + "attribute vec2 vUV1;"
                        + "attribute vec4 vNormal;"
                        + "attribute vec4 vColor;"
                        + "varying vec3 position;"
                        + "varying vec2 uv;"
                        + "varying vec2 uv1;"
                        + "varying vec3 normal;"
                        + "void main(){"
                        + "vec4 posWS = modelMatrix * vPosition;"
                        + "float moveDistance = min(abs(vPosition.x), vPosition.z);"
                        + "float distance2static = abs(staticPointZ - vPosition.z);"
                        + "moveDistance = min(moveDistance, distance2static);"
                        + "float sumCoord = vPosition.x * 2. + vPosition.z;"
                        + "float t = time * speed;"
                        + "float sinValue = sin(distance2static+t) * moveDistance;"
                        + "float cosValue = cos(distance2static+t) * moveDistance;"
                        + "float offset = sinValue * amplitude;"
                        + "float offset1 = cosValue * amplitude;"
                        + "posWS.xyz += vec3(0.0, 0.0, 0.0001);"
                        + "posWS.y += offset*2.;"
                        + "offset1 = offset1/4.-(3.-abs(posWS.y))*moveDistance/32.;"
                        + "offset1 = posWS.x > 0. ? offset1 : -offset1;"
                        + "posWS.x += offset1;"
                        + "uv = vUV;"
                        + "uv1 = vUV1;"
                        + "gl_Position = PVMatrix * posWS;"
                        + "}";
    // Fragment Shader
    private static final String FRAG = "precision highp float;"
                        + "uniform sampler2D diffuseSampler;"
                        + "varying vec2 uv;"
                        + "void main(){"
                        + "vec4 textureColor = texture2D(diffuseSampler, uv);"
                        + "gl_FragColor = textureColor;"
                        + "}";

    /**
     * Cached once, because both uniforms are set on every applyParams call.
     */
    private int speedLocation;     // uniform location for wave speed
    private int amplitudeLocation; // uniform location for wave amplitude
    public WaveShader() {
        super(VERT, FRAG);
        amplitudeLocation = GLES20.glGetUniformLocation(programId, "amplitude");
        speedLocation = GLES20.glGetUniformLocation(programId, "speed");
        // Z of the point where the displacement falls to zero
        int staticPointLocation = GLES20.glGetUniformLocation(programId, "staticPointZ");
        // Set only here. For a vertex at x = 0.5, z = 1 the scale is min(0.5, 1, 1.6) = 0.5, so y
        // shifts by 2 * amplitude * 0.5 * sin(1.6 + t), which is amplitude * sin(1.6 + t).
        GLES20.glUniform1f(staticPointLocation, 2.6f);
    }
    /**
     * fx must be a WaveEffect, because it is cast without a check.
     */
    @Override
    protected final void applyParams(Effect fx) {
        // Time is scaled by 1/3000, and its location is looked up on every call. At time 1000, the
        // last value for which WaveEffect uses this shader, the uniform is 0.333, and with the
        // default speed 40 the shader's t = time * speed comes to 13.3.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "time"), ((WaveEffect)fx).time / 3000.0f);
        GLES20.glUniform1f(speedLocation, ((WaveEffect)fx).speed);
        GLES20.glUniform1f(amplitudeLocation, ((WaveEffect)fx).amplitude);
    }
}
