// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class EngineOptions {
    private final RenderingMode renderingMode;
    private final Map<Scheme, InterceptUrlRequestCallback> schemes;
    private final Set<ProprietaryFeature> features;
    private final boolean webSecurityDisabled;
    private final boolean autoplayEnabled;
    private final boolean fileAccessFromFilesAllowed;

    private EngineOptions(Builder b) {
        renderingMode = b.renderingMode;
        schemes = Collections.unmodifiableMap(new LinkedHashMap<>(b.schemes));
        features = Collections.unmodifiableSet(EnumSet.copyOf(b.features));
        webSecurityDisabled = b.webSecurityDisabled;
        autoplayEnabled = b.autoplayEnabled;
        fileAccessFromFilesAllowed = b.fileAccessFromFilesAllowed;
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public RenderingMode renderingMode() {
        return renderingMode;
    }

    public Map<Scheme, InterceptUrlRequestCallback> schemes() {
        return schemes;
    }

    public Set<ProprietaryFeature> proprietaryFeatures() {
        return features;
    }

    public boolean isWebSecurityDisabled() {
        return webSecurityDisabled;
    }

    public boolean isAutoplayEnabled() {
        return autoplayEnabled;
    }

    public boolean isFileAccessFromFilesAllowed() {
        return fileAccessFromFilesAllowed;
    }

    public static final class Builder {
        private final RenderingMode renderingMode;
        private final Map<Scheme, InterceptUrlRequestCallback> schemes = new LinkedHashMap<>();
        private final Set<ProprietaryFeature> features = EnumSet.noneOf(ProprietaryFeature.class);
        private boolean webSecurityDisabled;
        private boolean autoplayEnabled;
        private boolean fileAccessFromFilesAllowed;

        private Builder(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
        }

        public Builder addScheme(Scheme scheme, InterceptUrlRequestCallback callback) {
            schemes.put(scheme, callback);
            return this;
        }

        public Builder disableWebSecurity() {
            webSecurityDisabled = true;
            return this;
        }

        public Builder enableAutoplay() {
            autoplayEnabled = true;
            return this;
        }

        public Builder enableProprietaryFeature(ProprietaryFeature feature) {
            features.add(feature);
            return this;
        }

        public Builder allowFileAccessFromFiles() {
            fileAccessFromFilesAllowed = true;
            return this;
        }

        public EngineOptions build() {
            return new EngineOptions(this);
        }
    }
}
